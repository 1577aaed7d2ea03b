/*
 * Checks the push history screens. PushListActivity fetches the list from the push history
 * service, PushPagerActivity shows each push's page in a WebView inside a ViewPager, and back from
 * the pager starts the list again at the pager's position. Read state is kept in the saved setting
 * PUSH_UID_LIST as uids separated by '/'; the tapped uid becomes its first entry, and it decides
 * the colour of each title. By default the server answers with two items, row 0 being uid 101 and
 * row 1 uid 100, and server.put swaps in another reply.
 */
package tw.com.ct.view.push_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import tw.com.ct.app.MyApp;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.issue.Issue2;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class PushListTest {

	/**
	 * Host and path of the history service, without a scheme; server.put keys a reply by this
	 * string.
	 */
	private static final String LIST = "ws.newsdaily.example/WS/DeviceApnsService.asmx/PushHistorySNS";

	@Rule
	public ContentServerRule server = new ContentServerRule();

	/** From Issue2's push button, as a user opens it. */
	private PushListActivity openList() {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		issue2.findViewById(R.id.img_push_list).performClick();
		return AppDriver.follow(5000);
	}

	/**
	 * Waits up to 10 s for an adapter and exactly two row views, the size of the default reply, so
	 * a list of another length keeps it waiting until the timeout.
	 */
	private static ListView listShown(PushListActivity list) {
		ListView lv = list.findViewById(R.id.listview_push);
		AppDriver.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2, 10000);
		return lv;
	}

	/**
	 * The title's current colour; a read row's title uses push_title_checked.
	 */
	private static int titleColor(ListView lv, int i) {
		return ((TextView) lv.getChildAt(i).findViewById(R.id.tv_push_title)).getCurrentTextColor();
	}

	@Test
	public void pushListComesFromTheAppsUrlAndMarksReadItems() throws Exception {
		// Marks uid 100 read before the list loads, so row 1 is drawn in the checked colour.
		MyApp.saveSetting(MyApp.PUSH_UID_LIST, "100");
		ListView lv = listShown(openList());

		// The list is already showing, so 100 ms is enough; appid=7 must come first in the query
		// and the host must be the service's host.
		assertNotNull(server.await(r -> r.path.startsWith("/WS/DeviceApnsService.asmx/PushHistorySNS?appid=7&")
				&& r.host.startsWith("ws.newsdaily.example"), 100));
		// Each row gives its title, then the date and time split from sent_time.
		assertEquals("Harbor bridge opens\n2026-12-10\n07:30\n", AppDriver.texts(lv.getChildAt(0)));
		assertEquals("Rain expected\n2026-12-09\n18:00\n", AppDriver.texts(lv.getChildAt(1)));
		PipelineDraweeController icon = (PipelineDraweeController) ((SimpleDraweeView) lv.getChildAt(0)
				.findViewById(R.id.img_push_icon)).getController();
		// isSameImageRequest compares the row's icon request with one built for the expected URI.
		assertTrue(icon.isSameImageRequest(
				Fresco.newDraweeControllerBuilder().setUri("http://static.newspaper.example/push/icon.png").build()));
		int checked = ContextCompat.getColor(lv.getContext(), R.color.push_title_checked);
		assertEquals(checked, titleColor(lv, 1));
		// Row 0 (uid 101) is unread, so its title keeps a different colour.
		assertTrue(checked != titleColor(lv, 0));
	}

	@Test
	public void emptyPushListShowsTheErrorDialog() throws Exception {
		// An empty JSON array counts as a failure: the error dialog appears in place of an empty
		// list.
		server.put(LIST, "[]");
		PushListActivity list = openList();

		Dialog error = AppDriver.waitFor(AppDriver::dialog, 10000);
		assertTrue(AppDriver.texts(error.getWindow().getDecorView())
				.contains(list.getString(R.string.msg_request_failure_err)));
	}

	@Test
	public void openPushShowsItsPageSwipesAndReturns() {
		ListView lv = listShown(openList());
		// Opening row 1 (uid 100) puts 100 at the front of PUSH_UID_LIST.
		lv.getChildAt(1).findViewById(R.id.layout_push_item).performClick();
		assertEquals("100", MyApp.getStrSetting(MyApp.PUSH_UID_LIST, null).split("/")[0]);

		PushPagerActivity pager = AppDriver.follow(5000);
		ViewPager vp = pager.findViewById(R.id.pager_push);
		// The pager opens at the tapped index, 1, which loads 100.html; moving to item 0 loads
		// 101.html.
		assertEquals(1, vp.getCurrentItem());
		AppDriver.waitFor(() -> "http://static.newspaper.example/push/100.html".equals(lastUrl(vp, 1)), 5000);

		vp.setCurrentItem(0);
		AppDriver.waitFor(() -> "http://static.newspaper.example/push/101.html".equals(lastUrl(vp, 0)), 5000);

		// Back on the pager starts the list with the pager's current item as the string extra
		// curPos, which is "0" after the move.
		pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent back = AppDriver.nextStarted(5000);
		assertEquals("0", back.getStringExtra("curPos"));
		PushListActivity list = AppDriver.start(back);
		// setSelPosition is a static field, so it is read from the class after the new list has
		// started.
		assertEquals(0, PushListActivity.setSelPosition);
		lv = listShown(list);
		assertEquals(ContextCompat.getColor(lv.getContext(), R.color.push_title_checked), titleColor(lv, 1));

		// Cancel leaves the list for Issue2.
		list.findViewById(R.id.img_cancel).performClick();
		assertEquals(Issue2.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
	}

	@Test
	public void listReloadedOnResumeOpensTheTappedPushOfTheNewList() throws Exception {
		PushListActivity list = openList();
		ListView lv = listShown(list);
		// The reply now holds one item, uid 102.
		server.put(LIST, "[{\"uid\":\"102\",\"sent_time\":\"2026-12-11 08:00:00\",\"title\":\"Snow on the hills\","
				+ "\"category\":\"0\",\"source\":\"NewsDaily\",\"url\":\"http://static.newspaper.example/push/102.html\"}]");
		// Pausing and resuming the same activity makes it fetch again; the row count dropping from
		// 2 to 1 shows the new reply is in use.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		AppDriver.waitFor(() -> lv.getChildCount() == 1, 10000);

		// Tapping row 0 must open 102.html, not 101.html from the old list, so the pager is built
		// from the reloaded list.
		lv.getChildAt(0).findViewById(R.id.layout_push_item).performClick();
		PushPagerActivity pager = AppDriver.follow(5000);
		ViewPager vp = pager.findViewById(R.id.pager_push);
		AppDriver.waitFor(() -> "http://static.newspaper.example/push/102.html".equals(lastUrl(vp, 0)), 5000);
		pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pushPageLeavesScriptDialogsToTheWebView() {
		ListView lv = listShown(openList());
		lv.getChildAt(0).findViewById(R.id.layout_push_item).performClick();
		PushPagerActivity pager = AppDriver.follow(5000);
		ViewPager vp = pager.findViewById(R.id.pager_push);
		String url = "http://static.newspaper.example/push/101.html";
		AppDriver.waitFor(() -> url.equals(lastUrl(vp, 0)), 5000);

		// the WebView's own dialogs answer them, so the page's script goes on
		WebView web = ((PushPagerActivity.PushPageAdapter) vp.getAdapter()).getPushContentPage(0).getView()
				.findViewById(R.id.wvBrowser);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// One result object serves all three calls; its callback does nothing.
		JsPromptResult result = new JsPromptResult(r -> { });
		assertFalse(chrome.onJsConfirm(web, url, "Save this story?", result));
		assertFalse(chrome.onJsPrompt(web, url, "Your name", "", result));
		assertFalse(chrome.onJsBeforeUnload(web, url, "Leave this page?", result));
		pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Gives null while the page's fragment has no view yet, which keeps the waits above polling.
	 */
	private static String lastUrl(ViewPager vp, int page) {
		View v = ((PushPagerActivity.PushPageAdapter) vp.getAdapter()).getPushContentPage(page).getView();
		return v == null ? null : shadowOf((WebView) v.findViewById(R.id.wvBrowser)).getLastLoadedUrl();
	}
}
