/*
 * Shows one push item's page in a WebView inside a pager fragment. The host calls load to hand
 * over the activity, model and position. When the fragment becomes the visible page,
 * setUserVisibleHint starts a RefreshBrowserTask that takes the model's URL and loads it; hiding
 * the page cancels that task and blanks the browser. PushPageWebClient drives the loading
 * indicator and image loading around each page load, and once a page finishes it posts
 * mSavedUidRunnable to record the model's uid in the PUSH_UID_LIST setting. The static parentAct,
 * isVisible and mRefreshBrowserTask are shared by every page instance, so the last page to set
 * them wins.
 */
package tw.com.ct.view.push_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.PushListModel;

// Page Fragment Class To Push page browser.
public class PushItemPage extends Fragment {
	
	private static final String LOGTAG = "PushItemPage";
	
	/**
	 * Taken from the container in onCreateView, so it stays null until the view exists;
	 * openInfoDialog skips showing a dialog while it is null.
	 */
	private Context mContext;
	/**
	 * Set by load, and cast to PushPagerActivity when an error dialog's OK button is pressed.
	 */
	public static Activity parentAct;
	private PushListModel mCurModel;
	private int mCurPosition;
	/**
	 * Default text size applied in onCreateView and changed later through setFontSize.
	 */
	private int mFontSize = 12;
	/**
	 * Separator between uids inside the stored PUSH_UID_LIST string.
	 */
	private String mSperator = "/";
	private WebView mWebBrowser;
	private ProgressBar mProgressLoadingIndicator;
	/**
	 * Created in onCreateView; onPageFinished posts the uid-saving runnable on it and
	 * onPageStarted removes it again.
	 */
	private Handler mHandler;
	
	// Public
	public static RefreshBrowserTask mRefreshBrowserTask;
    public static boolean isVisible = false;
    /**
     * Adds the current model's uid to the separator-joined list saved under PUSH_UID_LIST, keeping
     * each uid once. The loop stops at the first entry equal to the uid, or at the first "null"
     * entry, which is overwritten in place; only when neither is found does the array grow by one
     * with the uid at the end. Example: saved "a/null/c" with uid "b" becomes "a/b/c", "a/c"
     * becomes "a/c/b", and "a/b" is saved unchanged.
     */
    public Runnable mSavedUidRunnable = new Runnable() {
  		@Override
  		public void run() {
  			if (mCurModel != null) {
  				String uid = mCurModel.getUid();
  			
  				String saved = MyApp.getStrSetting(MyApp.PUSH_UID_LIST, null);
  				String[] array = saved.split(mSperator);
  				int len = array.length;
  				int i = 0;
  				boolean isFound = false;
  				boolean isAdded = false;
  				for ( ;i < len; i++) {
  					String s = array[i];
  					if (uid.equals(s)) {
  						isFound = true;
  						break;
  					} else {
  						if (s == null || "null".equals(s)) {
  							array[i] = uid;
  							isAdded = true;
  							break;
  						}
  					}
  				}
  				
  				if (!isFound && !isAdded) {
  					// Increase the Array.
  					int newLen = len + 1;
  				
  					String[] newArray = new String[newLen];
  					for (int j = 0; j < newLen; j++) {
  						if (j == len) {
  							newArray[j] = uid;
  						} else {
  							newArray[j] = array[j];
  						}
  					}
  				
  					saved = MyApp.JoinString(newArray, mSperator);
  				} else {
	  				saved = MyApp.JoinString(array, mSperator);
  				}
  			
  				MyApp.saveSetting(MyApp.PUSH_UID_LIST, saved);
  			}
  		}
      };
    
