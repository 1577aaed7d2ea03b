/*
 * Shows one newspaper page image in a zoomable Fresco drawee and maps single taps on it to article
 * regions. load stores the page, the paper size and the listeners, starts the image request
 * through setPhotoFresoDisplay and registers this frame for tap callbacks on the photo view. On
 * the first single tap, the fit scale and centring offsets are worked out from the view and paper
 * sizes. matchClickingArticle then turns each article's clipping box into view pixels and asks the
 * listeners whether to highlight the hit area. The scale and offsets persist in fields between
 * taps.
 */
package tw.com.ct.view.summary_fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import tw.com.melmerio.anr.R;
import tw.com.ct.data.ClippingVO;
import tw.com.ct.data.PageVO;
import tw.com.ct.util.Logger;

public class SummaryPhotoPageFrame extends FrameLayout
        implements OnPhotoTapListener, GestureDetector.OnDoubleTapListener {
    private static final String LOGTAG = "SummaryPhotoPageFrame";

    private PageVO page;
    private OnPageClickListener mPageClickListener;
    private OnPageIsAdWebCheckListener mPageIsAdWebCheckListener;
    private OnPhotoPageOnDoubleTapListener mPhotoPageOnDoubleTapListener;

    /**
     * Paper-to-view scale, where -1 means not yet computed; it is filled in on the first single
     * tap and then kept, since load does not reset it.
     */
    private float mScale = -1;
    /**
     * Pixel shift that centres the scaled paper inside the view; it is added to every scaled
     * clipping coordinate.
     */
    private int mOffsetX = 0, mOffsetY = 0;
    /**
     * Page size in the same units as the clipping boxes; load sets it, and the first tap divides
     * the view size by it.
     */
    private int mPaperWidth = 0, mPaperHeight = 0;

    private ProgressBar loadingIndicator;
    /**
     * Highlight view laid over the matched article's box; onResume hides it again.
     */
    private ImageView mClickArea;
    private PhotoDraweeView imgPhotoPage;

    private OnPhotoTapListener mPhotoTapListener;
    private OnPhotoPageOnDoubleTapListener mDoubleTapListener;

    private String productId;
    private String version;
    public SummaryPhotoPageFrame(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the child layout, so the view fields used by load and the tap
     * handlers are set only when the frame is created with attributes.
     */
    public SummaryPhotoPageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.summary_page_photo_view, null);
        loadingIndicator = view.findViewById(R.id.loadingIndicator);
        mClickArea = view.findViewById(R.id.clickArea);
        imgPhotoPage = view.findViewById(R.id.imgPhotoPage);
        this.addView(view);
    }

    /**
     * Must run before any tap, because it supplies the page, the paper size used for scaling and
     * the listeners that matchClickingArticle consults. The spinner shown here is hidden by the
     * controller listener once the load ends.
     */
    public void load(Context context, PageVO vo, int paperWidth, int paperHeight,
                     String prodId, String versionNo,
                     OnPageClickListener clickListener,
                     OnPhotoPageOnDoubleTapListener doubleTapListener,
                     OnPageIsAdWebCheckListener checkListener) {
        page = vo;
        mPaperWidth = paperWidth;
        mPaperHeight = paperHeight;
        productId = prodId;
        version = versionNo;
        mPageClickListener = clickListener;
        mPageIsAdWebCheckListener = checkListener;
        mPhotoPageOnDoubleTapListener = doubleTapListener;

        loadingIndicator.setVisibility(View.VISIBLE);
        setPhotoFresoDisplay(imgPhotoPage, vo.getPageImg());

        // Single and double taps on the photo view reach onSingleTapConfirmed and onDoubleTap of
        // this frame.
        imgPhotoPage.setOnDoubleTapListener(this);
    }

    public void onResume() {
        Logger.d(LOGTAG, "onResume");
        // Clears a highlight left over from an earlier tap.
        mClickArea.setVisibility(INVISIBLE);
    }

    public void onDestroy() {
        Logger.d(LOGTAG, "onDestroy");

        // Only a BitmapDrawable has a bitmap to free here; any other drawable type is left
        // untouched.
        Drawable d = imgPhotoPage.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            b.recycle();
        }
    }

    /**
     * Builds a Fresco controller for openUrl and installs it on the given view. Its listener hides
     * the spinner on final success, on failure and on intermediate failure.
     */
    public void setPhotoFresoDisplay (PhotoDraweeView mPhotoDraweeView, String openUrl) {
        final PhotoDraweeView imgPhotoDraweeView = mPhotoDraweeView;
        final Uri uri = Uri.parse(openUrl);
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(uri);

        // Passing the current controller lets Fresco reuse it instead of allocating a new one when
        // the view is rebound.
        controller.setOldController(mPhotoDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                loadingIndicator.setVisibility(View.GONE);
                // With no image info there is no size to report, so only the spinner is hidden.
                if (imageInfo == null) {
                    return;
                }

                if (imgPhotoDraweeView != null) {
                    // Gives the zoom view the decoded pixel size so its zoom and pan limits match
                    // the image.
                    imgPhotoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onRelease(String id) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                loadingIndicator.setVisibility(View.GONE);
            }
        });

        mPhotoDraweeView.setController(controller.build());
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.d("SummaryPageImage", String.format("Tap on (%f, %f).", e.getX(), e.getY()));
        // The fit scale is the smaller of the two view/paper ratios, so the whole page fits and
        // the other axis is centred. Example: a 1080x1920 view and a 1000x1500 page give ratios
        // 1.08 and 1.28, so mScale is 1.08, mOffsetX is 0 and mOffsetY is (1920 - 1620) / 2 = 150.
        if (mScale < 0) {
            int imgWidth = imgPhotoPage.getWidth(), imgHeight = imgPhotoPage.getHeight();
            float widthScale = (float) imgWidth / mPaperWidth;
            float heightScale = (float) imgHeight / mPaperHeight;

            if (widthScale > heightScale) {
                // 以高度scale為準
                mScale = heightScale;
                mOffsetX = (int) ((imgWidth - (float) mPaperWidth * mScale) / 2);
                mOffsetY = (int) ((imgHeight - (float) mPaperHeight * mScale) / 2);
            } else {
                // 以寬度scale為準
                mScale = widthScale;
                mOffsetX = (int) ((imgWidth - (float) mPaperWidth * mScale) / 2);
                mOffsetY = (int) ((imgHeight - (float) mPaperHeight * mScale) / 2);
            }

            Logger.d(LOGTAG, "scale " + mScale);
        }

        matchClickingArticle(e.getX(), e.getY());
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only notifies the listener; the tap position is not used.
        if (mPhotoPageOnDoubleTapListener != null) {
            mPhotoPageOnDoubleTapListener.onPhotoPageOnDoubleTap();
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * A tap while zoomed in only animates the zoom back to 1 and matches nothing. Otherwise, a
     * page with exactly one article treats the whole scaled page band as that article, and a page
     * with several articles hit-tests each clipping box. An empty list matches nothing, because
     * the loop does not run.
     */
    private void matchClickingArticle(float x, float y) {
        Logger.d(LOGTAG, String.format("matchClickingArticle (%f, %f).", x, y));
        // 放大狀態就點一下縮回來
        if (imgPhotoPage.getScale() > 1.0f) {
            imgPhotoPage.setScale(1.0f, true);
            return;
        }

        if (page.getArticleList().size() == 1) {
            // The band spans the full view width and is trimmed only by mOffsetY at top and
            // bottom, so it relies on the offsets from the first tap.
            int imgWidth = imgPhotoPage.getWidth(), imgHeight = imgPhotoPage.getHeight();
            int left = 0;
            int top = mOffsetY;
            int right = imgWidth;
            int bottom = imgHeight - mOffsetY;

            // Both listeners are asked, and either one returning true shows the highlight.
            if (mPageClickListener != null
                && mPageClickListener.onPageClicked(page, 0, mClickArea)) {

                mClickArea.layout(left, top, right, bottom);
                mClickArea.setVisibility(View.VISIBLE);
            }
            if (mPageIsAdWebCheckListener != null
                    && mPageIsAdWebCheckListener.onPageIsAdWebChecked(page, 0, mClickArea)) {
                mClickArea.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < page.getArticleList().size(); i++) {
                ClippingVO clip = page.getArticleList().get(i).getClipping();

                // Clipping box scaled into view pixels. Continuing the example, a clip at left
                // 100, top 200, size 300x400 maps to 108, 366, 432, 798.
                int left = (int) (clip.getLeft() * mScale) + mOffsetX;
                int top = (int) (clip.getTop() * mScale) + mOffsetY;
                int right = (int) ((clip.getLeft() + clip.getWidth()) * mScale) + mOffsetX;
                int bottom = (int) ((clip.getTop() + clip.getHeight()) * mScale) + mOffsetY;

                // Comparisons are strict, so a tap exactly on an edge misses. The break below
                // makes the first box in list order that contains the tap win.
                if (x > left && y > top
                        && x < right && y < bottom) {
                    Logger.d("SummaryPageImage", "article matched!!!");
                    // On a match the highlight is shown here, before either listener answers.
                    mClickArea.layout(left, top, right, bottom);
                    mClickArea.setVisibility(View.VISIBLE);

                    if (mPageClickListener != null
                            && mPageClickListener.onPageClicked(page, i, mClickArea)) {

                        mClickArea.layout(left, top, right, bottom);
                        mClickArea.setVisibility(View.VISIBLE);
                    }
                    if (mPageIsAdWebCheckListener != null
                            && mPageIsAdWebCheckListener.onPageIsAdWebChecked(page, i, mClickArea)) {
                        mClickArea.setVisibility(View.VISIBLE);
                    }

                    break;
                }
            }
        }
    }
}
