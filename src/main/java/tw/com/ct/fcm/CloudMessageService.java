/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens Issue2. onMessageReceived reads the title and body from the notification payload, or from
 * the data map when there is none, and passes them with the data key to showNotifications unless
 * the user has turned notifications off. showNotifications packs them into Issue2 extras and wraps
 * that intent with its parent stack in a PendingIntent. It then makes sure the channel exists and
 * posts the notification under a fixed ID.
 */
package tw.com.ct.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tw.com.melmerio.anr.R;
import tw.com.ct.view.issue.Issue2;

public class CloudMessageService extends FirebaseMessagingService {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG,  "onMessageReceived" + remoteMessage.getFrom());


        // a data-only message carries its title and body in the data payload
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
        String message = notification != null ? notification.getBody() : remoteMessage.getData().get("body");
        // The key always comes from the data map, for both kinds of message, so it is null when
        // the sender leaves it out.
        String key = remoteMessage.getData().get("key");

        Log.e(TAG,  "title = " + title);
        Log.e(TAG,  "message = " + message);
        Log.e(TAG,  "key = " + key);


        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // When the user has blocked this app's notifications, the message is only logged and
        // nothing is posted.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            return;
        }
        showNotifications(title, message, key);
    }

    /**
     * One fixed ID means a new push replaces the previous notification instead of appearing beside
     * it.
     */
    private final static int NOTIFICATION_ID = 1;
    private final static int REQUEST_CODE = 0;

    private void showNotifications(String title, String message, String key) {

        Intent intent = new Intent(getApplication(), Issue2.class);
        // The entries alternate off and on in milliseconds, starting with a wait, which gives two
        // half-second buzzes over 2.5 s.
        long[] pattern = {
                500,  // OFF
                500,  // ON
                500,  // OFF
                500,  // ON
                500   // OFF
        };
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 傳遞相關參數
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", message);
        bundle.putString("key", key);
        intent.putExtras(bundle);


        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplication());
        // Puts the activities declared in the manifest as Issue2's parents beneath it, so Back
        // from the opened issue leads to them.
        taskStackBuilder.addParentStack(Issue2.class);
        taskStackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later require every PendingIntent to state its mutability.
            // FLAG_UPDATE_CURRENT rewrites the extras of the reused request-code-0 intent, so a
            // tap opens the latest title, body and key.
            pendingIntent = taskStackBuilder.getPendingIntent(REQUEST_CODE,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = taskStackBuilder.getPendingIntent(REQUEST_CODE,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The app name serves as both the channel ID and the channel's display name.
        String id = getString(R.string.app_name);

        Notification notification = new NotificationCompat.Builder(getApplication(), id)
                .setContentText(message)// 訊息說明文字（單行）
                .setContentTitle(title)
                .setAutoCancel(true)// 點擊後移除通知訊息
                .setVibrate(pattern)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon2)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        // A null sound makes this channel vibrate without playing a tone.
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);

        notificationManager.notify(NOTIFICATION_ID, notification);

        Log.e(TAG,  "NotificationManager ...... ");

    }
}
