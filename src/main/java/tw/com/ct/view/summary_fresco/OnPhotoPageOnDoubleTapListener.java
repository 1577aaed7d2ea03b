/*
 * Callback for a double tap on a photo page.
 */
package tw.com.ct.view.summary_fresco;

public interface OnPhotoPageOnDoubleTapListener 
{
	public boolean onPhotoPageOnDoubleTap();
}
