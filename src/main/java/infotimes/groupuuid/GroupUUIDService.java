package infotimes.groupuuid;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

/**
 * 回應集團其他 App 索取本 App uuid 的請求:
 * 啟動時帶入要求方的 packageName, 以 ACTION_SEND (text/plain) 把 uuid 傳回要求方的 UrlActivity
 */
public abstract class GroupUUIDService extends Service {
	private static final String TAG = "GroupUUIDService";

	/** 要求方的 package name */
	private static final String EXTRA_PACKAGE_NAME = "packageName";
	private static final String EXTRA_UUID = "uuid";
	/** 各 App 接收 uuid 的 Activity */
	private static final String URL_ACTIVITY = "com.dorrivex.modules.ipc.activity.UrlActivity";

	/** 本 App 的 scheme (uuid 存放的 key) */
	protected abstract String getAppScheme();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String packageName = intent != null ? intent.getStringExtra(EXTRA_PACKAGE_NAME) : null;
		// 只回應與本 App 同一簽章 (集團) 的 App
		if (!TextUtils.isEmpty(packageName) && getPackageManager().checkSignatures(getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setClassName(packageName, URL_ACTIVITY);
			sendIntent.setType("text/plain");
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_UUID, WMDevices.getWMAppKEY(this, getAppScheme()));
			sendIntent.putExtras(bundle);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "no UrlActivity in " + packageName);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
