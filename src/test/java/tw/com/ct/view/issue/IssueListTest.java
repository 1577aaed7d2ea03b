/*
 * Tests the issue list screen Issue2 against fixtures served by ContentServerRule: the publication
 * logos, the horizontal list of issues, the cover, date and name, the download mark, an issue
 * limited to one region, with its geo-IP lookup, a summary that cannot be fetched, and the launch
 * ad over pause and resume. Tests change what is served with put or remove before launching, and
 * start() runs the app's start and follows it to Issue2. Covers may be shown either from their URL
 * or from the copy saved under IssueCoverFresco, and assertShows accepts both.
 */
package tw.com.ct.view.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tw.com.BelreVex.BelreVexService;
import tw.com.ct.comp.HorizontalListView;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.util.DataHelper;
import tw.com.ct.view.summary_fresco.ASummaryPhotoActivity;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class IssueListTest {

	/**
	 * URL prefixes of the logos and the covers; GEO_IP is the host plus path under which the
	 * server keeps the geo-IP answer, used with put and remove.
	 */
	private static final String LOGO = "http://static.newspaper.example/action/logo/";
	private static final String COVERS = "http://static.newspaper.example/";
	private static final String GEO_IP = "ws.publisher.example/WS/DevicePhone.asmx/Getfreegeoip";

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void showsPublicationsIssuesAndTheDownloadMark() throws Exception {
		Issue2 issue2 = start();
		ListView brands = issue2.findViewById(R.id.brand_list);
		// The selected publication's logo ends in _c and the other one's in _m; after a switch the
		// two swap, as the second test checks.
		assertEquals(LOGO + "nd_c.png", AppDriver.imageUri(brands.getChildAt(0).findViewById(R.id.brand)));
		assertEquals(LOGO + "mg_m.png", AppDriver.imageUri(brands.getChildAt(1).findViewById(R.id.brand)));
		HorizontalListView issues = issue2.findViewById(R.id.group_hlv);
		// NewsDaily has two issues; child 1 is the issue of 20261209.
		assertEquals(2, issues.getChildCount());
		assertShows(COVERS + "ND/20261209/cover.jpg", issues.getChildAt(1).findViewById(R.id.group_item_img));
		assertCover(issue2, "ND/20261210", "20261210", "NewsDaily");
		// Before the viewer has run, the selected issue shows no download mark.
		assertEquals(View.INVISIBLE, issue2.findViewById(R.id.download).getVisibility());

		// the viewer preloads the pages; its Home button reloads the issue list and goes back
		issue2.findViewById(R.id.issue).performClick();
		Intent open = AppDriver.nextStarted(20000);
		ASummaryPhotoActivity viewer = AppDriver.start(open);
		// The requests of the start are cleared, so the await below only sees the list reload that
		// Home triggers.
		server.clearRequests();
		viewer.findViewById(R.id.btnNavHome).performClick();
		AppDriver.waitFor(viewer::isFinishing, 10000);
		assertNotNull(server.await(r -> r.path.equals("/action/ipadcover1.xml"), 1000));
		// The viewer's result, RESULT_CANCELED, is handed to Issue2 as if the viewer had returned;
		// after the settle the issue's download mark must be visible.
		shadowOf(issue2).receiveResult(open, Activity.RESULT_CANCELED, null);
		AppDriver.settle(300);
		assertEquals(View.VISIBLE, issue2.findViewById(R.id.download).getVisibility());
	}

	@Test
	public void switchesPublicationAndPicksAnIssue() throws Exception {
		Issue2 issue2 = start();
		ListView brands = issue2.findViewById(R.id.brand_list);
		// WeeklyMag holds one issue, 20261208.
		brands.performItemClick(brands.getChildAt(1), 1, 1);
		AppDriver.settle(300);
		assertEquals(LOGO + "nd_m.png", AppDriver.imageUri(brands.getChildAt(0).findViewById(R.id.brand)));
		assertEquals(LOGO + "mg_c.png", AppDriver.imageUri(brands.getChildAt(1).findViewById(R.id.brand)));
		HorizontalListView issues = issue2.findViewById(R.id.group_hlv);
		assertEquals(1, issues.getChildCount());
		assertCover(issue2, "MG/20261208", "20261208", "WeeklyMag");

		brands.performItemClick(brands.getChildAt(0), 0, 0);
		AppDriver.settle(300);
		// After switching back to NewsDaily, tapping child 1 picks the issue of 20261209.
		issues.performItemClick(issues.getChildAt(1), 1, 1);
		assertCover(issue2, "ND/20261209", "20261209", "NewsDaily");
	}

	@Test
	public void opensAnIssueReadInItsRegion() throws Exception {
		Issue2 issue2 = pickRegionIssue();
		issue2.findViewById(R.id.issue).performClick();

		Intent open = AppDriver.nextStarted(20000);
		assertEquals(ASummaryPhotoActivity.class.getName(), open.getComponent().getClassName());
		assertNotNull(server.await(r -> r.path.equals("/WS/DevicePhone.asmx/Getfreegeoip"), 1000));
		assertNotNull(server.await(r -> r.path.equals("/ND/20261209/summary.xml"), 1000));
		// The log service gets the issue's product id as sourceID and its date with hyphens:
		// 20261209 becomes 2026-12-09.
		Bundle log = AppDriver.startedService(BelreVexService.class).getExtras();
		assertEquals("ND1209", log.getString("sourceID"));
		assertEquals("2026-12-09", log.getString("lastKeyValue"));
	}

	@Test
	public void issueOutsideTheReadersCountryShowsTheRegionPrompt() throws Exception {
		// The geo-IP answer gives US, while the picked issue is read only in TW.
		server.put(GEO_IP, "{\"status\":\"success\",\"data\":{\"country_code\":\"US\"}}");
		Issue2 issue2 = pickRegionIssue();
		issue2.findViewById(R.id.issue).performClick();

		Dialog prompt = AppDriver.waitFor(AppDriver::dialog, 10000);
		assertTrue(AppDriver.texts(prompt.getWindow().getDecorView())
				.contains(issue2.getString(R.string.issue_limit_read_prompt, "TW")));
		// nextStarted(500) giving null means no viewer was started within 500 ms.
		assertNull(AppDriver.nextStarted(500));
	}

	@Test
	public void geoIpFailureStillOpensTheIssue() throws Exception {
		// With no geo-IP answer served, the lookup fails, and the issue must still open.
		server.remove(GEO_IP);
		Issue2 issue2 = pickRegionIssue();
		issue2.findViewById(R.id.issue).performClick();

		Intent open = AppDriver.nextStarted(20000);
		assertEquals(ASummaryPhotoActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void summaryThatCannotBeDownloadedShowsTheXmlError() throws Exception {
		// Without summary.xml, the tap ends in the XML error dialog and no viewer starts.
		server.remove("static.newspaper.example/ND/20261210/summary.xml");
		Issue2 issue2 = start();
		issue2.findViewById(R.id.issue).performClick();

		Dialog error = AppDriver.waitFor(AppDriver::dialog, 10000);
		assertTrue(AppDriver.texts(error.getWindow().getDecorView()).contains(issue2.getString(R.string.msg_xml_err)));
		assertNull(AppDriver.nextStarted(500));
	}

	@Test
	public void launchAdShowsOpensItsPageClosesAndComesBackAfterHome() throws Exception {
		String list = new String(Files.readAllBytes(server.content().resolve("pad.newsdaily.example/action/ipadcover1.xml")),
				StandardCharsets.UTF_8);
		// The Launch element goes right after the start tag that ends in Message="", with both an
		// image path and a landing URL.
		server.put("pad.newsdaily.example/action/ipadcover1.xml", list.replace("Message=\"\">", "Message=\"\">"
				+ "<Launch><Image><Path>http://static.newspaper.example/action/ad/launch.png</Path>"
				+ "<Url>http://static.newspaper.example/action/ad/landing.html</Url></Image></Launch>"));
		AppDriver.launch();
		// An ActivityController is built here, not through AppDriver.start, so the test can drive
		// the lifecycle itself; the intent is the one the splash started.
		ActivityController<Issue2> screen = Robolectric.buildActivity(Issue2.class, AppDriver.nextStarted(20000)).setup();
		Issue2 issue2 = screen.get();
		assertEquals(View.VISIBLE, issue2.findViewById(R.id.adLayout).getVisibility());
		assertEquals(View.GONE, issue2.findViewById(R.id.mainLayout).getVisibility());
		assertEquals("http://static.newspaper.example/action/ad/launch.png", AppDriver.imageUri(issue2.findViewById(R.id.imgAd)));

		issue2.findViewById(R.id.imgAd).performClick();
		// Tapping the ad opens the landing page with an ACTION_VIEW intent.
		assertEquals("http://static.newspaper.example/action/ad/landing.html", startedView(issue2).getDataString());
		issue2.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, issue2.findViewById(R.id.adLayout).getVisibility());
		assertEquals(View.VISIBLE, issue2.findViewById(R.id.mainLayout).getVisibility());

		// Home, then back to the app: the ad shows again
		issue2.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		AppDriver.settle(200);
		// pause, stop, restart, start and resume stand for coming back to the app after Home, and
		// the ad must show again.
		screen.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, issue2.findViewById(R.id.adLayout).getVisibility());
	}

	private Issue2 start() {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		// The settle lets the lists lay out their children before tests read getChildAt.
		AppDriver.settle(300);
		return issue2;
	}

	/** Picks ND1209, the issue read only in TW. */
	private Issue2 pickRegionIssue() {
		Issue2 issue2 = start();
		HorizontalListView issues = issue2.findViewById(R.id.group_hlv);
		// Child 1 is ND1209; the requests are cleared after the pick, so the awaits only count the
		// ones the tap causes.
		issues.performItemClick(issues.getChildAt(1), 1, 1);
		server.clearRequests();
		return issue2;
	}

	private static void assertCover(Activity a, String path, String date, String name) throws Exception {
		assertShows(COVERS + path + "/cover.jpg", a.findViewById(R.id.issue));
		assertEquals(date, ((TextView) a.findViewById(R.id.issue_date)).getText().toString());
		assertEquals(name, ((TextView) a.findViewById(R.id.issue_name)).getText().toString());
	}

	/** A cover view shows the cover, or the copy of it the brand list saved (FrescoUtils' IssueCoverFresco). */
	private static void assertShows(String url, View v) throws Exception {
		String shown = AppDriver.imageUri(v);
		// The shown URI is passed as the message so that a failure prints it; the second case
		// accepts the saved copy named by the URL's md5.
		assertTrue(shown, shown.equals(url) || shown.endsWith("/IssueCoverFresco/" + DataHelper.md5(url)));
	}

	private static Intent startedView(Activity a) {
		Intent i;
		// Takes started intents in turn until an ACTION_VIEW one; the intents it passes over are
		// consumed, and it throws once none are left.
		while ((i = shadowOf(a.getApplication()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
		}
		throw new AssertionError("no page opened");
	}
}
