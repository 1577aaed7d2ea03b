// Stand-in for the outside library ViewPagerIndicator (com.viewpagerindicator): a row of
// short lines, one per page of a ViewPager, the line of the current page drawn highlighted.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LinePageIndicator extends View {

	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mLineWidth;
	private final float mGapWidth;
	private final float mStrokeWidth;

	private ViewPager mViewPager;
	private int mCurrentPage;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mCurrentPage = position;
			invalidate();
		}
	};

	/**
	 * In this stub the attrs go only to super, so sizes and colours are fixed; the library's
	 * LinePageIndicator reads them from its styled attributes.
	 */
	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLineWidth = dp(12);
		mGapWidth = dp(4);
		mStrokeWidth = dp(3);
		mPaintUnselected.setColor(0xFFBBBBBB);
		mPaintUnselected.setStrokeWidth(mStrokeWidth);
		mPaintSelected.setColor(0xFF33B5E5);
		mPaintSelected.setStrokeWidth(mStrokeWidth);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Follows the pages of the given pager (whose adapter should already be set). */
	public void setViewPager(ViewPager viewPager) {
		// This stub accepts a pager with no adapter, unlike the library, which throws
		// IllegalStateException for one.
		if (mViewPager == viewPager) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		if (mViewPager != null) {
			mViewPager.addOnPageChangeListener(mPageListener);
			mCurrentPage = mViewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int wantedWidth = (int) Math.ceil(count * mLineWidth + Math.max(0, count - 1) * mGapWidth)
				+ getPaddingLeft() + getPaddingRight();
		int wantedHeight = (int) Math.ceil(mStrokeWidth + 2 * mGapWidth) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float total = count * mLineWidth + (count - 1) * mGapWidth;
		float inner = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + (inner - total) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = Math.min(mCurrentPage, count - 1);
		for (int i = 0; i < count; i++) {
			canvas.drawLine(x, y, x + mLineWidth, y, i == current ? mPaintSelected : mPaintUnselected);
			x += mLineWidth + mGapWidth;
		}
	}
}
