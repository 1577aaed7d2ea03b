/*
 * Tests the splash screen MySplash from launch through loading the issue list ipadcover1.xml to
 * opening Issue2, with the content server serving the list and AppVersion.json. Besides the normal
 * path, the tests cover a missing list (an error dialog naming the file, and no next screen), a
 * splash destroyed during its init (no version request), a pause and resume (the list is loaded
 * once), a newer served version (the update dialog), and a "url" extra that is no web page
 * (straight to the issue list).
 */
package tw.com.ct.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.issue.Issue2;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class StartTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void splashLoadsTheIssueListAndOpensIssue2() {
		Activity splash = AppDriver.launch();
		assertTrue(splash instanceof MySplash);

		Issue2 issue2 = AppDriver.follow(20000);
		// Name and date come from the served issue list.
		assertEquals("NewsDaily", ((TextView) issue2.findViewById(R.id.issue_name)).getText().toString());
		assertEquals("20261210", ((TextView) issue2.findViewById(R.id.issue_date)).getText().toString());
	}

	@Test
	public void missingIssueListShowsTheErrorDialog() throws Exception {
		server.remove("pad.newsdaily.example/action/ipadcover1.xml");
		AppDriver.launch();

		Dialog error = AppDriver.waitFor(AppDriver::dialog, 20000);
		assertNotNull(error);
		assertTrue(AppDriver.texts(error.getWindow().getDecorView()).contains("ipadcover1.xml"));
		// Nothing is started within 500 ms after the error dialog.
		assertNull(AppDriver.nextStarted(500));
	}

	@Test
	public void splashClosedDuringItsInitGoesNoFurther() {
		// The whole lifecycle runs before init gets to the version check, so init must stop when
		// the splash is gone.
		Robolectric.buildActivity(MySplash.class, AppDriver.launchIntent()).create().start().resume().pause().stop().destroy();
		assertNull(AppDriver.nextStarted(8000));
		assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/action/cover/AppVersion.json")));
	}

	@Test
	public void splashPausedAndResumedRunsItsInitOnce() throws Exception {
		Robolectric.buildActivity(MySplash.class, AppDriver.launchIntent()).setup().pause().resume();
		assertEquals(Issue2.class.getName(), AppDriver.nextStarted(20000).getComponent().getClassName());
		AppDriver.settle(3000);
		// Exactly one list request after the pause, resume and a 3000 ms settle, so init did not
		// run again on resume.
		assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/action/ipadcover1.xml")).count());
	}

	@Test
	public void newerVersionWithFewerPartsOffersTheUpdate() throws Exception {
		// The served android_ver "1.1" has fewer dot-separated parts than a three-part version,
		// and the app must still judge it newer and offer the update.
		server.put("pad.newsdaily.example/action/cover/AppVersion.json",
				"{\"code\":\"200\",\"data\":{\"android_ver\":\"1.1\",\"iphone_ver\":\"1.1\",\"ipad_ver\":\"1.1\"}}");
		Activity splash = AppDriver.launch();

		Dialog update = AppDriver.waitFor(AppDriver::dialog, 20000);
		assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains(splash.getString(R.string.title_go_to_app_update)));
	}

	@Test
	public void urlThatIsNoWebPageOpensTheIssueListNotTheWebDialog() {
		// A file: URL is no web page, so the app opens the issue list rather than the web dialog.
		AppDriver.start(new Intent(AppDriver.launchIntent()).putExtra("url", "file:///sdcard/news.html"));
		assertEquals(Issue2.class.getName(), AppDriver.nextStarted(20000).getComponent().getClassName());
	}
}
