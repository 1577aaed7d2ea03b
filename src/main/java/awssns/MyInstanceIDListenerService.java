package awssns;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Google Play services starts when this install's token is refreshed (action
 * com.google.android.gms.iid.InstanceID): it starts the register service getRegisterClass() names.
 */
public abstract class MyInstanceIDListenerService extends Service {

	/** The RegisterIntentService to start on a token refresh. */
	protected abstract Class getRegisterClass();

	public void onTokenRefresh() {
		startService(new Intent(this, getRegisterClass()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			onTokenRefresh();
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
