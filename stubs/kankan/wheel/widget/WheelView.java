// Stand-in for the outside library android-wheel (kankan.wheel.widget): a vertical picker
// showing a few items of an ArrayWheelAdapter with the current one in the middle; the user
// drags, flings or taps to move to another item. Scrolling listeners are told when a scroll
// starts and when it has settled on an item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;

	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;

	/** How far (px) the items are moved down from where the current item sits centred. */
	private int mOffset = 0;
	private boolean mScrolling = false;
	private int mLastScrollerY;

	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<View> mItemViews = new ArrayList<View>();
	private final Paint mLinePaint = new Paint();
	private FrameLayout mItemsParent;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				scrollItems(y - mLastScrollerY);
				mLastScrollerY = y;
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else {
				settle();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mItemsParent = new FrameLayout(context);
		mScroller = new Scroller(context);
		mLinePaint.setColor(0x70000000);
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (!mScroller.isFinished()) {
					mScroller.forceFinished(true);
					removeCallbacks(mScrollStep);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				scrollItems((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollerY = 0;
				int max = getItemHeight() * getItemsCount();
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				postOnAnimation(mScrollStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// a tap on an item above or below the middle moves to it
				int itemHeight = getItemHeight();
				int items = Math.round((e.getY() - getHeight() / 2f - mOffset) / itemHeight);
				int target = clampIndex(mCurrentItem + items);
				if (target != mCurrentItem) {
					scrollToItem(target);
				}
				return true;
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mItemViews.clear();
		mCurrentItem = clampIndex(mCurrentItem);
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return mAdapter;
	}

	/** How many items the wheel shows at once (sets its height when not fixed by the layout). */
	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to item index; animated, it scrolls there (telling the scrolling listeners). */
	public void setCurrentItem(int index, boolean animated) {
		if (getItemsCount() == 0) {
			return;
		}
		index = clampIndex(index);
		if (index == mCurrentItem && mOffset == 0) {
			return;
		}
		if (animated) {
			scrollToItem(index);
		} else {
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			mCurrentItem = index;
			mOffset = 0;
			invalidate();
		}
	}

	/** Adds a listener (once) told when scrolling starts and when it has finished. */
	public void addScrollingListener(OnWheelScrollListener listener) {
		if (listener != null && !mScrollingListeners.contains(listener)) {
			mScrollingListeners.add(listener);
		}
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int clampIndex(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private View getItemView(int index, int slot) {
		while (mItemViews.size() <= slot) {
			mItemViews.add(null);
		}
		View view = mAdapter.getItem(index, mItemViews.get(slot), mItemsParent);
		mItemViews.set(slot, view);
		return view;
	}

	/** Height of one item: that of the current item's view. */
	private int getItemHeight() {
		int height = 0;
		if (getItemsCount() > 0) {
			View view = getItemView(mCurrentItem, 0);
			if (view != null) {
				int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
				measureItem(view, width);
				height = view.getMeasuredHeight();
			}
		}
		if (height <= 0) {
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
					getResources().getDisplayMetrics());
		}
		return height;
	}

	private static void measureItem(View view, int width) {
		int widthSpec = width > 0
				? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Moves the items by dy pixels, changing the current item each time one passes the middle. */
	private void scrollItems(int dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mOffset += dy;
		while (mOffset > itemHeight / 2 && mCurrentItem > 0) {
			mCurrentItem--;
			mOffset -= itemHeight;
		}
		while (mOffset < -itemHeight / 2 && mCurrentItem < count - 1) {
			mCurrentItem++;
			mOffset += itemHeight;
		}
		// past either end only a little way is allowed
		if (mCurrentItem == 0 && mOffset > itemHeight / 2) {
			mOffset = itemHeight / 2;
			mScroller.forceFinished(true);
		}
		if (mCurrentItem == count - 1 && mOffset < -itemHeight / 2) {
			mOffset = -itemHeight / 2;
			mScroller.forceFinished(true);
		}
		invalidate();
	}

	private void scrollToItem(int index) {
		startScrolling();
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		mLastScrollerY = 0;
		int distance = (mCurrentItem - index) * getItemHeight() - mOffset;
		mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		postOnAnimation(mScrollStep);
	}

	/** After a scroll: bring the current item to the middle, then tell the listeners. */
	private void settle() {
		if (mOffset != 0) {
			mLastScrollerY = 0;
			mScroller.startScroll(0, 0, 0, -mOffset, SCROLL_DURATION / 2);
			postOnAnimation(mScrollStep);
			return;
		}
		if (mScrolling) {
			mScrolling = false;
			invalidate();
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (getParent() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			settle();
		}
		return handled || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY) {
			int wanted = 0;
			for (int i = 0; i < getItemsCount(); i++) {
				View view = getItemView(i, 0);
				if (view != null) {
					measureItem(view, 0);
					wanted = Math.max(wanted, view.getMeasuredWidth());
				}
			}
			wanted += getPaddingLeft() + getPaddingRight();
			wanted = Math.max(wanted, getSuggestedMinimumWidth());
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			int wanted = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
			wanted = Math.max(wanted, getSuggestedMinimumHeight());
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int left = getPaddingLeft();
		int width = Math.max(0, getWidth() - left - getPaddingRight());
		float centerY = getHeight() / 2f;
		int reach = mVisibleItems / 2 + 1;

		canvas.save();
		canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
		int slot = 1;
		for (int i = mCurrentItem - reach; i <= mCurrentItem + reach; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View view = getItemView(i, slot++);
			if (view == null) {
				continue;
			}
			measureItem(view, width);
			view.layout(0, 0, width, itemHeight);
			float top = centerY - itemHeight / 2f + (i - mCurrentItem) * itemHeight + mOffset;
			canvas.save();
			canvas.translate(left, top);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		// lines marking the middle (selected) row
		float top = centerY - itemHeight / 2f, bottom = centerY + itemHeight / 2f;
		canvas.drawLine(left, top, left + width, top, mLinePaint);
		canvas.drawLine(left, bottom, left + width, bottom, mLinePaint);
	}
}
