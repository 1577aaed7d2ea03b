// Stand-in for the outside library PhotoDraweeView (me.relex.photodraweeview): a Fresco
// SimpleDraweeView whose image can be pinch-zoomed, dragged while zoomed, zoomed by a
// double tap and tapped (photo tap). The zoom is a matrix applied to the drawn image.
package me.relex.photodraweeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	private static final long ZOOM_DURATION = 200;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private ValueAnimator mZoomAnimator;

	private OnPhotoTapListener mPhotoTapListener;
	private GestureDetector.OnDoubleTapListener mDoubleTapListener;

	private int mImageWidth = -1;
	private int mImageHeight = -1;

	public PhotoDraweeView(Context context) {
		super(context);
		init(context);
	}

	public PhotoDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				zoomTo(getScale() * factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
					return false;
				}
				RectF before = getDisplayRect();
				mMatrix.postTranslate(-distanceX, -distanceY);
				fixBounds();
				invalidate();
				// let a parent (e.g. a ViewPager) take over once the photo's edge is reached
				RectF after = getDisplayRect();
				ViewParent parent = getParent();
				if (parent != null && before.left == after.left && Math.abs(distanceX) > Math.abs(distanceY)) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mDoubleTapListener != null) {
					return mDoubleTapListener.onSingleTapConfirmed(e);
				}
				if (mPhotoTapListener != null) {
					RectF r = getDisplayRect();
					if (r.width() > 0 && r.height() > 0 && r.contains(e.getX(), e.getY())) {
						mPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
								(e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mDoubleTapListener != null) {
					return mDoubleTapListener.onDoubleTap(e);
				}
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				animateZoomTo(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				if (mDoubleTapListener != null) {
					return mDoubleTapListener.onDoubleTapEvent(e);
				}
				return false;
			}
		});
	}

	/** Tells the view the size of the image just set, so zooming starts over from it. */
	public void update(int imageInfoWidth, int imageInfoHeight) {
		mImageWidth = imageInfoWidth;
		mImageHeight = imageInfoHeight;
		if (mZoomAnimator != null) {
			mZoomAnimator.cancel();
		}
		mMatrix.reset();
		invalidate();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Replaces the view's own tap handling (photo tap, double-tap zoom) with the given listener. */
	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		mDoubleTapListener = listener;
	}

	public float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Zooms to the given scale about the centre of the view. */
	public void setScale(float scale, boolean animate) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (animate) {
			animateZoomTo(scale, cx, cy);
		} else {
			if (mZoomAnimator != null) {
				mZoomAnimator.cancel();
			}
			zoomTo(scale, cx, cy);
		}
	}

	private void animateZoomTo(float scale, final float px, final float py) {
		if (mZoomAnimator != null) {
			mZoomAnimator.cancel();
		}
		mZoomAnimator = ValueAnimator.ofFloat(getScale(), clamp(scale));
		mZoomAnimator.setDuration(ZOOM_DURATION);
		mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				zoomTo((Float) animation.getAnimatedValue(), px, py);
			}
		});
		mZoomAnimator.start();
	}

	private void zoomTo(float scale, float px, float py) {
		float factor = clamp(scale) / getScale();
		mMatrix.postScale(factor, factor, px, py);
		fixBounds();
		invalidate();
	}

	private static float clamp(float scale) {
		return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
	}

	/** Where the image is drawn in the view, without the zoom. */
	private RectF getBaseRect() {
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		if (mImageWidth > 0 && mImageHeight > 0 && hasHierarchy()) {
			RectF bounds = new RectF();
			getHierarchy().getActualImageBounds(bounds);
			if (bounds.width() > 0 && bounds.height() > 0) {
				r = bounds;
			}
		}
		return r;
	}

	/** Where the image is drawn in the view, with the zoom. */
	private RectF getDisplayRect() {
		mRect.set(getBaseRect());
		mMatrix.mapRect(mRect);
		return new RectF(mRect);
	}

	/** Keeps the zoomed image over the view: centred when smaller, no gaps at the edges when larger. */
	private void fixBounds() {
		if (getScale() <= MIN_SCALE) {
			// not zoomed: the image sits where the hierarchy put it
			mMatrix.reset();
			return;
		}
		RectF r = getDisplayRect();
		int w = getWidth(), h = getHeight();
		float dx = 0, dy = 0;
		if (r.width() <= w) {
			dx = (w - r.width()) / 2f - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < w) {
			dx = w - r.right;
		}
		if (r.height() <= h) {
			dy = (h - r.height()) / 2f - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < h) {
			dy = h - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fixBounds();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saved = canvas.save();
		canvas.concat(mMatrix);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
