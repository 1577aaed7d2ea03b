/*
 * A zoomable image view that reports the pixel size of each bitmap set on it to one optional
 * listener.
 */
package tw.com.ct.view.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.zaldano.android.comp.zimg.ImageViewTouch;

public class SummaryPageImage extends ImageViewTouch {
	private ImageChangeListener listener = null;
	
	public void setImageChangeListener(ImageChangeListener listener){
		this.listener = listener;
	}

	public SummaryPageImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Double-tap zoom is switched off for this view.
		setDoubleTapEnabled(false);
	}
	
	@Override
	public void setImageBitmap(Bitmap bmp){
		super.setImageBitmap(bmp);
		
		// A listener registered later is not told about the bitmap already shown.
		if( listener != null ){
			listener.onImageChanged(bmp.getWidth(), bmp.getHeight());
		}
	}
	
}
