package tw.com.ct.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 廣編頁用的 WebView, 蓋在翻頁元件上方,
 * 觸控時不讓上層 (ViewPager 等) 攔截手勢
 */
public class AWebView extends WebView {

	public AWebView(Context context) {
		super(context);
	}

	public AWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
}
