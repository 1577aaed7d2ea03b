/*
 * Starts the app's push services directly with Robolectric. GCMListener turns a message's "alert"
 * extra into a notification titled with the app name, and InstanceIDListener starts
 * GcmRegisterService. GcmRegisterService fetches the category ARN from DeviceApnsService and then
 * posts CreatePlatformEndpoint to SNS with its token.
 */
package tw.com.melmerio.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer.Request;
import tw.com.GcmRegisterService;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;

/** The push handlers of other versions, started as Google Play services starts them. */
@RunWith(HostTestRunner.class)
public class OldPushHandlersTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void gcmListenerShowsThePushMessage() {
		// The "from" extra is the sender; the other extras are the message's data.
		Robolectric.buildService(GCMListener.class, new Intent().putExtra("from", "sender").putExtra("alert", "Extra edition"))
				.create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Extra edition", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void instanceIdListenerStartsTheRegistration() {
		Robolectric.buildService(InstanceIDListener.class).create().startCommand(0, 1);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmRegisterService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void gcmRegisterServiceRegistersTheTokenUnderTheCategory() throws Exception {
		// The category ARN is served as an XML string element.
		server.put("ws.newsapp.example/ws/DeviceApnsService.asmx/GetAppCategoryARN",
				"<string xmlns=\"http://tempuri.org/\">arn:aws:sns:ap-northeast-1:1:news</string>");
		Robolectric.buildService(GcmRegisterService.class).create().startCommand(0, 1);

		// Waits up to 20000 ms for any request to the SNS host of the ARN's region.
		Request post = server.await(r -> r.host.equals("sns.ap-northeast-1.amazonaws.com"), 20000);
		assertNotNull(post);
		// The form body percent-encodes ':' as %3A and '/' as %2F. The PlatformApplicationArn is
		// the app's own application ARN, not the category ARN served above. The token may be any
		// run of word characters.
		assertTrue(post.body, post.body.matches("Action=CreatePlatformEndpoint&PlatformApplicationArn="
				+ "arn%3Aaws%3Asns%3Aap-northeast-1%3AYOUR_AWS_ACCOUNT_ID%3Aapp%2FGCM%2FYOUR_SNS_APPLICATION&Token=\\w+"));
	}
}