    /**
     * Visibility alone decides whether this page loads or stops, so only the page being shown
     * keeps a live load. A new task starts only once load has supplied a model; on hide, the
     * static task is cancelled whichever page started it, then the browser is stopped.
     */
    @Override 
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser); 
		isVisible = false;

        if(getUserVisibleHint()) {
        	isVisible = true;
        }

        if(isVisible) {
        	if (mCurModel != null) {
        		mRefreshBrowserTask = new RefreshBrowserTask();
        		mRefreshBrowserTask.execute(mCurModel);
        	}
        } else {
        	if (mRefreshBrowserTask != null) {
				mRefreshBrowserTask.cancel(true);
        	}
			
			stopWebBrowser();
        }
    }
    
    /**
     * Stores the size for the next onCreateView and applies it at once when the browser already
     * exists.
     */
    public void setFontSize(int newSize) {
    	mFontSize = newSize;
    	
    	if (mWebBrowser != null) {
        	WebSettings settings = mWebBrowser.getSettings();
    		settings.setDefaultFontSize(mFontSize);
    	}
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// mHandler and mContext are created here, so the WebView callbacks and the dialogs depend
    	// on this having run.
    	mHandler = new Handler();
    	mContext = container.getContext();
    	
    	ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.section_page, container, false);
    	
    	mWebBrowser = rootView.findViewById(R.id.wvBrowser);
    	WebSettings webSettings = mWebBrowser.getSettings();
    	webSettings.setSupportZoom(true);
    	webSettings.setUseWideViewPort(true);
    	webSettings.setBuiltInZoomControls(true);
    	webSettings.setDomStorageEnabled(true);
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setDisplayZoomControls(false);
    	webSettings.setLoadWithOverviewMode(true); // AdjustScreen.
    	webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // allow JS windows.
    	webSettings.setDefaultTextEncodingName("utf-8");
    	webSettings.setDomStorageEnabled(true);
    	webSettings.setBlockNetworkImage(false);
    	webSettings.setLoadsImagesAutomatically(false);
    	webSettings.setAllowFileAccess(true);
    	
    	// These clients supply the loading indicator, the uid saving, the error dialog and the
    	// JavaScript dialog handling.
    	mWebBrowser.setWebViewClient(new PushPageWebClient());
    	mWebBrowser.setWebChromeClient(new PushPageWebChromeClient());
    	
		webSettings.setDefaultFontSize(mFontSize);
    	webSettings.setLoadsImagesAutomatically(true);
    	
    	mProgressLoadingIndicator = rootView.findViewById(R.id.loadingIndicator);
    	// Stays hidden until onPageStarted shows it for a load.
    	mProgressLoadingIndicator.setVisibility(View.INVISIBLE);
    	
        return rootView;
    }
    
    /**
     * Only stores its arguments; loading waits until setUserVisibleHint reports the page visible.
     */
    public void load(Activity activity, PushListModel push, int pagerPosition) {
    	parentAct = activity;
    	mCurModel = push;
    	mCurPosition = pagerPosition;
    }
    
	/**
	 * Blanks the page and history but keeps the WebView, so a later visible hint can load into it
	 * again.
	 */
	public void stopWebBrowser() {
		if (mWebBrowser != null) {
			mWebBrowser.stopLoading();
			mWebBrowser.loadUrl("about:blank");
			mWebBrowser.clearHistory();
			mWebBrowser.removeAllViews();
			mWebBrowser.destroyDrawingCache();
		}
		
		if (mProgressLoadingIndicator != null && mProgressLoadingIndicator.isShown()) {
			mProgressLoadingIndicator.setVisibility(View.INVISIBLE);
		}
	}
    
	/**
	 * Unlike stopWebBrowser, this destroys the WebView and drops both views; afterwards
	 * setFontSize, RefreshBrowserTask and the clients skip the browser through their null checks.
	 */
	public void clearWebBrowser() {
		if (mWebBrowser != null) {
			mWebBrowser.stopLoading();
			mWebBrowser.loadUrl("about:blank");
			mWebBrowser.clearHistory();
			mWebBrowser.removeAllViews();
			mWebBrowser.destroyDrawingCache();
			mWebBrowser.destroy();
			mWebBrowser = null;
		}
		
		if (mProgressLoadingIndicator != null) {
			if (mProgressLoadingIndicator.isShown()) {
				mProgressLoadingIndicator.setVisibility(View.INVISIBLE);
			}
			
			mProgressLoadingIndicator = null;
		}
	}
	
	/**
	 * The background step only reads the model's URL; onPostExecute runs on the UI thread and does
	 * the load there.
	 */
	public class RefreshBrowserTask extends AsyncTask<PushListModel, Void, String> {
    	
    	PushListModel mPushModel;
    	
		@Override
		protected String doInBackground( PushListModel... params ) {
			
			mPushModel = params[0];
			return mPushModel.getUrl();
		}
		
		@Override
		protected void onPostExecute(String result) {
			// When offline, the network error dialog is shown, and its OK button leads back home
			// through the host activity.
			if (MyApp.isNetworkAvailable()) {
				// A null or empty URL leaves the browser as it is.
				if (result != null && !"".equals(result)) {
					// Loading.
					if (mWebBrowser != null) {
						mWebBrowser.loadUrl(result);
					} else {
						// A cleared browser means the view is gone, so the shared task is
						// cancelled instead of loading.
						mRefreshBrowserTask.cancel(true);
					}
				}
			} else {
				String errTitle = parentAct.getResources().getString(R.string.title_network_err);
				String errmsg   = parentAct.getResources().getString(R.string.msg_network_err);
				openInfoDialog(mContext, errTitle, errmsg);
				
				mRefreshBrowserTask.cancel(true);
			}
		}
    }
	
	private class PushPageWebClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (mWebBrowser != null) {
				WebSettings settings = mWebBrowser.getSettings();
				settings.setLoadsImagesAutomatically(true);
			}
			
			if (mProgressLoadingIndicator != null) {
				mProgressLoadingIndicator.setVisibility(View.INVISIBLE);
			}
			
			// Save the push UID into the read list setting.
			mHandler.post(mSavedUidRunnable);
		}
 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			if (mSavedUidRunnable != null) {
				mHandler.removeCallbacks(mSavedUidRunnable);
			}
			
			if (mWebBrowser != null) {
				WebSettings settings = mWebBrowser.getSettings();
				settings.setLoadsImagesAutomatically(false);
			}
			
			if (mProgressLoadingIndicator != null) {
				mProgressLoadingIndicator.setVisibility(View.VISIBLE);
			}
		}
 
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			if (mProgressLoadingIndicator != null) {
				mProgressLoadingIndicator.setVisibility(View.INVISIBLE);
			}
			
			String errTitle = mContext.getResources().getString(R.string.title_network_err);
			String errmsg   = mContext.getResources().getString(R.string.msg_request_failure_err);
			openInfoDialog(mContext, errTitle, errmsg);
		}
	}
	
	private class PushPageWebChromeClient extends WebChromeClient {
		
		@Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
			Log.v("JsAlert", "" + message);
    		new AlertDialog.Builder(view.getContext())
    		     .setMessage(message)
    		     .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    		     {
    		       public void onClick(DialogInterface dialog, int which)
    		       {
    		          result.confirm();
    		          dialog.dismiss();
    		       }
    		     }).setCancelable(false).create().show();
    		return true;
        }
		
		@Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
			Log.v("JsConfirm", "" + message);
			return false;
        }
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        	Log.v("JsPrompt", "" + message);
			return false;
		}
		
		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        	Log.v("JsBeforeUnload", "" + message);
			return false;
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			
			String msg = consoleMessage.message();
			int lineNumber = consoleMessage.lineNumber();
			String sourceID = consoleMessage.sourceId();
			
			Log.i("[WebView]", String.format("[%s] sourceID: %s lineNumber: %d message: %s", consoleMessage.message() , sourceID , lineNumber , msg));
			
			return super.onConsoleMessage(consoleMessage);
		}
		
		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			Log.i("[WebView]", String.format("sourceID: %s lineNumber: %d message: %s", sourceID, lineNumber, message));
			super.onConsoleMessage(message , lineNumber , sourceID);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) { 
			Log.v("title", "" + title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Near the end of a load (98 to 100 percent), image loading is turned back on before
			// onPageFinished.
			if (progress > 97 && progress <= 100) {
				if (mWebBrowser != null) {
					WebSettings settings = mWebBrowser.getSettings();
					settings.setLoadsImagesAutomatically(true);
				}
			}
		}
	}

    /**
     * Shows the dialog and returns it only when a context is given; otherwise it returns null. The
     * OK button does nothing unless parentAct is set; then it treats parentAct as a
     * PushPagerActivity and calls its clearPageWebBrowser and returnHome.
     */
    public Dialog openInfoDialog(Context context, String title, String msg) {
    	
    	if (context != null) {
	        return new AlertDialog.Builder(context)
	        .setTitle(title)
	        .setMessage(msg)
	        .setPositiveButton(R.string.ok,
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	  	if (parentAct != null) {
		        	  	dialog.cancel();
		          		PushPagerActivity pushPgActivity = (PushPagerActivity) parentAct;
		        	  	pushPgActivity.clearPageWebBrowser();
		        	  	pushPgActivity.returnHome();
	        	  	}
	          }
	         }
	        )
	        .setCancelable(false)
	        .show();
    	}
    	
    	return null;
    }
}
