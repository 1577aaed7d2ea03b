/*
 * Handles Google Cloud Messaging pushes by posting a notification whose tap opens
 * PushNotifyActivity when this app owns the top task, and MySplash otherwise. onMessageReceived
 * chooses the target with isAppRunning and attaches the optional url extra. It then creates the
 * channel through initChannels and builds the notification with the app name as title and the
 * alert field as text. Each notification gets a random ID, so notifications pile up instead of
 * replacing one another.
 */
package tw.com.ct.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.List;
import java.util.Random;

import tw.com.melmerio.anr.R;
import tw.com.ct.view.push_list.PushNotifyActivity;
import tw.com.ct.view.splash.MySplash;

public class GCMListener extends GcmListenerService {

    public static PendingIntent pendingIntent;
    private static final String TAG = "GCMListener";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = null;
        Log.v(TAG, "onMessageReceived");
        Log.v(TAG, "from: " + from);
        String title = getString(R.string.app_name);
        String alert = data.getString("alert");
        String url = data.getString("url");

        // If the app is already in front, the push list opens directly. Otherwise MySplash starts,
        // and CLEAR_TOP with SINGLE_TOP reuse an existing MySplash instead of stacking another one
        // on top.
        if (isAppRunning()) {
            intent = new Intent(getApplicationContext(), PushNotifyActivity.class);
            Log.e(TAG, "isAppRunning() = true");
        } else {
            intent = new Intent(getApplicationContext(), MySplash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Log.e(TAG, "isAppRunning() = false");
        }

        // An empty url is treated like a missing one, so the extra is only present when it has
        // content.
        if (url != null && !"".equals(url)) {
            intent.putExtra("url", url);
        }

        // A unique action makes this intent differ from earlier ones under Intent.filterEquals.
        // Because of that, getActivity with request code 0 creates a new PendingIntent instead of
        // overwriting the url of older notifications.
        intent.setAction(Long.toString(System.currentTimeMillis()));


        if(pendingIntent != null) {
            pendingIntent.cancel();
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.app_name);


        // 此處在code新增一個channel
        initChannels(this, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        // bmp
        Bitmap bmIcon;
        int icon = getApplicationInfo().icon;
        // A zero icon means the manifest declares none. In that case a package name containing
        // proof picks proof_icon, and any other package picks icon2.
        if (icon > 0) {
            bmIcon = BitmapFactory.decodeResource(getResources(), icon);
        } else if( getPackageName().contains("proof")){
            bmIcon = BitmapFactory.decodeResource(getResources(), R.drawable.proof_icon);
        } else {
            bmIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon2);
        }


        int small_icon;
        int small_indexButton = R.drawable.small_icon;
        // A resource ID above zero is used as the small icon; otherwise the app's own icon is
        // used.
        if (small_indexButton > 0) {
            small_icon = small_indexButton;
        } else {
            small_icon = getApplicationInfo().icon;
        }

        NotificationCompat.Builder notificationBuilder = builder.setAutoCancel(true)
                .setSmallIcon(small_icon)
                .setLargeIcon(bmIcon)
                .setWhen(System.currentTimeMillis())
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(contentIntent);

        // Random IDs seldom collide, so each push usually adds a new entry. A collision replaces
        // the older notification.
        Notification notification = notificationBuilder.build();

        ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(new Random().nextInt(), notification);
    }

    public void initChannels(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // High importance lets the notification pop up on screen. Creating a channel whose ID
        // already exists keeps any settings the user has changed on it.
        NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription("");
        mChannel.enableVibration(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);
    }

    private boolean isAppRunning() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is requested. The app counts as running when that task's
        // top activity belongs to this package, so the result is false while another app is in
        // front.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.size() > 0) {
            if (taskInfo.get(0).topActivity.getPackageName().equals(getApplication().getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
