/*
 * Turns each incoming push message into a system notification. The title is the app name, the text
 * is the payload's alert value, and tapping it opens the splash activity. A random notification ID
 * keeps messages from replacing each other, except on an ID repeat.
 */
package tw.com.melmerio.anr;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

import tw.com.ct.view.splash.MySplash;

public class GCMListener extends GcmListenerService {

    private static final String TAG = "GCMListener";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.v(TAG, "onMessageReceived");
        Log.v(TAG, "from: " + from);

        final String title = getString(R.string.app_name);
        // Bundle.getString returns null when there is no alert key, which gives a notification
        // with no text.
        final String message = data.getString("alert");

        final Intent intent = new Intent(this, MySplash.class);
        // NEW_TASK is required to start an activity from a service. CLEAR_TOP with SINGLE_TOP
        // reuses an existing splash instance and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, updated to the latest intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(new Random().nextInt() /* ID of notification */,
                notificationBuilder.build());
    }
}
