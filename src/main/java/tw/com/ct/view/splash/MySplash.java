/*
 * Splash screen whose doInit runs off the main thread and does several jobs: it sets up the app,
 * picks a default web font size from the screen size, clears old cache data, calls an event
 * service and requests a messaging token. Back on the main thread, doSuccess decides where to go.
 * When the device is online and the launching intent carried a web address, that page opens in a
 * dialog; otherwise the published app version is checked and an update is offered when it is
 * newer. Most paths end in goToNextActivity, which opens Issue2 and finishes, but accepting an
 * update opens the download instead. mWebUrl is the shared state: intents set it, and closing the
 * web dialog clears it.
 */
package tw.com.ct.view.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.AppException;
import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;
import tw.com.ct.data.AppVersionModel;
import tw.com.ct.data.CurrentEventStatus;
import tw.com.ct.ga.GTManager;
import tw.com.ct.manager.CleanCacheManager;
import tw.com.ct.view.issue.Issue2;

public class MySplash extends Splash {

	private Context mContext;
	private WebView wv_push;
	private ProgressBar progress_loading;
	private String mWebUrl;
	/**
	 * Fallback web text size chosen in doInit, used when no font_size setting is stored.
	 */
	int mDefaultFontSize;
	/**
	 * Static, so it outlives this instance; openWebDialog cancels a dialog that is still showing
	 * before replacing it.
	 */
	public static Dialog mDialog;
	private CurrentEventStatus CES;
	private CleanCacheManager mCleanCacheManager;

	@Override
	protected AppException doInit() {
		MyApp.init(this);
		
		int value = MyApp.getDeviceSizeType(this);
		// A size value at or above the xlarge constant gives 16, exactly the large constant gives
		// 14, and anything else gives 12.
		if(value >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
			mDefaultFontSize = 16;
		}else{
			if(value == Configuration.SCREENLAYOUT_SIZE_LARGE){
				mDefaultFontSize = 14;
			}else{
				mDefaultFontSize = 12;
			}
		}
		
		mContext = this;

                // Read here so that mWebUrl is already set when doSuccess runs after this method
                // returns.
                getPushIntent();

		// An AppException from any step is returned to the base class, which shows it and closes
		// the screen. An IOException from the event request is only printed, so init still counts
		// as a success, but the token request after it is skipped.
		try {
			GTManager.getInstance().initGTM(this.getApplicationContext());
			MyApp.getController().init(this);
			
			mCleanCacheManager = new CleanCacheManager(this);
			//清除無用的紀錄
			mCleanCacheManager.deleteAppCacheDatas();

			// get current event status here
			final Request request = new Request.Builder()
				.url("http://api.newsapp.example/event/API/EventService.asmx/CurrentEventStatus")
				.get()
				.build();

			OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10,TimeUnit.SECONDS)
			    .readTimeout(30,TimeUnit.SECONDS)
				.build();
			final okhttp3.Call call = mOkHttpClient.newCall(request);
			// A blocking call is allowed here because doInit runs on the background task; the
			// timeouts limit how long a stalled server keeps the splash waiting.
			final okhttp3.Response response = call.execute();
			final String results = response.body().string();
			Log.v("Current Event Status", "response: " +results );

			if ( results.contains("null") ||  results.contains("html" ) ){
				MyApp.saveSetting("Event Status", "No Event");

			} else {
				MyApp.saveSetting("Event Status", "No Event");
			}

		// The token is only logged; the listener runs later, after doInit has already returned.
		Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
		tokenTask.addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					Log.e("getResult", "getInstanceId failed = " + task.getException());
					return;
				}

