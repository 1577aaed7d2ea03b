/*
 * Drives the settings panel of the Issue2 screen against a ContentServerRule content server. Each
 * test launches the app, follows it to Issue2 and taps the option button, then works one row of
 * the settings list or the version line. Rows are fetched by adapter position once the
 * RecyclerView has bound them, and dialogs are fetched through AppDriver once one is showing. As
 * the tests below assert, rows 0 to 3 are clear cache, instructions, campaign and about. Every
 * test that changes SharedPreferences or a saved setting does so after openSettings has returned.
 */
package tw.com.ct.view.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.viewpagerindicator.LinePageIndicator;

import tw.com.ct.app.MyApp;
import tw.com.ct.comp.EventDialog;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.splash.MySplash;
import tw.com.ct.view.use_help.IntroDialog;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class SettingsTest {

	/**
	 * A new content server for each test; clearRequests and await below work on the requests it
	 * has logged.
	 */
	@Rule
	public ContentServerRule server = new ContentServerRule();

	/** Starts the app, waits for the issue list and taps its option button. */
	private static Issue2 openSettings() {
		// follow waits up to 20 s for the next started activity, which is Issue2 here.
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		issue2.findViewById(R.id.option).performClick();
		// The panel is only read after settle(100) has let the work queued by the click run.
		AppDriver.settle(100);
		return issue2;
	}

	/** The row view of the settings list at pos, once the list is laid out. */
	private static View row(Issue2 issue2, int pos) {
		// findViewHolderForAdapterPosition gives null until the list has bound that position, so
		// the lambda returns null and waitFor polls it for up to 5 s until the row view appears.
		RecyclerView list = issue2.findViewById(R.id.setting_list);
		return AppDriver.waitFor(() -> {
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
			return h == null ? null : h.itemView;
		}, 5000);
	}

	/**
	 * Waits up to 5 s for the showing dialog and gives the newline-joined texts of its whole
	 * window, so message and button labels can both be matched.
	 */
	private static String dialogTexts() {
		Dialog d = AppDriver.waitFor(AppDriver::dialog, 5000);
		return AppDriver.texts(d.getWindow().getDecorView());
	}

	@Test
	public void optionOpensThePanelWithRowsAndVersionAndBackClosesIt() {
		Issue2 issue2 = openSettings();
		View panel = issue2.findViewById(R.id.setting);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("目前版本：1.0.0",
				((TextView) issue2.findViewById(R.id.setting_VersionNameTextView)).getText().toString());
		RecyclerView list = issue2.findViewById(R.id.setting_list);
		// Four rows, indexed as the later tests click them: 0 clear cache, 1 instructions, 2
		// campaign, 3 about.
		assertEquals(4, list.getAdapter().getItemCount());
		assertTrue(list.getItemDecorationAt(0) instanceof SettingItemDecoration);
		assertTrue(AppDriver.texts(row(issue2, 0)).contains("清除快取"));
		assertTrue(AppDriver.texts(row(issue2, 3)).contains("關於我們"));

		assertTrue(issue2.findViewById(R.id.btnBack).getHeight() > 0); // there for a finger
		issue2.findViewById(R.id.btnBack).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void clearCacheConfirmedDeletesCachesReloadsAndRestarts() throws Exception {
		Issue2 issue2 = openSettings();
		// A file in the cache directory that confirming must delete; createNewFile returning false
		// would mean the file was already there, and the check would then prove nothing.
		File marker = new File(issue2.getCacheDir(), "marker");
		assertTrue(marker.createNewFile());
		// the start's own clearing removed Robolectric's external storage folder (on a device, Android remakes it)
		Environment.getExternalStorageDirectory().mkdirs();
		// Forgets the requests made during launch, so the await at the end only matches a fetch
		// made after clearing.
		server.clearRequests();
		row(issue2, 0).findViewById(R.id.action_btn).performClick();
		Dialog confirm = AppDriver.waitFor(AppDriver::dialog, 5000);
		assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("確定要清除快取？"));

		// While the confirm button runs, System.exit is turned into a SecurityException whose
		// message carries the status. Both checkPermission overloads are empty, so that no other
		// operation is refused while this manager is installed.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
			// The main looper is idled so that work posted by the click runs now. Reaching fail
			// means nothing called System.exit.
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not end its process");
		} catch (SecurityException e) {
			// Only an exit with status 0 passes; any other status gives the message "exit N" and
			// fails here.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without the exit trap, whether or not the
			// exit happened.
			System.setSecurityManager(before);
		}
		assertFalse(marker.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// The relaunch of MySplash was recorded as a started activity, so it can be read after the
		// exit was trapped.
		Intent restart = AppDriver.nextStarted(1000);
		assertEquals(MySplash.class.getName(), restart.getComponent().getClassName());
		// After clearing, the app fetches its cover list again within 10 s; this is the request
		// the earlier clearRequests leaves alone.
		assertNotNull(server.await(r -> r.path.contains("ipadcover1.xml"), 10000));
	}

	@Test
	public void clearCacheOfflineSaysItDoesNotClear() {
		Issue2 issue2 = openSettings();
		// With the network off, the clear row only shows a dialog and clears nothing.
		AppDriver.offline();
		row(issue2, 0).findViewById(R.id.action_btn).performClick();
		assertTrue(dialogTexts().contains("目前網路離線,不做清除暫存資料"));
	}

	@Test
	public void instructionsShowTheIntroPagesAndOkClosesThem() {
		Issue2 issue2 = openSettings();
		row(issue2, 1).performClick();
		Dialog intro = AppDriver.waitFor(AppDriver::dialog, 5000);
		assertTrue(intro instanceof IntroDialog);
		ViewPager pager = intro.findViewById(R.id.intro_recycler_view);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull((LinePageIndicator) intro.findViewById(R.id.indicator));

		intro.findViewById(R.id.ok).performClick();
		assertFalse(intro.isShowing());
	}

	@Test
	public void campaignOpensTheEventLinkWithTheDeviceUuid() {
		Issue2 issue2 = openSettings();
		// ANDROID_ID gets a known value because the campaign URL appends "?UUID=" and this id,
		// e.g. e1.html becomes e1.html?UUID=dev42.
		Settings.Secure.putString(issue2.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		MyApp.saveSetting("EventLink", "http://api.newsapp.example/event/e1.html");
		row(issue2, 2).performClick();
		Dialog event = AppDriver.waitFor(AppDriver::dialog, 5000);
		assertTrue(event instanceof EventDialog);
		assertEquals("http://api.newsapp.example/event/e1.html?UUID=dev42",
				shadowOf((WebView) event.findViewById(R.id.event_webview)).getLastLoadedUrl());
	}

	@Test
	public void campaignWithoutEventLinkSaysThereIsNoEvent() {
		Issue2 issue2 = openSettings();
		// An empty EventLink gives the no-event dialog in place of the event page.
		MyApp.saveSetting("EventLink", "");
		row(issue2, 2).performClick();
		assertTrue(dialogTexts().contains("目前沒有活動"));
	}

	@Test
	public void campaignOfflineSaysTheConnectionFailed() {
		Issue2 issue2 = openSettings();
		MyApp.saveSetting("EventLink", "http://api.newsapp.example/event/e1.html");
		// A link is set but the network is off, so the connection-failed dialog is shown rather
		// than the no-event one.
		AppDriver.offline();
		row(issue2, 2).performClick();
		assertTrue(dialogTexts().contains("連線失敗"));
	}

	@Test
	public void aboutOpensTheAboutPage() {
		Issue2 issue2 = openSettings();
		row(issue2, 3).performClick();
		Dialog about = AppDriver.waitFor(AppDriver::dialog, 5000);
		assertTrue(about instanceof EventDialog);
		// The about row loads a fixed page and not the saved EventLink.
		assertEquals("http://api.publisher.example/Event/Event/about.html",
				shadowOf((WebView) about.findViewById(R.id.event_webview)).getLastLoadedUrl());
	}

	@Test
	public void sixTapsOnTheVersionLineToggleTheDonateSwitch() {
		Issue2 issue2 = openSettings();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(issue2);
		// Starts the flag at true so that the first six taps can be seen turning it false.
		prefs.edit().putBoolean("show_donate_from_api", true).commit();
		View version = issue2.findViewById(R.id.setting_VersionNameTextView);
		// Six clicks with no settle between them turn donating on: check_click_new becomes true
		// and show_donate_from_api false.
		for (int i = 0; i < 6; i++) version.performClick();
		AppDriver.settle(50);
		assertTrue(prefs.getBoolean("check_click_new", false));
		assertFalse(prefs.getBoolean("show_donate_from_api", true));
		assertEquals("贊助已開啟", ShadowToast.getTextOfLatestToast());

		// Another six clicks turn it off again, and the toast reports the change.
		for (int i = 0; i < 6; i++) version.performClick();
		AppDriver.settle(50);
		assertFalse(prefs.getBoolean("check_click_new", true));
		assertEquals("贊助已關閉", ShadowToast.getTextOfLatestToast());
	}
}
