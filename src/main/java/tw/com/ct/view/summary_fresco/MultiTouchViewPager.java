/*
 * A ViewPager that remembers whether a child has asked it not to intercept touches; while two or
 * more pointers are down, it clears that request around dispatch so the pager can still intercept,
 * then restores it.
 */
package tw.com.ct.view.summary_fresco;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MultiTouchViewPager extends ViewPager {

	private boolean mIsDisallowIntercept = false;

	public MultiTouchViewPager(Context context) {
		super(context);
	}

	public MultiTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		mIsDisallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/*
	 * With more than one pointer down, let the pager intercept while dispatching
	 * even if a child has disallowed interception.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
			requestDisallowInterceptTouchEvent(false);
			boolean handled = super.dispatchTouchEvent(ev);
			// Sets the child's request again, so that later single-pointer events stay with the
			// child.
			requestDisallowInterceptTouchEvent(true);
			return handled;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

}
