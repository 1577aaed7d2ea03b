package infotimes.groupuuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 集團 App 共用的裝置識別碼 (uuid)
 * 存在 App 的 "Preference" 設定檔中, key 為 App 的 scheme
 */
public class WMDevices {

	/** 與 tw.com.ct.app.App 共用的設定檔 */
	private static final String PREFERENCE = "Preference";
	/** 取不到 ANDROID_ID 時, 隨機產生的裝置碼存放處 */
	private static final String DEVICE_PREFERENCE = "WMDevices";
	private static final String DEVICE_KEY = "device_key";

	/**
	 * 依裝置產生固定的 key (ANDROID_ID 轉成 UUID 字串)
	 */
	public static String generateWMAppKEY(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
		}
		// 沒有 ANDROID_ID: 產生一次隨機碼並保存, 之後都用同一個
		SharedPreferences share = context.getSharedPreferences(DEVICE_PREFERENCE, Context.MODE_PRIVATE);
		String key = share.getString(DEVICE_KEY, null);
		if (key == null) {
			key = generateWMAppKEY();
			share.edit().putString(DEVICE_KEY, key).commit();
		}
		return key;
	}

	/**
	 * 產生新的隨機 key
	 */
	public static String generateWMAppKEY() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 保存 App (scheme) 的 key
	 */
	public static void saveWMAppKey(Context context, String scheme, String key) {
		SharedPreferences share = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		share.edit().putString(scheme, key).commit();
	}

	/**
	 * 取得 App (scheme) 保存的 key, 沒有時回傳 null
	 */
	public static String getWMAppKEY(Context context, String scheme) {
		SharedPreferences share = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return share.getString(scheme, null);
	}
}
