/*
 * Robolectric tests of the GCM push path and of token registration. A push given to GCMListener
 * posts a notification whose tap opens PushNotifyActivity with the push URL when Issue2 is the top
 * task, or MySplash otherwise, which shows the URL in a web dialog; closing either one goes to
 * Issue2. Further tests check three things: the push page lets the WebView answer script dialogs
 * and loads a later push, Issue2 has GcmRegisterAwsApiService post the token with the app id when
 * Play services report success, and registration while offline posts nothing.
 */
package tw.com.ct.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.host.ShadowGoogleApiAvailability;
import tw.com.ct.view.issue.Issue2;
import tw.com.ct.view.push_list.PushNotifyActivity;
import tw.com.ct.view.splash.MySplash;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class GcmTest {

	private static final String URL = "http://static.newspaper.example/push/101.html";

	@Rule
	public ContentServerRule server = new ContentServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers a GCM push (alert, url) to GCMListener and gives the intent its notification opens. */
	private Intent pushTap() {
		Intent push = new Intent(app, GCMListener.class).putExtra("from", "sender")
				.putExtra("alert", "Harbor bridge opens").putExtra("url", URL);
		// startCommand runs the listener with the push intent; the helper then takes the first
		// posted notification and returns the intent saved in its content PendingIntent, without
		// starting it.
		Robolectric.buildService(GCMListener.class, push).create().startCommand(0, 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Harbor bridge opens", n.extras.getString(Notification.EXTRA_TEXT));
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** The app's Issue2 is the top screen, as GCMListener asks the activity manager. */
	private void appRunning() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, Issue2.class);
		// The running tasks decide the tap target: with Issue2 on top the tap leads to
		// PushNotifyActivity, and with no tasks set it leads to MySplash.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	@Test
	public void gcmPushWithTheAppRunningOpensPushNotifyActivity() {
		appRunning();
		PushNotifyActivity page = AppDriver.start(pushTap());
		assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webview_push)).getLastLoadedUrl());

		page.findViewById(R.id.img_close).performClick();
		assertEquals(Issue2.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void gcmPushWithTheAppNotRunningOpensSplashWithTheWebDialog() {
		Intent tap = pushTap();
		assertEquals(MySplash.class.getName(), tap.getComponent().getClassName());
		AppDriver.start(tap);

		// The dialog appears only after main-looper work, so the test waits until the splash's
		// static mDialog is set and is the latest dialog showing; no activity may start while it
		// is open.
		AppDriver.waitFor(() -> MySplash.mDialog != null && AppDriver.dialog() == MySplash.mDialog, 20000);
		WebView web = MySplash.mDialog.findViewById(R.id.wv_push);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertEquals(null, AppDriver.nextStarted(200));

		MySplash.mDialog.findViewById(R.id.img_close).performClick();
		assertEquals(Issue2.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void pushPageLeavesScriptDialogsToTheWebViewAndOpensTheNextPush() {
		appRunning();
		Intent tap = pushTap();
		ActivityController<PushNotifyActivity> page = Robolectric.buildActivity(PushNotifyActivity.class, tap).setup();

		// the WebView's own dialogs answer them, so the page's script goes on
		WebView web = page.get().findViewById(R.id.webview_push);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		JsPromptResult result = new JsPromptResult(r -> { });
		// Returning false from each callback leaves the dialog to the WebView's default handling
		// instead of consuming it.
		assertFalse(chrome.onJsConfirm(web, URL, "Save this story?", result));
		assertFalse(chrome.onJsPrompt(web, URL, "Your name", "", result));
		assertFalse(chrome.onJsBeforeUnload(web, URL, "Leave this page?", result));

		// the next push's tap reaches the open page (singleTop), which Android pauses first
		String next = "http://static.newspaper.example/push/100.html";
		// Pausing before newIntent follows the order Android uses for a singleTop activity; the
		// page is then expected to start a PushNotifyActivity for the new URL, which follow picks
		// up.
		page.pause().newIntent(new Intent(tap).putExtra("url", next)).resume();
		PushNotifyActivity nextPage = AppDriver.follow(1000);
		assertEquals(next, shadowOf((WebView) nextPage.findViewById(R.id.webview_push)).getLastLoadedUrl());
	}

	/** Runs GcmRegisterAwsApiService with the intent Issue2 starts it with, until its worker is done. */
	private void register(Intent start) {
		ServiceController<GcmRegisterAwsApiService> c = Robolectric.buildService(GcmRegisterAwsApiService.class,
				start).create().startCommand(0, 1);
		AppDriver.waitFor(() -> shadowOf(c.get()).isStoppedBySelf(), 5000);
	}

	@Test
	public void issue2RegistersTheTokenWithTheAppIdWhenPlayServicesAreThere() throws Exception {
		// Set before launch, this answer makes the shadowed availability check succeed;
		// ContentServerRule resets it to null for the other tests.
		ShadowGoogleApiAvailability.answer = ConnectionResult.SUCCESS; // a device that has them
		AppDriver.launch();
		AppDriver.follow(20000);
		register(AppDriver.startedService(GcmRegisterAwsApiService.class));
		// The POST body must carry AppID=7 and a 32-character lowercase hex token; await polls the
		// server's recorded requests for up to five seconds.
		assertNotNull(server.await(r -> r.method.equals("POST") && r.host.startsWith("api.newsdaily.example")
				&& r.path.equals("/WS_API/SNS_Webservices.asmx/TurnNewsSubscription")
				&& r.body.contains("AppID=7") && r.body.matches(".*Token=[0-9a-f]{32}.*"), 5000));
	}

	@Test
	public void offlineTokenRegistrationSendsNothing() throws Exception {
		AppDriver.offline();
		register(new Intent(app, GcmRegisterAwsApiService.class));
		// The pause gives any background send time to arrive before the recorded requests are
		// checked for a POST.
		Thread.sleep(300);
		assertTrue(server.requests().stream().noneMatch(r -> r.method.equals("POST")));
	}
}
