package tw.com.ct.view.section;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import tw.com.ct.app.AppException;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageVO;
import tw.com.ct.host.AppDriver;
import tw.com.ct.view.issue.Issue2;
import tw.com.melmerio.anr.R;

/** Reaches the article screen of the sample issue's first page, and reads what its pages show. */
public final class Article {

	private Article() {
	}

	/**
	 * Starts the app, taps the issue cover (GoSummaryTask loads the summary and sets the current issue), then does
	 * what the page viewer's GoSectionTask does for a tap on the first page's first article region: loads the
	 * page's section XML into the controller and starts ASectionActivity with the extras it passes.
	 */
	public static ASectionActivity open() throws AppException {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		// the start's enable check (MySplash.doSuccess) has answered, as it has long before a reader gets here
		AppDriver.waitFor(() -> MyApp.getSharedPreferences().contains("show_donate_from_api"), 10000);
		issue2.findViewById(R.id.issue).performClick();
		AppDriver.nextStarted(20000); // the page viewer, not started here
		MyAppController c = MyApp.getController();
		IssueVO issue = MyAppController.getCurrentIssue();
		// The first page of the summary. Its first article region is section "A01".
		PageVO page = (PageVO) c.getCurrentSummary().getPages().get(0);
		c.setCurrentPage(page);
		c.setCurrentSection(c.loadSection(issue2, "A01", page));
		Intent i = new Intent(issue2, ASectionActivity.class);
		i.putExtra("pid", issue.getProductID());
		i.putExtra("position", 0);
		i.putExtra("date", c.getCurrentSummary().getIssueDate());
		i.putExtra("product_type", issue.getProductType());
		ASectionActivity a = AppDriver.start(i);
		// Waits until the shown page has loaded HTML. html gives null before that.
		AppDriver.waitFor(() -> html(a), 20000);
		return a;
	}

	/** The page the pager shows now. */
	public static SectionPage page(ASectionActivity a) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			// The visible hint singles out the page the pager shows. Its view may still be null
			// before creation.
			if (f instanceof SectionPage && f.getUserVisibleHint() && f.getView() != null) return (SectionPage) f;
		}
		return null;
	}

	public static WebView webView(ASectionActivity a) {
		SectionPage p = page(a);
		return p == null ? null : (WebView) p.getView().findViewById(R.id.wvBrowser);
	}

	/** The HTML the shown page loaded into its WebView; null before it has. */
	public static String html(ASectionActivity a) {
		WebView wv = webView(a);
		ShadowWebView.LoadDataWithBaseURL d = wv == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL();
		return d == null ? null : d.data;
	}

	/** Swipes to the next article and waits until its page has loaded. */
	public static void swipe(ASectionActivity a) {
		a.mPager.setCurrentItem(a.mPager.getCurrentItem() + 1);
		// Waits until the shown page's position matches mCurrentPage, so that html reads the new
		// article and not the previous one.
		AppDriver.waitFor(() -> page(a) != null && page(a)._curPosition == a.mCurrentPage && html(a) != null, 20000);
	}

	/** The next activity started with this action (other apps' screens included); fails when none. */
	public static Intent started(String action) {
		Intent i;
		// Consumes every intent with another action on the way, so they are gone for later checks.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i == null) throw new AssertionError("nothing started with " + action);
		} while (!action.equals(i.getAction()));
		return i;
	}

	/** A single tap in the middle of a view, confirmed once the double-tap time has passed. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP comes 50 ms after DOWN at the same point, so it counts as a tap, not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idles 100 ms past the double-tap timeout, so the gesture detector confirms a single tap
		// before this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}
}
