/*
 * Application subclass that, at startup, sets up the Fresco and Universal Image Loader pipelines,
 * the tag manager, Crashlytics and the analytics SDK, and gives the rest of the app a static
 * toolkit. Static fields hold process-wide state: the instance and context captured in onCreate,
 * the shared AppDAO and MyAppController, the chosen screen Config, the billing SKUs filled
 * asynchronously by onProductList, and the ad and scan flags. Cache-file helpers read and write
 * strings under getCacheDirPath. OkHttp calls are enqueued, and their results go only to the log,
 * to billingID or to the default SharedPreferences. Static helpers that touch instance or context
 * need onCreate to have run first.
 */
package tw.com.ct.app;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.UsagePropertiesAutoUpdateMode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import infotimes.groupuuid.WMDevices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tw.com.ct.config.Config;
import tw.com.ct.config.ConfigLandscape1024x600;
import tw.com.ct.config.ConfigLandscape1280x800;
import tw.com.ct.config.ConfigPortrait1024x600;
import tw.com.ct.config.ConfigPortrait1280x800;
import tw.com.ct.data.DonateShowHideVO;
import tw.com.ct.data.PurchaseResponseVO;
import tw.com.ct.ga.GTManager;
import tw.com.ct.util.Logger;
import tw.com.ct.view.section.InAppPurchase;

public class MyApp extends App {
	private static final String TAG = "MyApp";
	/**
	 * Assigned in onCreate and null before then, so getInstance, getContext and anything built on
	 * them must not be used earlier.
	 */
	private static MyApp instance;

	// for caching
	public static final String PIC_FRESCO = "Fresco-";
	public static final String ISSUE_COVER_FRESCO = "IssueCoverFresco";
	public static final String UUID = "uuid";
	public static final String UPLOAD_SUCCESS = "upload success";

	// for data process
	private static AppDAO dao = new AppDAO();
	/**
	 * Created when the class loads and shared by every caller through getController; it carries
	 * the current issue, section, summary and page state.
	 */
	private static MyAppController controller = new MyAppController();


	/**
	 * Last layout configuration picked by Config() or onConfigurationChanged; null until one of
	 * them runs.
	 */
	private static Config config;
	/**
	 * Active product SKUs; null until onProductList gets a successful response, then replaced as a
	 * whole.
	 */
	public static String[] billingID;
	//Deep link hosts
	public static String APPURL_HOST_REGISTER = "wmappregister";
	public static String APPURL_HOST_APPID = "wmappid";
	/**
	 * Besides naming the deep-link scheme, this value is used by MyAppController.init as a
	 * preference key whose presence starts the background service.
	 */
	public static String APPURL_SCHEME_MYAPP = "wmapp001";
	// flag for find UUID
	private static boolean FIND_UUID = false;
	// flag for AD show
	public static boolean SHOW_AD = false;
	//PopUp Msg
	public static String PUSH_UID_LIST = "push_uid_list";
	//for video ad pause and play
	public static boolean AD_ALREADY_SHOW = false;
	public static boolean AD_SUMMARY_SHOW = false;
	public static int IssueVideoADCurrPos = 0;
	/**
	 * Application context captured in onCreate; getAppVersionName, goToAppUpdateDownload, UpLog
	 * and initDonateVisible all dereference it, so they need onCreate to have run.
	 */
	private static Context context = null;
	//for inApp
	public static InAppPurchase inAppPurchase = InAppPurchase.getInstance();
	public static boolean isRezolveScanned = false;


	public static MyApp getInstance() {
		return instance;
	}

	/**
	 * Returns the Application instance itself, the same object as getInstance, not the private
	 * context field.
	 */
	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before the init calls below, so any of them that reach getInstance or
		// getContext already see this object.
		instance = this;

