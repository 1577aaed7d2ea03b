package com.zaldano.android.comp.zimg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable image view: the image is fitted in the view; pinching zooms it (up to MAX_ZOOM), a drag moves
 * the zoomed image and a double tap, when enabled, zooms in or back out. Single and double taps are passed
 * on to the listeners.
 */
public class ImageViewTouch extends ImageView {

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed(MotionEvent e);
	}

	public interface OnImageViewTouchDoubleTapListener {
		void onDoubleTap(MotionEvent e);
	}

	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mBaseMatrix = new Matrix();	// fits the image in the view
	private final Matrix mSuppMatrix = new Matrix();	// the user's zoom and move
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	private boolean mDoubleTapEnabled = true;
	private boolean mUserScaled = false;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnImageViewTouchSingleTapListener mSingleTapListener;
	private OnImageViewTouchDoubleTapListener mDoubleTapListener;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setDoubleTapEnabled(boolean value) {
		mDoubleTapEnabled = value;
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	public void setDoubleTapListener(OnImageViewTouchDoubleTapListener listener) {
		mDoubleTapListener = listener;
	}

	/** True while the user has the image zoomed in. */
	public boolean isOnUserScaled() {
		return mUserScaled;
	}

	public float getMinScale() {
		return 1f;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Zooms to scale around the view's center in durationMs. */
	public void zoomTo(final float scale, final float durationMs) {
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		post(new Runnable() {
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / durationMs);
				zoomTo(oldScale + (scale - oldScale) * t, getWidth() / 2f, getHeight() / 2f);
				if (t < 1f)
					post(this);
			}
		});
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(getMinScale(), Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		mUserScaled = scale > getMinScale();
		if (!mUserScaled)
			mSuppMatrix.reset();
		update();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mSuppMatrix != null) {	// null while ImageView's constructor sets android:src
			mSuppMatrix.reset();
			mUserScaled = false;
			update();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		update();
	}

	private void update() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0)
			return;
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		mBaseMatrix.setScale(scale, scale);
		mBaseMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mSingleTapListener != null)
				mSingleTapListener.onSingleTapConfirmed(e);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mDoubleTapEnabled)
				zoomTo(mUserScaled ? getMinScale() : DOUBLE_TAP_ZOOM, 200);
			if (mDoubleTapListener != null)
				mDoubleTapListener.onDoubleTap(e);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mUserScaled)
				return false;
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			update();
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}
}
