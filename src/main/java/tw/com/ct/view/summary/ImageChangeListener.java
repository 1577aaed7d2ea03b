/*
 * Callback interface that is told an image's new width and height.
 */
package tw.com.ct.view.summary;

public interface ImageChangeListener
{
	public void onImageChanged(int width, int height);
}
