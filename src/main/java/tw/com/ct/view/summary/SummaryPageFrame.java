/*
 * A frame that shows one page thumbnail, with a loading spinner and a highlight box over a tapped
 * article. load stores the page and paper size and asks the shared image loader to display the
 * page image in the inner zoomable image; that image's change callback then hides the spinner. A
 * confirmed single tap is mapped from view pixels to paper units using a fit scale computed on the
 * first tap. The first article whose clipping rectangle holds the point is reported to the click
 * listener, which decides whether the box is shown. onResume hides the box and onDestroy recycles
 * the displayed bitmap.
 */
package tw.com.ct.view.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import tw.com.ct.app.App;
import tw.com.ct.app.AppException;
import com.zaldano.android.comp.zimg.ImageViewTouch;
import tw.com.ct.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.ClippingVO;
import tw.com.ct.data.PageArticleVO;
import tw.com.ct.data.PageVO;

public class SummaryPageFrame extends FrameLayout implements 
			ImageChangeListener, ImageViewTouch.OnImageViewTouchSingleTapListener
{
	private SummaryPageImage imgPage;
	private ProgressBar loadingIndicator;
	private ImageView mClickArea;

	private int mPaperWidth;
	private int mPaperHeight;
	
	private PageVO page;
	private String productId;
	private String version;

	/**
	 * Fit scale from paper units to view pixels, where -1 means not yet computed. It is worked out
	 * on the first tap and then reused, even if the view later changes size.
	 */
	private float mScale = -1;
	/**
	 * Pixel margins that center the scaled paper inside the image view.
	 */
	private int mOffsetX = 0, mOffsetY = 0;
	
	private OnPageClickListener mPageClickListener;
	
	/**
	 * Set after the first image change, so the display request in onImageChanged is issued at most
	 * once.
	 */
	private boolean mThumbLoaded = false;
	
	private static final String LOGTAG = "SummaryPageView";

	/**
	 * Inflates nothing, so the child views stay null; load, onResume and tap handling need the
	 * attribute constructor instead.
	 */
	public SummaryPageFrame(Context context) {
		super(context);
	}

	public SummaryPageFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View v = LayoutInflater.from(context).inflate(R.layout.summary_page_view, null );
		loadingIndicator = v.findViewById(R.id.loadingIndicator);
		mClickArea = v.findViewById(R.id.clickArea);
		imgPage = v.findViewById(R.id.imgPage);
		
		// Set this on clicking listener here, 
		// since when onSingleTapConfirmed being called, 
		// pass in touched position will be more reasonable than when onClick(). 
		imgPage.setImageChangeListener(this);
		imgPage.setSingleTapListener(this);

		this.addView(v);
		
		
	}
	
	public ImageView getImageView(){
		return imgPage;
	}
	
	public void load( PageVO page, int paperSizeW, int paperSizeH, 
			String productId, String version,
			OnPageClickListener pageClickListener,
			ImageViewTouch.OnImageViewTouchDoubleTapListener touchDoubleListener ){

		this.page = page;
		mPaperWidth = paperSizeW;
		mPaperHeight = paperSizeH;
		this.productId = productId;
		this.version = version;
		
		imgPage.setDoubleTapListener(touchDoubleListener);

		
		mPageClickListener = pageClickListener;
		
		// The spinner stays visible until the image view reports a change through onImageChanged.
		loadingIndicator.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage( 
				MyApp.toContentCacheURL(page.getPageImg(), productId, version), 
				imgPage );
		
	}

	public void onResume(){
		Logger.d(LOGTAG, "onResume");
		
		mClickArea.setVisibility(View.INVISIBLE);
	}
	
	public void onDestroy(){
		// Recycling frees the bitmap's pixels at once, so the view must not draw it afterward;
		// this is for teardown only.
		Drawable dw = imgPage.getDrawable();
		if( dw instanceof BitmapDrawable ){
			Bitmap bmp = ((BitmapDrawable) dw).getBitmap();
			if( bmp!=null )
				bmp.recycle();
		}
	}

	private class LoadImageTask extends AsyncTask<Object, Void, AppException>{

		private SummaryPageImage img;
		private Bitmap bmp = null;
		private String url;
		
		
		@Override
		protected AppException doInBackground(Object... params) {
			// params must be the target image followed by the page URL, in that order, or the
			// casts fail.
			img = (SummaryPageImage)params[0];
			url = (String)params[1];
			
			Uri uri = Uri.parse( toContentCacheURL(url, productId, version) );
			
			BitmapFactory.Options o = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the
			// cost of alpha.
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inDither = false;
			
			AppException e = null;
			try{
				bmp = BitmapFactory.decodeStream(App.getAppContext().getContentResolver().openInputStream(uri), null, o);
				// An undecodable stream gives null rather than an exception, so it is turned into
				// an error result as well.
				if( bmp==null )
					e = new AppException(105);
			}catch( FileNotFoundException e1 ){
				Logger.e("LoadImageTask", "FileNotFoundException: failed to get bipmap.");
				e1.printStackTrace();
				e = new AppException(115, e1.getLocalizedMessage() );
			}catch( OutOfMemoryError e2 ){
				Logger.e("LoadImageTask", "OutOfMemoryError: failed to get bipmap.");
				e2.printStackTrace();
				e = new AppException(109, e2.getLocalizedMessage() );
			}
			
			return e;
		}

		private String toContentCacheURL(String url, String pid, String date) {
			String path;
			
			if(url.startsWith("http://")) {
				path = "content://tw.com.ct.provider.temp/" + pid + "/" + date + "/" + url.substring(7);
			}else{
				path = "content://tw.com.ct.provider.temp/" + pid + "/" + date + "/" + url;
			}
			
			return path;
		}

		@Override
		protected void onPostExecute(AppException result) {
			// Runs on the UI thread and applies the bitmap only when decoding produced no error.
			if( result==null && img!=null )
				img.setImageBitmap( bmp );
		}
		
		
	}

	@Override
	public void onImageChanged(int width, int height) {
		// The first change repeats the display request for the same cache URL; later changes only
		// hide the spinner.
		if( ! mThumbLoaded ){
			ImageLoader.getInstance().displayImage( 
					MyApp.toContentCacheURL(page.getPageImg(), productId, version), 
					imgPage );
			mThumbLoaded = true;
		}
		
		loadingIndicator.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onSingleTapConfirmed(MotionEvent e) {
		
		// The smaller ratio is chosen so that the whole paper fits. Example: a 1000x800 view and
		// 2000x2000 paper give sx 0.5 and sy 0.4, so the scale is 0.4, offsetX is (1000-800)/2 =
		// 100 and offsetY is 0.
		if( mScale<0 ){
			float sx = imgPage.getWidth() / (float)mPaperWidth;
			float sy = imgPage.getHeight() / (float)mPaperHeight;
			
			if( sx > sy ){
				mScale = sy;
				mOffsetX = (int)((imgPage.getWidth() - mScale*mPaperWidth)/2);
				mOffsetY = (int)((imgPage.getHeight() - mScale*mPaperHeight)/2);
			}else{
				mScale = sx;
				mOffsetX = (int)((imgPage.getWidth() - mScale*mPaperWidth)/2);
				mOffsetY = (int)((imgPage.getHeight() - mScale*mPaperHeight)/2);
			}
		}
		
		matchClickingArticle(e.getX(), e.getY() );
	}
	
	

	private void matchClickingArticle( float x, float y ){

		// While the user has zoomed, a tap only eases back to the minimum scale and matches no
		// article, since the mapping assumes the unzoomed fit.
		if( imgPage.isOnUserScaled() ){
			imgPage.zoomTo( imgPage.getMinScale(), 50 );  // zoomTo with duration=50 ms.
		}else if( page!=null ){	
				for( int i=0; i<page.getArticleList().size(); i++ ){
	
					PageArticleVO article = page.getArticleList().get(i); 
					ClippingVO c = article.getClipping();
					
					// Clipping rectangles are in paper units, and scaling them and adding the
					// centering offset gives view pixels. With scale 0.4 and offset 100, a
					// clipping at left 500 with width 250 spans x from 300 to 400.
					int sx0 = (int)(c.getLeft()*mScale)+mOffsetX;
					int sy0 = (int)(c.getTop()*mScale)+mOffsetY;
					int sx1 = (int)((c.getLeft()+c.getWidth())*mScale)+mOffsetX;
					int sy1 = (int)((c.getTop()+c.getHeight())*mScale)+mOffsetY;
					
					// The bounds are exclusive, so a tap exactly on an edge misses. The break
					// means only the first matching article in list order is handled.
					if( x > sx0 && y > sy0 && x < sx1 && y < sy1 ){

						Logger.d("SummaryPageImage",  "article matched!!!");
						if( mPageClickListener != null ){
							
							if( mPageClickListener.onPageClicked( page, i ) ){ // passed with return value 'true', show the click area.

								mClickArea.layout(sx0, sy0, sx1, sy1);
								mClickArea.setVisibility(View.VISIBLE);
							}
						}
						break;
					}
				}
		}

	}
}