		context = getApplicationContext();
		// Order of startup: Fresco, Universal Image Loader, tag manager, Crashlytics, analytics,
		// and finally the empty scan hook.
		initFrescoImageLoader();
		initUniversalImageLoader();
		initGTM();
		initCrashlytics();
		InitComScore();
		initRezolveScanApplication();
	}

	// for Fresco ImageLoader
	public void initFrescoImageLoader() {
		// Fresco must be initialised before any of its drawee views are inflated; the pipeline
		// settings come from FrescoUtils.
		Fresco.initialize(this,  FrescoUtils.getImagePipelineConfig(this));
	}

	public void InitComScore() {
		// Builds the publisher configuration and registers it, together with the app name and
		// foreground-only usage updates, on the SDK's global configuration; all of this has to
		// happen before Analytics.start.
		final PublisherConfiguration myExamplePubConfig =
				new PublisherConfiguration.Builder()
						// Set the Publisher ID provided by comScore
						.publisherId("YOUR_COMSCORE_PUBLISHER_ID")
						// Build the PublisherConfiguration object
						.build();
		Analytics.getConfiguration().setApplicationName("fan-bao");
		// Pass the PublisherConfiguration object to the comScore SDK.
		Analytics.getConfiguration().addClient(myExamplePubConfig);
		Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(UsagePropertiesAutoUpdateMode.FOREGROUND_ONLY);
		// Start SDK
		Analytics.start(this.getApplicationContext());
	}

	public void initGTM() {
		GTManager.getInstance().initGTM(this.getApplicationContext());
	}

	public void initCrashlytics(){
		// Only fetches the Crashlytics instance; no keys, user data or collection settings are
		// applied here.
		FirebaseCrashlytics.getInstance();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static void setRezolveGotoScanned(boolean isRezolveScanned){
		MyApp.isRezolveScanned = isRezolveScanned;
	}

	public static boolean getIsRezolveGotoScan(){
		return isRezolveScanned;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs multidex support right after the base context is attached and before onCreate,
		// so classes in secondary dex files can load.
		MultiDex.install(this);
	}

	public static MyAppController getController() { return controller; }
	public static AppDAO getDAO() {
		return dao;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape counts as HD only when width >= 1280 and height > 720, and portrait only when
		// width >= 800 and height > 1024. For example, a 1280x720 landscape screen gets
		// ConfigLandscape1024x600, because 720 is not greater than 720.
		int orientation = getOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (getScreenWidth() >= 1280 && getScreenHeight() > 720) { // HD
				config = new ConfigLandscape1280x800();
			} else
				config = new ConfigLandscape1024x600();
		} else { // ORIENTATION_PORTRAIT
			if (getScreenWidth() >= 800 && getScreenHeight() > 1024) {// HD
				config = new ConfigPortrait1280x800();
			} else
				config = new ConfigPortrait1024x600();
		}

	}
	public static Config Config() {
		// Display metrics are re-read first. The thresholds then differ from
		// onConfigurationChanged: landscape height must exceed 730, and portrait height must be at
		// least 1050. For example, a portrait 800x1030 screen is HD there but not here. Each call
		// builds a new Config and overwrites the static field.
		setDisplayMetrics();
		int orientation = getOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (getScreenWidth() >= 1280 && getScreenHeight() > 730) { // HD
				config = new ConfigLandscape1280x800();
			} else {
				config = new ConfigLandscape1024x600();
			}
		} else { // ORIENTATION_PORTRAIT
			if (getScreenWidth() >= 800 && getScreenHeight() >= 1050) {// HD
				config = new ConfigPortrait1280x800();
			} else {
				config = new ConfigPortrait1024x600();
			}
		}

		return config;
	}

	public static String toContentCacheURL(String url, String sectionId,
										   String filename) {

		// strips a leading "http://" and maps the rest under the content provider
		if (url.startsWith("http://")) {
			return "content://tw.com.melmerio.anr.provider/" + sectionId
					+ "/" + filename + "/" + url.substring(7);
		} else
			return "content://tw.com.melmerio.anr.provider/" + sectionId
					+ "/" + filename + "/" + url;
	}

	/**
	 * Creates the cache directory if needed and overwrites any existing file of this name. IO
	 * errors are printed and swallowed, so the caller learns of a failure only from the closing
	 * log line, which reports whether the file exists.
	 */
	public static void saveFile(String filename, String fileString) {
		FileOutputStream fos = null;
		try {
			File dirFile = new File(getCacheDirPath());
			if (!dirFile.exists()) {
				Logger.d(TAG, "make directory : " + getCacheDirPath());
				dirFile.mkdirs();
			}
			File file = new File(dirFile + "/" + filename);

			fos = new FileOutputStream(file);
			fileString.getBytes();
			fos.write(fileString.getBytes());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d(TAG, "save file :" + filename + " is " + new File(getCacheDirPath() + "/" + filename).exists());
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete removes only empty
	 * directories; the results of delete are ignored.
	 */
	public static void DeleteFile(File file) {
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (File f : files) {
				DeleteFile(f);
			}
		}
		file.delete();
	}

	/**
	 * Returns null when the file is absent, otherwise its bytes decoded as UTF-8; open and read
	 * errors propagate to the caller.
	 */
	public static String readFile(String filename) throws Exception {

		if(!new File(getCacheDirPath() + "/" + filename).exists())
			return null;

		byte[] result;
		FileInputStream fis = new FileInputStream(getCacheDirPath() + "/" + filename);
		result = new byte[fis.available()];
		fis.read(result);

		fis.close();
		if (new File(getCacheDirPath() + "/" + filename).exists()) {
			Log.d(TAG, "read file" + filename);
		}
		return new String(result, "UTF-8");
	}

	public static boolean isHaveFile(String filename) {
		return new File(getCacheDirPath() + "/" + filename).exists();
	}

	public static File getFile(String filename) {
		return new File(getCacheDirPath() + "/" + filename);
	}

	/**
	 * Puts joiner only between elements. For example, {a,b,c} joined with "," gives a,b,c, and an
	 * empty array gives an empty string.
	 */
	public static String JoinString(String[] strs, String joiner) {
		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < strs.length; i++) {
			if (i != 0)
				buff.append(joiner);
			buff.append(strs[i]);
		}

		return buff.toString();
	}
	/**
	 * Reads the top activity of the first task returned by getRunningTasks(1); this requires at
	 * least one running task, or get(0) throws.
	 */
	public static String getCurrentActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		return componentInfo.getClassName();
	}
	public static void setCurrentActivityName(String activityName) {
		// Stored under the key CurrActivityName, which the no-argument getCurrentActivityName
		// reads back, returning an empty string when nothing was stored.
		saveSetting("CurrActivityName", activityName);
		Log.e(TAG, "Set Current Activity Name = " + activityName);
	}

	public static String getCurrentActivityName() {
		String currActivityName = getStrSetting("CurrActivityName", "");
		Log.e(TAG, "Get Current Activity Name = " + currActivityName);

		return currActivityName;
	}
	public static String getAppVersionName()
	{
		try
		{
			// Not finding the app's own package is unexpected, so the checked exception is
			// rethrown unchecked.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	public static void goToAppUpdateDownload()
	{
		 final String appPackageName = context.getPackageName();
		try
		{
			// Tries the market: scheme first and falls back to the store web page only when no app
			// can handle it. NEW_TASK is needed because these intents are started from an
			// application context, not an activity.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);

		}
		catch (ActivityNotFoundException anfe)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName ));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);

		}
	}
	public static void UpLog(String message){
		try {
			// The message is sent as a Uri.encode-encoded query parameter, along with the key from
			// WMDevices.generateWMAppKEY. The call is enqueued, so this method returns at once and
			// the outcome is only logged.
			String url = "https://applog.example/api/write_app_log?platform=android"+
					"&uuid="+ WMDevices.generateWMAppKEY(context)+
					"&message="+Uri.encode(message);
			Request request = new Request.Builder()
					.url(url)
					.build();
			OkHttpClient client = new OkHttpClient();
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					e.printStackTrace();
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					Log.d("MyappLog-OK", response.toString());
					// The body is never read; closing the response releases its connection.
					response.close();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "e: " + e.getMessage());
			e.printStackTrace();
		}
	}

	// Fetches the product list and keeps the SKUs of active products in billingID.
	public static void onProductList(){
		String url_list = "https://iap-api.example/androidiap/GetProductList?bid=PicassoPhone";
		Request request2 = new Request.Builder()
				.url(url_list)
				.build();
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.build();
		final Call call = okHttpClient.newCall(request2);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("連線失敗", "連線失敗!" + e.getMessage());
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Gson gson = new Gson();
				// peekBody reads up to the whole body without consuming the response.
				ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
				try {
					PurchaseResponseVO responseStockVO = gson.fromJson(responseBody.string(), PurchaseResponseVO.class);
					ArrayList<String> arrayList = new ArrayList<>();
					// Keeps only products whose status is exactly "active", in response order. For
					// example, statuses active, inactive, active keep the first and third SKUs.
					for(int i=0;i<responseStockVO.getInappproduct().size();i++){
						if(responseStockVO.getInappproduct().get(i).getStatus().equals("active")){
							arrayList.add(responseStockVO.getInappproduct().get(i).getSku());
						}
					}
					String[] strings = arrayList.toArray(new String[0]);
					// Written from an OkHttp worker thread, so readers may see null or the
					// previous array until this runs; a parse error leaves the old value in place.
					billingID = strings;
					for(String i:strings){
						Log.i("$$$$","$$$$$$$_連線成功 = "+i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static void _queryPurchasesAsync(){
		try {
			Log.i("連線失敗","連線失敗!"+(inAppPurchase == null));
			// Binds the billing helper to the current activity before starting Google Play setup;
			// any exception is printed and swallowed.
			inAppPurchase.setActivity(getActivity());
			inAppPurchase.initGooglePlay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns an unexecuted Call on a fresh client; the caller must execute or enqueue it.
	 */
	public static Call getOkHttpClientWithRequest(String url){
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.build();
		Request request = new Request.Builder()
				.url(url)
				.build();
		final Call call = okHttpClient.newCall(request);
		return call;
	}

	public static SharedPreferences getSharedPreferences() {
		// Default preferences of the application context, the same store that initDonateVisible
		// writes to.
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext().getApplicationContext());
	}
	public static void initDonateVisible(){
		// The preferences are captured before going async. runAsync only enqueues the call, so the
		// request itself runs on OkHttp's dispatcher.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		CompletableFuture.runAsync(() -> {
			Call call = getOkHttpClientWithRequest("https://iap-api.example/App/GetEnableCheck");
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					Log.i("getOkHttpClientWithRequest", "getOkHttpClientWithRequest_連線失敗 = " + e.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					Gson gson = new Gson();
					List<DonateShowHideVO> DonateShowHideVOList = new ArrayList<>();
					// This must equal an entry's OsVer exactly for that entry's switch to apply.
					String versionName = getAppVersionName();
					ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
					try {
						JsonArray jsonArray = JsonParser.parseString(responseBody.string()).getAsJsonArray();
						// Keeps entries whose Name equals this package name and whose Platform is
						// exactly "Android".
						for (JsonElement jsonElement : jsonArray) {
							DonateShowHideVO donateShowHideVO = gson.fromJson(jsonElement, DonateShowHideVO.class);
							if (donateShowHideVO.getName().equals(MyApp.getInstance().getPackageName())) {
								if (donateShowHideVO.getPlatform().equals("Android")) {
									DonateShowHideVOList.add(donateShowHideVO);
								}
							}
						}
						Log.i("getOkHttpClientWithRequest", "versionName_MYAPP = "+versionName);
						Log.i("getOkHttpClientWithRequest", "getPackageName_MYAPP = "+MyApp.getInstance().getPackageName());
						// Walks the kept entries in response order. Each non-matching entry writes
						// false, and the first entry whose OsVer equals versionName writes Enabled
						// == 1 and returns. For example, entries 1.0 and 2.0, both enabled, with
						// version 2.0 first write false and then true. With no kept entries,
						// nothing is written.
						for (DonateShowHideVO i : DonateShowHideVOList) {
							if (versionName.equals(i.getOsVer())) {
								Log.i("getOkHttpClientWithRequest", "現在API是開 = " + (i.getEnabled() == 1));
								sharedPreferences.edit().putBoolean("check_click_new", false).apply();
								sharedPreferences.edit().putBoolean("show_donate_from_api",  (i.getEnabled() == 1)).apply();
								return;
							} else {
								Log.i("getOkHttpClientWithRequest", "現在API是開(沒抓到版號) = " + (i.getEnabled() == 1));
								sharedPreferences.edit().putBoolean("check_click_new", false).apply();
								sharedPreferences.edit().putBoolean("show_donate_from_api",  false).apply();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		});
	}

	/**
	 * Empty hook called last in onCreate.
	 */
	public void initRezolveScanApplication() {
	}

	// for the screens of other versions: Universal ImageLoader and the maker's ImageLoader
	private static com.zaldano.android.util.ImageLoader imageLoader;

	public void initUniversalImageLoader() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static com.zaldano.android.util.ImageLoader getImageLoader() {
		if (imageLoader == null)
			imageLoader = new com.zaldano.android.util.ImageLoader(30);
		return imageLoader;
	}

	/** Universal ImageLoader options showing stubImage (0: none) while loading and on failure */
	public static DisplayImageOptions ImageOptions(int stubImage) {
		// RGB_565 uses half the per-pixel memory of ARGB_8888 and drops alpha; results are cached
		// both in memory and on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(stubImage)
				.showImageForEmptyUri(stubImage)
				.showImageOnFail(stubImage)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
