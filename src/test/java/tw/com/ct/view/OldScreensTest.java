/*
 * Drives the screens of the older code (Issue2, the summary viewer, the date and journal wheels,
 * the launch ad, login, browser and help) inside Robolectric, against the content server that
 * ContentServerRule provides. Most tests first run the app's start with AppDriver.launch and
 * follow, so MyApp's controller holds the issue list, and then start the screen with an Intent
 * built the way the old code builds it. Tests that change what is served call server.put or
 * server.remove before the app fetches it. The waits take timeouts in milliseconds, and the
 * assertions check views, started intents, results or the requests the server recorded.
 */
package tw.com.ct.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zaldano.android.data.MemoryCache;

import contentserver.ContentServer.Request;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.host.HostTls;
import tw.com.ct.view.section.ASectionActivity;
import tw.com.ct.view.summary.ASummaryActivity;
import tw.com.ct.view.summary.SummaryPageFrame;
import tw.com.melmerio.anr.R;

/** The screens of other versions, each started directly as the old code starts it. */
@RunWith(HostTestRunner.class)
public class OldScreensTest {

	/**
	 * JUnit makes a new instance, and so a new rule, for each test, so content changed with put
	 * lasts one test only.
	 */
	@Rule
	public ContentServerRule server = new ContentServerRule();

