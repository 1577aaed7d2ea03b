/*
 * Tests the page viewer ASummaryPhotoActivity for the ND issue of 20261210, built from summary.xml
 * on the content server: turning pages, preloading the page images and thumbnails, the gallery,
 * help, the summary ad, tapping article regions, changing the date with DateWheelActivity,
 * refreshing a summary read offline, and the magazine JournalWheelActivity. openIssue drives the
 * app from launch to the viewer's intent. frame finds the page frame showing an image, and
 * tapPaper turns a point on the 100 x 150 paper into view pixels. Several tests edit summary.xml
 * by string replacement before opening the issue.
 */
package tw.com.ct.view.summary_fresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tw.com.ct.app.MyApp;
import tw.com.ct.comp.AdDialog;
import tw.com.ct.data.IssueVO;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.tracking.AppTrackerService;
import tw.com.ct.view.OldScreensTest;
import tw.com.ct.view.issue.Issue2;
import tw.com.ct.view.section.ASectionActivity;
import tw.com.ct.view.use_help.HelpActivity;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class PageViewerTest {

	/**
	 * Base URL of the issue's images; SUMMARY is both a server key and the path of its file under
	 * server.content().
	 */
	private static final String ISSUE = "http://static.newspaper.example/ND/20261210/";
	private static final String SUMMARY = "static.newspaper.example/ND/20261210/summary.xml";

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void showsPreloadsAndTurnsThePages() throws Exception {
		ASummaryPhotoActivity viewer = AppDriver.start(openIssue());
		ViewPager pager = viewer.findViewById(R.id.multi_touch_view_pager);
		// The issue has two pages, so in portrait the adapter holds two items.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(ISSUE + "p1.jpg", ((SummaryPhotoPage) viewer.mAdapter.getItem(0)).getPage1().getPageImg());
		// Polls until the preload progress reads 100%.
		AppDriver.waitFor(() -> "100%".equals(((TextView) viewer.findViewById(R.id.txtProgress)).getText().toString()), 10000);
		ImageView complete = viewer.findViewById(R.id.imgComplete);
		assertTrue(complete.isShown());
		assertNotNull(complete.getDrawable());
		// The saved record lists the full pages first, then the thumbnails, joined by '|'.
		assertEquals(ISSUE + "p1.jpg|" + ISSUE + "p2.jpg|" + ISSUE + "p1s.jpg|" + ISSUE + "p2s.jpg",
				MyApp.readFile("Fresco-NewsDaily20261210"));

		viewer.findViewById(R.id.btnNextPage).performClick();
		assertEquals(1, pager.getCurrentItem());
		viewer.findViewById(R.id.btnPreviousPage).performClick();
		assertEquals(0, pager.getCurrentItem());

		viewer.findViewById(R.id.btnNavList).performClick();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.summaryGallery).getVisibility());
		// Builds the gallery's row for position 1 so the test can read its thumbnail and click it.
		View thumb = viewer._gallery.getAdapter().getView(1, null, viewer._gallery);
		assertEquals(ISSUE + "p2s.jpg", AppDriver.imageUri(thumb.findViewById(R.id.imgView)));
		viewer._gallery.performItemClick(thumb, 1, 1);
		assertEquals(1, pager.getCurrentItem());

		viewer.findViewById(R.id.btnHelp).performClick();
		Intent help = AppDriver.nextStarted(1000);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The dest extra is the layout help_summary, which HelpActivity uses to pick its picture.
		assertEquals(R.layout.help_summary, help.getIntExtra("dest", 0));
	}

	@Test
	public void summaryAdShowsOnceAndAgainAfterHome() throws Exception {
		// Inserts a Launch element with the ad image Path and landing Url after IssueDate, so the
		// summary carries an ad.
		server.put(SUMMARY, summary().replace("</IssueDate>", "</IssueDate><Launch>"
				+ "<Path>http://static.newspaper.example/action/ad/launch.png</Path>"
				+ "<Url>http://static.newspaper.example/action/ad/landing.html</Url></Launch>"));
		ActivityController<ASummaryPhotoActivity> screen =
				Robolectric.buildActivity(ASummaryPhotoActivity.class, openIssue()).setup();
		Dialog ad = AppDriver.waitFor(AppDriver::dialog, 5000);
		assertTrue(ad instanceof AdDialog);
		assertEquals("http://static.newspaper.example/action/ad/launch.png", AppDriver.imageUri(ad.findViewById(R.id.ad)));
		ad.findViewById(R.id.close).performClick();
		assertFalse(ad.isShowing());

		// Home, then back to the app: the ad shows again
		screen.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Lets the homekey broadcast be delivered before the screen goes to the background and
		// comes back.
		AppDriver.settle(200);
		screen.pause().stop().restart().start().resume();
		assertTrue(AppDriver.dialog() instanceof AdDialog);
	}

	@Test
	public void tappedArticleOpensTheSectionAndAnAdClipItsWebPage() throws Exception {
		// a second region on page 1, under the first
		server.put(SUMMARY, summary().replace("</Article>", "</Article><Article Left=\"10\" Top=\"80\" Width=\"80\" "
				+ "Height=\"60\" CanShow=\"1\" ShowItem=\"DN\" ItemID=\"A01-2\"><Title>Ferry</Title></Article>"));
		ASummaryPhotoActivity viewer = AppDriver.start(openIssue());
		// On the 100 x 150 paper, (50, 110) lies only in the added region (x 10 to 90, y 80 to
		// 140), under the first region.
		tapPaper(frame(viewer, ISSUE + "p1.jpg").findViewById(R.id.imgPhotoPage), 50, 110);

		Intent section = AppDriver.nextStarted(10000);
		assertEquals(ASectionActivity.class.getName(), section.getComponent().getClassName());
		assertEquals("ND1210", section.getStringExtra("pid"));
		// Position 1 is the second region, the one tapped.
		assertEquals(1, section.getIntExtra("position", -1));
		assertEquals("20261210", section.getStringExtra("date"));
		assertEquals("Newspaper", section.getStringExtra("product_type"));

		viewer.findViewById(R.id.btnNextPage).performClick();
		AppDriver.settle(300);
		// On page 2, a tap at (20, 20) hits an ad clip, which opens ad_webview on ad.html instead
		// of a section.
		tapPaper(frame(viewer, ISSUE + "p2.jpg").findViewById(R.id.imgPhotoPage), 20, 20);
		View web = AppDriver.waitFor(() -> viewer.findViewById(R.id.ad_webview), 10000);
		assertEquals(ISSUE + "ad.html", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
		// The tracker service is started with the page, item and issue of the ad clip.
		Bundle view = AppDriver.startedService(AppTrackerService.class).getExtras();
		assertEquals("A02", view.getString("banSeq"));
		assertEquals("A02-1", view.getString("xmlItemId"));
		assertEquals("20261210", view.getString("publishNo"));
	}

	@Test
	public void changedDateReloadsTheSpreadsInLandscape() throws Exception {
		// In landscape the adapter counts spreads, not pages.
		RuntimeEnvironment.setQualifiers("+land");
		ASummaryPhotoActivity viewer = AppDriver.start(openIssue());
		ViewPager pager = viewer.findViewById(R.id.multi_touch_view_pager);
		assertEquals(2, pager.getAdapter().getCount());

		viewer.findViewById(R.id.btnSetting).performClick();
		Intent pick = AppDriver.nextStarted(1000);
		DateWheelActivity wheel = AppDriver.start(pick);
		assertEquals(ISSUE + "cover.jpg", AppDriver.imageUri(wheel.findViewById(R.id.imgIssue)));
		WheelView day = wheel.findViewById(R.id.day);
		// The day wheel starts on 20261210 at item 1; item 0 is 20261209, as the cover URL below
		// shows.
		assertEquals(1, day.getCurrentItem());
		day.setCurrentItem(0, true);
		AppDriver.settle(1000);
		assertEquals("http://static.newspaper.example/ND/20261209/cover.jpg", AppDriver.imageUri(wheel.findViewById(R.id.imgIssue)));
		wheel.findViewById(R.id.btnSubmit).performClick();
		assertEquals("20261209", shadowOf(wheel).getResultIntent().getStringExtra("select"));

		// Hands the wheel's result back to the viewer as the answer to the pick it started.
		shadowOf(viewer).receiveResult(pick, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
		// The preload record for the new date is the sign that the reload has finished.
		AppDriver.waitFor(() -> MyApp.isHaveFile("Fresco-NewsDaily20261209"), 10000);
		// one page: one spread, as init counts it
		assertEquals(1, pager.getAdapter().getCount());
		assertNotNull(frame(viewer, "http://static.newspaper.example/ND/20261209/p1.jpg"));
	}

	@Test
	public void summaryReadOfflineIsDownloadedOnlineWhenTheIssueWasUpdated() throws Exception {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		AppDriver.settle(300);
		// the cache holds a copy read before the issue's update time (06:00) that the list gives
		MyApp.saveFile("NewsDaily20261210", summary());
		// The stored time 20261210050000 (05:00) is earlier than the 06:00 update time in the
		// list, so the copy counts as old.
		MyApp.saveSetting("NewsDaily20261210", "20261210050000");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after going offline.
		NetworkInfo net = cm.getActiveNetworkInfo();
		AppDriver.offline();
		issue2.findViewById(R.id.issue).performClick(); // opens that copy
		assertNotNull(AppDriver.nextStarted(20000));

		shadowOf(cm).setActiveNetworkInfo(net);
		server.clearRequests();
		issue2.findViewById(R.id.issue).performClick();
		assertNotNull(AppDriver.nextStarted(20000));
		// The viewer has started, so the download has already been recorded and no wait is needed.
		assertNotNull(server.await(r -> r.path.equals("/ND/20261210/summary.xml"), 0));
	}

	@Test
	public void journalWheelOfAMagazineWithNoVolumesOpensAndCloses() throws Exception {
		AppDriver.launch();
		AppDriver.follow(20000);
		IssueVO magazine = OldScreensTest.issue("MG");
		// Clears the magazine's volume list, so the wheel opens with no volumes.
		magazine.getVolist().getVol().clear();
		JournalWheelActivity wheel = AppDriver.start(OldScreensTest.wheelIntent(JournalWheelActivity.class, magazine));
		assertEquals("http://static.newspaper.example/MG/20261208/cover.jpg", AppDriver.imageUri(wheel.findViewById(R.id.imgIssue)));

		wheel.findViewById(R.id.btnSubmit).performClick();
		// Submit with no volume to choose just closes the wheel.
		assertTrue(wheel.isFinishing());
	}

	/** Starts the app and opens its first issue (ND1210) from the issue list; the viewer's intent. */
	public static Intent openIssue() {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		// Lets the issue list finish before the tap.
		AppDriver.settle(300);
		issue2.findViewById(R.id.issue).performClick();
		// Returns the viewer's intent without starting it, so each test starts it in its own way.
		return AppDriver.nextStarted(20000);
	}

	private String summary() throws Exception {
		// Reads the served summary as UTF-8 so tests can edit it and put it back.
		return new String(Files.readAllBytes(server.content().resolve(SUMMARY)), StandardCharsets.UTF_8);
	}

	/** The shown frame of a page image. */
	public static SummaryPhotoPageFrame frame(Activity viewer, String pageImg) {
		// Lets the pager attach its page fragments.
		AppDriver.settle(300);
		for (Fragment f : viewer.getFragmentManager().getFragments()) {
			// Every fragment is taken to be a SummaryPhotoPage holding page1 and, in a spread,
			// page2; index 0 or 1 picks the matching frame.
			SummaryPhotoPage p = (SummaryPhotoPage) f;
			if (p.getPage1() != null && p.getPage1().getPageImg().equals(pageImg)) return p.getSummaryPageView(0);
			if (p.getPage2() != null && p.getPage2().getPageImg().equals(pageImg)) return p.getSummaryPageView(1);
		}
		// Fails the test when no fragment shows the image.
		throw new AssertionError("not shown: " + pageImg);
	}

	/** A tap at a point of the paper (100 x 150), drawn centred at the largest scale that fits. */
	public static void tapPaper(View photo, float x, float y) {
		// For a 300 x 300 view, scale = min(3, 2) = 2, the paper is drawn 200 x 300 with a 50 px
		// margin at each side, and paper (50, 110) becomes view (150, 220).
		float scale = Math.min(photo.getWidth() / 100f, photo.getHeight() / 150f);
		tap(photo, (photo.getWidth() - 100 * scale) / 2 + x * scale, (photo.getHeight() - 150 * scale) / 2 + y * scale);
	}

	/** A finger tap, told as a single tap once the double-tap time has passed. */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling 500 ms passes the platform's double-tap timeout, so the gesture is confirmed as a
		// single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

}
