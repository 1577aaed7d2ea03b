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

	@Test
	public void pushIsPostedOnItsChannelAndOpensIssue2() {
		CloudMessageService service = Robolectric.buildService(CloudMessageService.class).create().get();
		Bundle b = new Bundle();
		b.putString("from", "sender");
		b.putString("gcm.n.e", "1");
		b.putString("gcm.n.title", "Harbor bridge opens");
		b.putString("gcm.n.body", "Traffic from today");
		b.putString("key", "101");
		service.onMessageReceived(new RemoteMessage(b));

		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(service.getString(R.string.app_name), n.getChannelId());
		assertEquals(service.getString(R.string.app_name), nm.getNotificationChannel(n.getChannelId()).getName());
		assertEquals(R.drawable.icon2, n.getSmallIcon().getResId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Issue2.class.getName(), tap.getComponent().getClassName());
		assertEquals("Harbor bridge opens", tap.getStringExtra("title"));
		assertEquals("Traffic from today", tap.getStringExtra("body"));
		assertEquals("101", tap.getStringExtra("key"));

		service.onNewToken("token-1");
		assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
	}

	@Test
	public void dataOnlyPushIsPostedWithItsDataTitleAndBody() {
		CloudMessageService service = Robolectric.buildService(CloudMessageService.class).create().get();
		Bundle b = new Bundle();
		b.putString("from", "sender");
		b.putString("title", "Rain expected");
		b.putString("body", "Showers arrive tonight");
		b.putString("key", "102");
		service.onMessageReceived(new RemoteMessage(b));

		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals("Rain expected", tap.getStringExtra("title"));
		assertEquals("Showers arrive tonight", tap.getStringExtra("body"));
		assertEquals("102", tap.getStringExtra("key"));
	}
}