	/** The app's start (MySplash loads the issue list into the controller), then the old issue list. */
	private static Issue2 startOldIssue2() {
		// launch starts the splash; follow waits up to 20000 ms for the next activity, and Issue2
		// is only started after that, once the controller has loaded the list.
		AppDriver.launch();
		AppDriver.follow(20000);
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Issue2.class));
	}

	/** The issue list with a launch ad of one image. */
	private void serveLaunchImage() throws Exception {
		String list = "pad.newsdaily.example/action/ipadcover1.xml";
		// The Launch element holding one image is inserted just before IssueList; this must happen
		// before the app starts, because the list is fetched at start.
		server.put(list, Files.readString(server.content().resolve(list)).replace("<IssueList>",
				"<Launch><Image><Path>http://static.newspaper.example/action/ad/launch.png</Path></Image></Launch><IssueList>"));
	}

	public static IssueVO issue(String productId) {
		// Looks the issue up in the controller's loaded list by product id, and fails with an
		// AssertionError naming the id when it is absent.
		for (IssueVO i : MyApp.getController().getIssues())
			if (i.getProductID().equals(productId)) return i;
		throw new AssertionError(productId);
	}

	/** The intent a viewer opens a date or journal wheel with. */
	public static Intent wheelIntent(Class<?> wheel, IssueVO issue) {
		Bundle bundle = new Bundle();
		// The issue goes in as a Serializable under "issue", and its date under "cachedate".
		bundle.putSerializable("issue", issue);
		bundle.putString("cachedate", issue.getDate());
		return new Intent(RuntimeEnvironment.getApplication(), wheel).putExtras(bundle);
	}

	@Test
	public void issue2ShowsTheFirstIssueAndOpensItsPages() {
		Issue2 issue2 = startOldIssue2();
		// The fixture's first issue is NewsDaily of 20261210, so that is what the screen shows
		// first.
		assertEquals("NewsDaily", ((TextView) issue2.findViewById(R.id.issue_name)).getText().toString());
		assertEquals("20261210", ((TextView) issue2.findViewById(R.id.issue_date)).getText().toString());

		// Tapping the cover opens the summary; the fixture summary of 20261210 has two pages,
		// hence an adapter count of 2.
		issue2.findViewById(R.id.issue).performClick();
		ASummaryActivity summary = AppDriver.follow(20000);
		assertEquals("20261210", MyApp.getController().getCurrentSummary().getIssueDate());
		assertEquals(2, ((ViewPager) summary.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void issue2KeepsTheChosenPublicationOverPauseAndResume() {
		Issue2 issue2 = startOldIssue2();
		ListView brands = issue2.findViewById(R.id.brand_list);
		// Position 1 selects the second publication, WeeklyMag; settle runs the main looper for
		// 300 ms before the pause and the resume.
		brands.performItemClick(brands.getChildAt(1), 1, 1);
		AppDriver.settle(300);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(issue2);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(issue2);
		// After resume the screen must still show WeeklyMag and its issue of 20261208, not revert
		// to the first publication.
		assertEquals("WeeklyMag", ((TextView) issue2.findViewById(R.id.issue_name)).getText().toString());
		assertEquals("20261208", ((TextView) issue2.findViewById(R.id.issue_date)).getText().toString());
	}

	@Test
	public void issue2ShowsTheDownloadMarkOfTheSelectedIssue() {
		AppDriver.launch();
		AppDriver.follow(20000);
		// An empty file named after the 20261209 issue is saved before Issue2 starts, yet the
		// selected issue is 20261210, so the mark must stay INVISIBLE.
		MyApp.saveFile("NewsDaily20261209", "");
		Issue2 issue2 = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Issue2.class));
		assertEquals(View.INVISIBLE, issue2.findViewById(R.id.download).getVisibility());
	}

	@Test
	public void issue2ShowsTheLaunchAdOnceNotOnEachResume() throws Exception {
		serveLaunchImage();
		Issue2 issue2 = startOldIssue2();
		assertEquals(View.VISIBLE, issue2.findViewById(R.id.adLayout).getVisibility());
		// idleFor moves the main looper's clock 3 seconds ahead and runs the delayed messages that
		// hide the ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, issue2.findViewById(R.id.adLayout).getVisibility());

		InstrumentationRegistry.getInstrumentation().callActivityOnPause(issue2);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(issue2);
		// A later resume must not show the ad again.
		assertEquals(View.GONE, issue2.findViewById(R.id.adLayout).getVisibility());
	}

	@Test
	public void summaryOpensTheTappedArticle() throws Exception {
		startOldIssue2().findViewById(R.id.issue).performClick();
		ASummaryActivity summary = AppDriver.follow(20000);
		// Waiting for the first page image ensures the frame has its picture before the tap.
		assertNotNull(server.await(r -> r.path.equals("/ND/20261210/p1.jpg"), 20000));

		SummaryPageFrame frame = AppDriver.waitFor(() -> summary.findViewById(R.id.summaryPage1), 5000);
		ImageView img = frame.getImageView();
		// the first article (paper 100x150, clip 10,10 80x60) at its middle, on the fitted page
		float s = Math.min(img.getWidth() / 100f, img.getHeight() / 150f);
		float x = img.getWidth() / 2f, y = (img.getHeight() - 150 * s) / 2 + 40 * s;
		// MotionEvent.obtain takes a down time and an event time of 0, ACTION_UP, the point and a
		// meta state of 0; the event is handed straight to the frame's tap handler.
		frame.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));

		// The tap must start ASectionActivity for product ND1210 at position 0, the first article.
		Intent article = AppDriver.nextStarted(20000);
		assertEquals(ASectionActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("ND1210", article.getStringExtra("pid"));
		assertEquals(0, article.getIntExtra("position", -1));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void summaryPreloadsThreePagesWhereTheDecimalMarkIsAComma() throws Exception {
		String summary = "static.newspaper.example/ND/20261210/summary.xml";
		// A third page, A03, is appended to the summary, with photo1 as its page image and photo2
		// as its thumbnail.
		server.put(summary, Files.readString(server.content().resolve(summary)).replace("</PageSummary>", "<Page PageID=\"A03\">"
				+ "<PageNo>3</PageNo><PageImg>http://static.newspaper.example/ND/20261210/photo1.jpg</PageImg>"
				+ "<ThumbImg>http://static.newspaper.example/ND/20261210/photo2.jpg</ThumbImg></Page></PageSummary>"));
		startOldIssue2().findViewById(R.id.issue).performClick();
		ASummaryActivity viewer = AppDriver.follow(20000);
		// The only check is that imgComplete becomes shown within the wait.
		AppDriver.waitFor(() -> viewer.findViewById(R.id.imgComplete).isShown(), 20000);
	}

	@Test
	public void dateWheelAnswersTheChosenDate() {
		AppDriver.launch();
		AppDriver.follow(20000);
		// Submitting without turning the wheel answers the issue's own date, 20261210, under
		// "select" with RESULT_OK, and the wheel finishes.
		DateWheelActivity wheel = AppDriver.start(wheelIntent(DateWheelActivity.class, issue("ND1210")));

		wheel.findViewById(R.id.btnSubmit).performClick();
		assertTrue(wheel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());
		assertEquals("20261210", shadowOf(wheel).getResultIntent().getStringExtra("select"));
	}

	@Test
	public void journalWheelAnswersTheChosenVolume() {
		AppDriver.launch();
		AppDriver.follow(20000);
		// For MG, the fixture's volumes are 20261201 and 20261208; the answer expected is
		// 20261208.
		JournalWheelActivity wheel = AppDriver.start(wheelIntent(JournalWheelActivity.class, issue("MG")));

		wheel.findViewById(R.id.btnSubmit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());
		assertEquals("20261208", shadowOf(wheel).getResultIntent().getStringExtra("select"));
	}

	@Test
	public void journalWheelOfAnIssueWithoutVolumesOpensAndAnswersNone() throws Exception {
		String list = "pad.newsdaily.example/action/ipadcover1.xml";
		// Both Vol elements are removed, so MG has no volumes; the wheel must still open and
		// answer RESULT_OK with no "select" extra.
		server.put(list, Files.readString(server.content().resolve(list)).replace("<Vol>20261201</Vol><Vol>20261208</Vol>", ""));
		AppDriver.launch();
		AppDriver.follow(20000);
		JournalWheelActivity wheel = AppDriver.start(wheelIntent(JournalWheelActivity.class, issue("MG")));

		wheel.findViewById(R.id.btnSubmit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());
		assertNull(shadowOf(wheel).getResultIntent().getStringExtra("select"));
	}

	@Test
	public void adLaunchShowsTheLaunchImageThenTheIssueList() throws Exception {
		serveLaunchImage();
		AppDriver.launch();
		AppDriver.follow(20000);
		ADLaunchActivity ad = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ADLaunchActivity.class));
		// The launch image has to be requested before the clock is moved on.
		assertNotNull(server.await(r -> r.path.equals("/action/ad/launch.png"), 20000));

		// After 3 seconds on the main looper the ad screen starts the issue list and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent is resolved through the package manager, so the check holds however
		// the intent names its target.
		assertEquals(Issue2.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(next, 0).activityInfo.name);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void loginPostsTheAccountAndKeepsIt() throws Exception {
		// The login answer, with token T1, is put before the server restarts.
		server.put("ebook.newsreader.example/reader/api/authvalid", "{\"status\":\"success\",\"token\":\"T1\"}");
		// the stand-in answers on https alone: the account and password go encrypted
		server.server().stop();
		// serverContext is called here, inside the Robolectric test, as its own comment requires.
		server.server().start(0, 443, HostTls.serverContext());
		LoginActivity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.edtAccount)).setText("reader@example.com");
		((EditText) login.findViewById(R.id.edtPassword)).setText("pw1");
		// Checking the remember box is what makes the account be kept; the setting is checked at
		// the end.
		login.findViewById(R.id.chkRemember).performClick();

		login.findViewById(R.id.btnLogin).performClick();
		AppDriver.waitFor(login::isFinishing, 20000);
		// A timeout of 0 expects the POST to be recorded by the time the screen has finished. The
		// body is form encoded, so the '@' arrives as %40.
		Request post = server.await(r -> r.path.equals("/reader/api/authvalid"), 0);
		assertEquals("POST", post.method);
		assertEquals("mail=reader%40example.com&password=pw1", post.body);
		assertEquals("reader@example.com", MyApp.getStrSetting("user_account", null));
	}

	@Test
	public void shownBitmapsStayUsableWhenTheImageCacheEmptiesOnLowMemory() {
		// 30 is the cache's size argument, as the old ImageLoader passes it.
		MemoryCache cache = new MemoryCache(30); // the old screens' ImageLoader's cache
		Bitmap shown = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		cache.put("http://static.newspaper.example/ND/20261210/p1.jpg", shown);
		// Shrinking the cache to 0 evicts the bitmap; an evicted bitmap that a view may still show
		// must not be recycled.
		cache.setCacheSize(0); // as ImageLoader.onLowMemory does
		assertFalse(shown.isRecycled());
	}

	@Test
	public void browserLoadsTheUrlItIsGiven() {
		String url = "http://sso.newsreader.example/Android/addmember.aspx";
		BrowserActivity browser = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("url", url));
		// Robolectric's WebView shadow records the last URL that was loaded.
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.wvMain)).getLastLoadedUrl());
	}

	@Test
	public void helpShowsThePageHelpAndClosesOnATap() {
		HelpActivity help = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
				.putExtra("dest", R.layout.help_summary));
		Drawable shown = ((ImageButton) help.findViewById(R.id.helpImg)).getDrawable();
		assertEquals(R.drawable.summary_v, shadowOf(shown).getCreatedFromResId());

		help.findViewById(R.id.helpImg).performClick();
		assertTrue(help.isFinishing());
	}
}
