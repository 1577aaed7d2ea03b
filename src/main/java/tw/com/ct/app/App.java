/*
 * Application subclass that holds process-wide static state: the app context, the last activity
 * passed to init, screen size and density, orientation, and lazily cached device ID, cache path
 * and size class. It also offers a network check and typed helpers over one private
 * SharedPreferences file named "Preference". onCreate must run first, because getAppContext falls
 * back to the instance it stores. At startup, width and height come from saved settings; init and
 * configuration changes later replace them with live display metrics.
 */
package tw.com.ct.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class App extends Application {
	private static final String LOGTAG = "App";
	private static App instance;
	private static Context context;
	/**
	 * -1 means not yet computed; any other value is the cached screen size class.
	 */
	private static int deviceType = -1;
	private static int screenWidth;
	private static int screenHeight;
	private static String deviceID;
	private static String cacheDir;
	private static Activity mActivity;

	private static int orientation;

	private static float density;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the calls below, which reach the context through getAppContext.
		instance = this;
		context = getApplicationContext();
		detectOrientation();
		// Only width and height are loaded here, both defaulting to 0 if never saved; density
		// stays 0 until setDisplayMetrics runs.
		setScreenDisplay();

	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);

		// Re-measures after rotation or other changes so the static width, height and density
		// match the new configuration.
		setDisplayMetrics();
		detectOrientation();
	}

	/**
	 * Init method to store parent activity
	 * @param activity
	 */
	public static void init(Activity activity) {
		mActivity = activity;
		setDisplayMetrics();
	}

	/**
	 * 判斷設備是否有提供Google Play Service的服務
	 * 如果有提供的話，則回傳true，如果沒有的話則回傳false
	 * @return
	 */
	public boolean isGooglePlayServicesAvailable(){
		// Only SUCCESS counts as available; any other status, such as services missing or needing
		// an update, gives false.
		int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		if (result == ConnectionResult.SUCCESS) {
           return true;
		}
		return false;
	}

	/**
	 * Get parent activity
	 * @return
	 */
	public static Activity getActivity() {
		return mActivity;
	}
	
	public static int getDeviceSizeType(Activity a){
		// The value is computed once per process, so later calls return the first result and
		// ignore the activity passed in.
		if( deviceType != -1 ){
			return deviceType;
		}
		
		// The mask keeps only the size bits, which match one of the
		// Configuration.SCREENLAYOUT_SIZE_* constants, including UNDEFINED.
		deviceType = a.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return deviceType;
	}

	public static void setDisplayMetrics(){
		//----抓取螢幕長與寬----
        final WindowManager windowManager = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics follow the current orientation, so width and height swap after a rotation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
	}
	
	public static void setScreenDisplay(){
        // Overwrites any measured size with the stored values; keys that were never saved yield 0.
        screenHeight = App.getIntSetting("screen_height", 0);
        screenWidth = App.getIntSetting("screen_width", 0);
	}
	
	/**
     * Returns the unique instance of this class
     * 
     * @return
     */
    public static App getInstance() {
            return instance;
    }

	public static Context getAppContext() {
		// Before onCreate has stored the instance, getInstance returns null and this throws
		// NullPointerException.
		if(context == null)
			context = App.getInstance().getApplicationContext();
		return context;
	}

	public static String getDeviceID() {
		if(deviceID == null)
			deviceID =Settings.System.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceID;
	}
	
	public static String getCacheDirPath() {
		if(cacheDir == null)
			cacheDir = getInstance().getCacheDir().getAbsolutePath()+"/appcache/";
		
		return cacheDir;
	}

	public void detectOrientation() {
		orientation = this.getResources().getConfiguration().orientation;
	}

	public static int getOrientation() {
		// The orientation is read again on every call, so the value is current even without a
		// configuration callback.
		App.getInstance().detectOrientation();
		return orientation;
	}

	public static float getDensity() {
		// 0 until setDisplayMetrics has run through init or a configuration change.
		return density;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network.
		if (activeNetworkInfo == null)
			return false;
		else
			return activeNetworkInfo.isConnectedOrConnecting();
	}

	public static boolean saveSetting(String key, String content) {
		// Every helper uses this one private file, so all keys share a single namespace; reading a
		// key with the wrong type, such as getIntSetting on a saved string, throws
		// ClassCastException.
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		// A null string is not stored and yields false. commit writes synchronously and returns
		// whether the write succeeded.
		if (content != null)
			return share.edit().putString(key, content).commit();
		else
			return false;
	}

	public static boolean saveSetting(String key, int value) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		return share.edit().putInt(key, value).commit();
	}

	public static boolean saveSetting(String key, long milliSec) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		return share.edit().putLong(key, milliSec).commit();
	}

	public static boolean saveSetting(String key, boolean bool) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		return share.edit().putBoolean(key, bool).commit();
	}

	public static String getStrSetting(String key, String defValue) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		return share.getString(key, defValue);
	}

	public static int getIntSetting(String key, int intValue) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		return share.getInt(key, intValue);
	}

	public static boolean getBooleanSetting(String key, boolean value) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		return share.getBoolean(key, value);
	}

	public static void deleteSetting(String key) {
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		// The result of commit is ignored, so a failed removal goes unnoticed.
		share.edit().remove(key).commit();
	}
	
	public static boolean isPreferenceKeyExist(String key){
		SharedPreferences share = App.getAppContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
		// A key counts as present only if it holds a non-null string; otherwise it is removed and
		// false is returned. The stored value is logged.
		if(share.contains(key)){
			String uuid = share.getString(key, null);
			if( uuid != null ){
				Log.d(LOGTAG, "UUID:"+share.getString(key, null) );
				return true;
			}else{
				Log.d(LOGTAG, "bull UUID, removing!");
				share.edit().remove(key).commit();
				return false;
			}
		}
		return false;
	}

}
