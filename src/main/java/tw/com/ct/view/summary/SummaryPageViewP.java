/*
 * Shows one newspaper page as a zoomable image and turns taps on it into article selections. The
 * page data and paper size come from load(), which must run before onCreateView() because the view
 * reads the page's image URLs straight away. If the full page image is already in the memory cache
 * it is shown at once. Otherwise the thumbnail is shown first, and the first image change swaps in
 * the full image at the view's size. A single tap is mapped through a fit-inside scale and
 * centring offset into paper coordinates, then tested against each article clipping. An accepted
 * match is marked by moving the click-area view over the article.
 */
package tw.com.ct.view.summary;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldano.android.comp.zimg.ImageViewTouch;
import tw.com.ct.util.Logger;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.ClippingVO;
import tw.com.ct.data.PageArticleVO;
import tw.com.ct.data.PageVO;

public class SummaryPageViewP extends Fragment implements ImageChangeListener,
        ImageViewTouch.OnImageViewTouchSingleTapListener {

    private static final String LOGTAG = "SummaryPageFragment";

    private SummaryPageImage imgPage;
    private PageVO page;

    ViewGroup rootview;

    private ImageView mClickArea;

    private String productId;
    private String version;

    private int mPaperWidth;
    private int mPaperHeight;

    /**
     * A negative value means the scale has not been worked out yet. The first single tap computes
     * the scale and offsets once and keeps them.
     */
    private float mScale = -1;
    private int mOffsetX = 0;
    private int mOffsetY = 0;

    /**
     * When true, the full page image has already been requested, so onImageChanged() does not load
     * it again.
     */
    private boolean mThumbLoaded = false;

    private ImageViewTouch.OnImageViewTouchDoubleTapListener mlistener;

    private OnPageClickListener mPageClickListener;

    public SummaryPageViewP() {
    }

    /**
     * The paper size is the coordinate space the article clippings use. The tap mapping divides by
     * these values, so they must not be zero.
     */
    public void load(PageVO page, int paperSizeW, int paperSizeH) {
        this.page = page;
        mPaperWidth = paperSizeW;
        mPaperHeight = paperSizeH;
    }

    public ImageView getImageView() {
        return imgPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = (ViewGroup) inflater.inflate(R.layout.summary_page_view, container, false);
        mClickArea = rootview.findViewById(R.id.clickArea);
        imgPage = rootview.findViewById(R.id.imgPage);
        imgPage.setImageChangeListener(this);
        imgPage.setSingleTapListener(this);
        if (mlistener != null)
            imgPage.setDoubleTapListener(mlistener);
        // Marking the image as loaded here stops onImageChanged() from requesting the same full
        // image a second time.
        if (MyApp.getImageLoader().memoryCached(page.getPageImg())) {
            mThumbLoaded = true;
            MyApp.getImageLoader().displayImage(page.getPageImg(), productId, version, imgPage, false);
        } else
            MyApp.getImageLoader().displayImage(page.getThumbImg(), productId, version, imgPage, false);
        return rootview;
    }

    @Override
    public void onResume() {
        Logger.d(LOGTAG, "onResume");
        super.onResume();
        // Hides the highlight left over from an earlier accepted tap.
        mClickArea.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory of the shown bitmap; after this the bitmap can no
        // longer be drawn.
        Drawable dw = imgPage.getDrawable();
        if (dw instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) dw).getBitmap();
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    // ImageChangeListener
    @Override
    public void onImageChanged(int width, int height) {
        // View sizes are known only after layout, so the full image is requested here at the
        // view's measured width and height.
        if (!mThumbLoaded) {
            Logger.d(LOGTAG, "imgPage ( " + imgPage.getWidth() + ", " + imgPage.getHeight() + " )");
            MyApp.getImageLoader().displayImage(page.getPageImg(), productId, version, imgPage, false,
                    imgPage.getWidth(), imgPage.getHeight());
            mThumbLoaded = true;
        }
    }

    // OnImageViewTouchSingleTapListener
    @Override
    public void onSingleTapConfirmed(MotionEvent e) {

        // Example: a 1080x1920 view and 2000x3000 paper give sw=0.54 and sh=0.64. The smaller
        // value, 0.54, is used, so offsetX=(1080-1080)/2=0 and offsetY=(1920-1620)/2=150.
        if (mScale < 0)
        {
            // caclulate scale
            float sw = (float) imgPage.getWidth() / mPaperWidth;
            float sh = (float) imgPage.getHeight() / mPaperHeight;
    
            // caculate offset
            if (sw > sh) {
                mScale = sh;
                mOffsetX = (int) ((imgPage.getWidth() - mScale * mPaperWidth) / 2);
                mOffsetY = (int) ((imgPage.getHeight() - mScale * mPaperHeight) / 2);
            } else {
                mScale = sw;
                mOffsetX = (int) ((imgPage.getWidth() - mScale * mPaperWidth) / 2);
                mOffsetY = (int) ((imgPage.getHeight() - mScale * mPaperHeight) / 2);
            }
            
            Logger.d("SummaryPageImage", "scale " + mScale);
        }

        matchClickingArticle(e.getX(), e.getY());
    }

    /**
     * clicking x, y is ontop of the image view
     */
    private void matchClickingArticle(float x, float y) {
        Logger.d("SummaryPageImage", String.format("matchClickingArticle (%f, %f).", x, y));
        
        // A zoomed image no longer matches the fixed scale, so the tap only resets the zoom and
        // matches no article.
        if (imgPage.isOnUserScaled())
            imgPage.zoomTo(imgPage.getMinScale(), 50);
        else {
            // The loop does not stop at the first match. With overlapping clippings, each one
            // calls the listener, and the click area ends on the last one accepted.
            for (int i = 0; i < page.getArticleList().size(); i++) {
                // click the scaled clipping
                PageArticleVO article = page.getArticleList().get(i);
                ClippingVO c = article.getClipping();

                Logger.d("SummaryPageImage", String.format("matching->(x%d, y%d, w%d, h%d).", c.getLeft(), c.getTop(), c.getWidth(), c.getHeight()));

                // With scale 0.54 and offsets (0,150), a clipping at left 100, top 200, size
                // 400x300 maps to (54,258) to (270,420).
                int sx0 = (int) (c.getLeft() * mScale) + mOffsetX;
                int sy0 = (int) (c.getTop() * mScale) + mOffsetY;
                int sx1 = (int) ((c.getLeft() + c.getWidth()) * mScale) + mOffsetX;
                int sy1 = (int) ((c.getTop() + c.getHeight()) * mScale) + mOffsetY;

                Logger.d("SummaryPageImage", String.format("scaled clipping->(x%d, y%d, w%d, h%d).", sx0, sy0, sx1, sy1));

                // Strict comparisons leave out taps that land exactly on a clipping edge.
                if (x > sx0 && y > sy0 && x < sx1 && y < sy1) {
                    Logger.d("SummaryPageImage", "article matched!!!");

                    // valid click and open right area
                    if (mPageClickListener != null && mPageClickListener.onPageClicked(this.page, i))
                    {
                        mClickArea.layout(sx0, sy0, sx1, sy1);
                        mClickArea.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