				Log.e("getResult", "token received");
			}
		});

		} catch (AppException e) {
			return e;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void doSuccess() {
		// Failures in the purchase refresh are printed and never stop navigation.
		try {
			if(null != MyApp.inAppPurchase){
				MyApp._queryPurchasesAsync();			
				MyApp.onProductList();				
				MyApp.initDonateVisible();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (MyApp.isNetworkAvailable()) {

			String packageName = mContext.getPackageName();
			
			// A pushed address takes priority over the version check, and the version check runs
			// only when the package name is non-empty.
			if(mWebUrl != null){
				openWebDialog();
			}else{
				if (!TextUtils.isEmpty(packageName)) {
					checkAppVerAndUpdate();
				} else {
					goToNextActivity();
				}	
			}				
		} else {
			goToNextActivity();
		}		
	}
	
	/**
	 * The flags reuse an Issue2 that is already on top and clear any activities above it. Calling
	 * finish removes the splash, so pressing back does not return to it. This method is called
	 * from the main thread and also directly from OkHttp's callback thread.
	 */
	private void goToNextActivity(){
		// a splash closed meanwhile (a back press, a rotation) opens nothing when its version check answers
		if (isDestroyed()) {
			return;
		}
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("CES",CES);
		Intent i = new Intent();
		i.setClass(MySplash.this, Issue2.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(mBundle);
		MySplash.this.startActivity(i);

		MySplash.this.finish();
	}

	/**
	 * The version document is fetched asynchronously and OkHttp calls back on its own thread. For
	 * that reason the update dialog goes through runOnUiThread, while goToNextActivity is called
	 * directly.
	 */
	private void checkAppVerAndUpdate() {

		String appVersionUrl = Config.getAppVersionUrl(mContext);

		final Request request = new Request.Builder()
				.url(appVersionUrl)
				.get()
				.build();





		OkHttpClient mOkHttpClient = new OkHttpClient();
		Call call = mOkHttpClient.newCall(request);

		//異步使用enqueue
		call.enqueue(new Callback()
		{

			@Override
			public void onFailure(Call call, IOException e) {
				// A failed request never holds the user back; they simply continue to the next
				// screen.
				goToNextActivity();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseText = response.body().string();

				String appVersion = null;

				// an empty response leaves appVersion null, which continues to the next screen below
				if (responseText != null && !responseText.equals("null") &&
						!responseText.equals("{}")) {
					try {
						JSONObject json = new JSONObject(responseText);
						AppVersionModel verModel = AppVersionModel
								.newInstance(json);
						appVersion = verModel.getAndroidVer();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Only a published version newer than the installed one opens the dialog. An equal
				// or older version, unparsable JSON or a missing field all continue to the next
				// screen.
				if (!TextUtils.isEmpty(appVersion)) {
					String versionName = MyApp.getAppVersionName();

					if (compareVersions(appVersion, versionName) > 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								// The activity may have been destroyed while the request was in
								// flight, and showing a dialog on it would fail.
								if (!isDestroyed()) {
									openAppUpdateInfoDialog(mContext);
								}
							}
						});
					} else {
						goToNextActivity();
					}
				} else {
					goToNextActivity();
				}
			}
		});
	}

	// compares dotted versions part by part, each by the number its digits start with (none or a missing part is 0)
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// The regex drops leading zeros and keeps only the leading digits, so "007b" becomes
			// "7" and "beta" becomes "".
			String x = i < pa.length ? pa[i].replaceAll("^0*(\\d*).*$", "$1") : "";
			String y = i < pb.length ? pb[i].replaceAll("^0*(\\d*).*$", "$1") : "";
			// A part with more digits is larger, and parts of equal length compare as text, which
			// matches numeric order. For example, with "1.10" against "1.9" the second parts are
			// "10" and "9", giving 2 - 1 = 1, so the first version is newer.
			int d = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. OK opens the update download and
	 * closes the splash without reaching Issue2; Cancel continues as if no update existed.
	 */
	public Dialog openAppUpdateInfoDialog(Context context) {

		String titel = mContext.getResources().getString(R.string.title_go_to_app_update);
		String msg = mContext.getResources().getString(R.string.msg_to_app_update_msg);

		return new AlertDialog.Builder(context)
				.setTitle(titel)
				.setMessage(msg)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								MyApp.goToAppUpdateDownload();
								finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
									goToNextActivity();
							}
						}).setCancelable(false).show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Log.e("onNewIntent", "is on onNewIntent");
		
		// setIntent must come first so that getPushIntent reads the new extras.
		setIntent(intent);

		getPushIntent();

		// The base class's onNewIntent released the previous init task if it had finished, so this
		// call starts the init again.
		onResume();
	}

	private void getPushIntent(){

		// a pushed page is a web page: no other kind of address opens in the web dialog
		if ( getIntent() != null && URLUtil.isNetworkUrl(getIntent().getStringExtra("url")) )
		{
			// A non-web extra leaves mWebUrl as it was instead of clearing it.
			mWebUrl = getIntent().getStringExtra("url");
			Log.e("WebUrl",mWebUrl);
		}
	}

	private void openWebDialog() {

		if (mDialog != null ){
			if (mDialog.isShowing() ){
				mDialog.cancel();
			}
			mDialog = null;
		}


		mDialog = new Dialog(mContext,R.style.NoTitleDialog );
		mDialog.setContentView(R.layout.dialog_push_web);
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The dialog cannot be cancelled, so it is left only through the close icon or the error
		// dialog, and both continue to Issue2.
		mDialog.setCancelable(false);

		RelativeLayout web_layout = mDialog.findViewById(R.id.webLayout);
		wv_push = mDialog.findViewById(R.id.wv_push);
		progress_loading = mDialog.findViewById(R.id.progress_loading);
		ImageView close = mDialog.findViewById(R.id.img_close);
		progress_loading.setVisibility(View.INVISIBLE);

		int fz = MyApp.getIntSetting("font_size",mDefaultFontSize);

		wv_push.getSettings().setSupportZoom(true);
		wv_push.getSettings().setUseWideViewPort(true);
		wv_push.getSettings().setBuiltInZoomControls(true);
		wv_push.getSettings().setJavaScriptEnabled(true);
		wv_push.getSettings().setDisplayZoomControls(false);
		wv_push.getSettings().setLoadWithOverviewMode(true);
		wv_push.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_push.getSettings().setDefaultTextEncodingName("utf-8");
		wv_push.getSettings().setDomStorageEnabled(true);
		wv_push.setWebViewClient(new PushWebClient());
		wv_push.setWebChromeClient(new PushWebChromeClient());
		wv_push.getSettings().setDefaultFontSize(fz);
		wv_push.getSettings().setBlockNetworkImage(false);
		// Images stay off while a page loads. They are switched on when the page finishes or
		// progress passes 97, so text renders before images are fetched.
		wv_push.getSettings().setLoadsImagesAutomatically(false);
		wv_push.getSettings().setAllowFileAccess(false);

		if(mWebUrl != null && !"".equals(mWebUrl)){
			wv_push.loadUrl(mWebUrl);
		}
		
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv_push != null ) {
					// The web view is destroyed before the dialog closes. Clearing mWebUrl means a
					// later doSuccess takes the version path rather than reopening this page.
					wv_push.removeAllViews();
					wv_push.destroy();
				}
				mWebUrl = null;
				mDialog.cancel();				
				goToNextActivity();
			}
		});
		
		mDialog.show();
	}    
  
	
	 private class PushWebClient extends WebViewClient  {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// a link opens here only when it is a web page
				if (URLUtil.isNetworkUrl(url)) {
					view.loadUrl(url);
				}
				// Returning true stops the web view from loading the link itself: web links are
				// loaded here by hand and any other scheme is dropped.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(wv_push != null ){
					wv_push.getSettings().setLoadsImagesAutomatically(true);
				}
				if(progress_loading != null){
					progress_loading.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(progress_loading != null){
					progress_loading.setVisibility(View.VISIBLE);
				}
				if(wv_push != null ){
					wv_push.getSettings().setLoadsImagesAutomatically(false);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
			        String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error raises the network-error dialog, and its OK button continues to
				// Issue2.
				openInfoDialog(mContext);
			}
		}

	
	private class PushWebChromeClient extends WebChromeClient{
		
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult finalRes) {
			Log.v("JsAlert", ""+message);
			new android.app.AlertDialog.Builder(view.getContext())
        	.setMessage(message)
        	.setPositiveButton(android.R.string.ok,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					finalRes.confirm();
    					dialog.dismiss();
    				}
    			}
			)
        	.setCancelable(false)
        	.create()
        	.show();
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Log.v("JsConfirm", ""+message);			
			// Returning false leaves confirm, prompt and before-unload dialogs to the web view's
			// default handling.
			return false;
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Log.v("JsPrompt", ""+message);
			return false;
		}
		
		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			Log.v("JsBeforeUnload", ""+message);			
			return false;
		}
		
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			super.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
			return true;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.v("title", ""+title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress above 97 counts as loaded: images are enabled and the spinner is hidden,
			// just as in onPageFinished.
			if(newProgress > 97 && newProgress <= 100){
				if(wv_push != null ){
					wv_push.getSettings().setLoadsImagesAutomatically(true);
				}
				if(progress_loading != null){
					progress_loading.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		
	}
	
	public Dialog openInfoDialog(Context context)
	{		
		// With a null context nothing is shown and the method returns null.
		if(context != null){
				
			String titel = context.getResources().getString(R.string.title_network_err);
			
			String msg = context.getResources().getString(R.string.msg_request_failure_err);
			
			return new AlertDialog.Builder(context)
		        .setTitle(titel)
		        .setMessage(msg)
		        .setPositiveButton(R.string.ok,
		           new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
						goToNextActivity();
		                      }
		                  })
		        .setCancelable(false).show();			
		}else{
			return null;
		}		
	}		
}
