// Stand-in for the outside library Google Play services GCM (com.google.android.gms.gcm):
// a Service that hands the push message carried as the extras of the Intent it is started
// with to onMessageReceived ("from" extra = sender), then stops itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	/** Called with the message's sender and its data. */
	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras != null) {
				Bundle data = new Bundle(extras);
				String from = data.getString("from");
				data.remove("from");
				onMessageReceived(from, data);
			}
		} finally {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
