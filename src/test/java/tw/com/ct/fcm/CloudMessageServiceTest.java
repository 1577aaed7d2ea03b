/*
 * Robolectric tests of the Firebase messaging service. A push, whether it carries notification
 * keys (gcm.n.*) or only data keys, is posted as notification 1 on a channel named after the app.
 * Tapping it opens Issue2 with the push's title, body and key as extras. A new token is logged
 * under the NEW_TOKEN tag.
 */
package tw.com.ct.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.issue.Issue2;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class CloudMessageServiceTest {

	private final CloudMessageService service = Robolectric.buildService(CloudMessageService.class).create().get();

	/** Delivers a push with these keys and values, as Firebase does; the notification it posts. */
	private Notification receive(String... keysAndValues) {
		Bundle b = new Bundle();
		b.putString("from", "sender");
		// Arguments are read in pairs, key then value; an odd count reads past the end of the
		// array.
		for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
		service.onMessageReceived(new RemoteMessage(b));
		// Only the notification posted with id 1 is read back, so every assertion depends on the
		// service using that id.
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void pushIsPostedOnItsChannelAndOpensIssue2() {
		// The gcm.n.* keys make RemoteMessage carry a notification payload, unlike the data-only
		// push in the next test; both must yield the same extras.
		Notification n = receive("gcm.n.e", "1", "gcm.n.title", "Harbor bridge opens", "gcm.n.body", "Traffic from today", "key", "101");
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(service.getString(R.string.app_name), n.getChannelId());
		assertEquals(service.getString(R.string.app_name), nm.getNotificationChannel(n.getChannelId()).getName());
		assertEquals(R.drawable.icon2, n.getSmallIcon().getResId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Issue2.class.getName(), tap.getComponent().getClassName());
		assertEquals("Harbor bridge opens", tap.getStringExtra("title"));
		assertEquals("Traffic from today", tap.getStringExtra("body"));
		assertEquals("101", tap.getStringExtra("key"));

		service.onNewToken("token-1");
		// onNewToken is expected to log the token as the first entry under NEW_TOKEN.
		assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
	}

	@Test
	public void dataOnlyPushIsPostedWithItsDataTitleAndBody() {
		Intent tap = shadowOf(receive("title", "Rain expected", "body", "Showers arrive tonight", "key", "102").contentIntent).getSavedIntent();
		assertEquals("Rain expected", tap.getStringExtra("title"));
		assertEquals("Showers arrive tonight", tap.getStringExtra("body"));
		assertEquals("102", tap.getStringExtra("key"));
	}
}
