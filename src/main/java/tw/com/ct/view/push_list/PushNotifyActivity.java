/*
 * Shows the page named by a push message's "url" extra in a full-screen WebView with a loading
 * spinner and a close button, and is torn down as soon as it leaves the foreground. onCreate reads
 * the URL, configures the WebView, then loads it, or goes straight home when there is no URL. The
 * WebView, spinner, close button and context sit in static fields that both client classes read,
 * and clearWebBrowser nulls the view fields, so callbacks check them first. Closing, pressing back
 * and confirming a load-error dialog all end in returnHome, which opens Issue2 and finishes this
 * screen.
 */
package tw.com.ct.view.push_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.view.issue.Issue2;

public class PushNotifyActivity extends Activity {

    private static Context mContext;
    /**
     * Default WebView font size, used only when no "font_size" setting is saved.
     */
    int mDefaultFontSize;

    private static WebView mWebview_Push;
    private static ImageView mImg_Close;
    private static ProgressBar mProgress_Loading;

    private String mWebUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_notify);

        mContext = PushNotifyActivity.this;

        MyApp.init(PushNotifyActivity.this);

        // Larger screen classes get larger default text: at least XLARGE gives 16, exactly LARGE
        // gives 14, and anything smaller gives 12.
        int max_screen = MyApp.getDeviceSizeType(PushNotifyActivity.this);
        if(max_screen >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
            mDefaultFontSize = 16;
        }else if(max_screen == Configuration.SCREENLAYOUT_SIZE_LARGE){
            mDefaultFontSize = 14;
        }else{
            mDefaultFontSize = 12;
        }

        // Order matters: ProcEvent reads the mWebUrl set by getPushIntent and uses the views Init
        // looks up.
        getPushIntent();
        Init();
        ProcEvent();

    }

    /**
     * Leaves mWebUrl unchanged when the intent has no "url" extra.
     */
    private void getPushIntent(){
        if(getIntent() != null && getIntent().getStringExtra("url") != null) {
            mWebUrl = getIntent().getStringExtra("url");
            Log.e("WebUrl", mWebUrl);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        mWebUrl = null;
        clearWebBrowser();
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected  void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent", "is on onNewIntent");
        // Replaces the stored intent so getPushIntent reads the new message's "url".
        setIntent(intent);
        getPushIntent();
        // Android pauses this screen before it gets a new intent, and onPause has closed it: the new push opens in a new one
        startActivity(intent);
        this.onResume();
    }

    /**
     * Images are turned off during setup and back on at its end. The web client then switches them
     * off at each page start and on at finish, so text shows before images arrive.
     */
    private void Init(){
        mWebview_Push = findViewById(R.id.webview_push);
        mWebview_Push.getSettings().setSupportZoom(true);
        mWebview_Push.getSettings().setUseWideViewPort(true);
        mWebview_Push.getSettings().setBuiltInZoomControls(true);

        mWebview_Push.getSettings().setDomStorageEnabled(true);
        mWebview_Push.getSettings().setJavaScriptEnabled(true);
        mWebview_Push.getSettings().setDisplayZoomControls(false);
        mWebview_Push.getSettings().setLoadWithOverviewMode(true);
        mWebview_Push.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview_Push.getSettings().setDefaultTextEncodingName("utf-8");
        mWebview_Push.getSettings().setDomStorageEnabled(true);

        mWebview_Push.getSettings().setBlockNetworkImage(false);
        mWebview_Push.getSettings().setLoadsImagesAutomatically(false);
        mWebview_Push.getSettings().setAllowFileAccess(false);

        // Both clients are inner classes that reach the activity's static view fields.
        mWebview_Push.setWebViewClient(new PushWebClient());
        mWebview_Push.setWebChromeClient(new PushWebChromeClient());

        int curFontsize = MyApp.getIntSetting("font_size", mDefaultFontSize);
        mWebview_Push.getSettings().setDefaultFontSize(curFontsize);
        mWebview_Push.getSettings().setLoadsImagesAutomatically(true);

        mProgress_Loading = findViewById(R.id.progressbar_loading);
        // Hidden until the web client shows it at page start.
        mProgress_Loading.setVisibility(View.INVISIBLE);

        mImg_Close = findViewById(R.id.img_close);
    }

    private void ProcEvent(){
        mImg_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnHome();
            }
        });

        // With no usable URL the screen shows no content and goes straight back home.
        if(mWebUrl != null && !"".equals(mWebUrl)) {
            mWebview_Push.loadUrl(mWebUrl);
        }else{
            returnHome();
        }
    }

    /**
     * Blanks the page before destroying it so loading and scripts stop, then drops the static
     * references. It can run more than once, as each step is skipped once its field is null;
     * afterwards the web client callbacks find null fields and leave the views alone.
     */
    public void clearWebBrowser(){
        if (mWebview_Push != null) {
            mWebview_Push.stopLoading();
            mWebview_Push.loadUrl("about:blank");
            mWebview_Push.clearHistory();

            mWebview_Push.removeAllViews();
            mWebview_Push.destroyDrawingCache();
            mWebview_Push.destroy();
            mWebview_Push = null;
        }
        if (mProgress_Loading != null) {
            if (mProgress_Loading.isShown()) {
                mProgress_Loading.setVisibility(View.INVISIBLE);
            }
            mProgress_Loading = null;
        }
    }

    /**
     * Shows a non-cancelable network error dialog whose only button goes home; returns null when
     * no context is given.
     */
    public Dialog openInfoDialog(Context c) {
        if (c != null) {
            String title = c.getResources().getString(R.string.title_network_err);
            String message = c.getResources().getString(R.string.msg_request_failure_err);
            AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            returnHome();
                        }
                    }).setCancelable(false);
            return builder.show();
        } else
            return null;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP hands an Issue2 already in this task the intent instead of
     * creating another, and removes screens above it.
     */
    private void returnHome(){
        mWebUrl = null;
        clearWebBrowser();
        Intent iHome = new Intent(mContext, Issue2.class);
        iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iHome);
        finish();
    }

    private class PushWebClient extends WebViewClient {
        /**
         * Keeps every followed link inside this WebView; returning true after loadUrl stops the
         * default handling.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (null != mWebview_Push){
                mWebview_Push.getSettings().setLoadsImagesAutomatically(false);
            }
            if(mProgress_Loading != null) {
                mProgress_Loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != mWebview_Push){
                mWebview_Push.getSettings().setLoadsImagesAutomatically(true);
            }
            if (null != mProgress_Loading) {
                mProgress_Loading.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != mProgress_Loading) {
                mProgress_Loading.setVisibility(View.INVISIBLE);
            }
            openInfoDialog(PushNotifyActivity.mContext);
        }
    }

    private class PushWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,final JsResult finalRes)
        {
            Log.v("JsAlert", "" + message);
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finalRes.confirm();
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result)
        {
            Log.v("JsConfirm", "" + message);
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result)
        {
            Log.v("JsPrompt", "" + message);
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result)
        {
            Log.v("JsBeforeUnload", "" + message);

            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String sourceID = consoleMessage.sourceId();
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            Log.i("[WebView]", String.format("[%s] sourceID: %s lineNumber: %d message: %s", consoleMessage.message(), sourceID, lineNumber, message));
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Same logging for the string-based overload of the console callback.
         */
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Log.i("[WebView]", String.format("sourceID: %s lineNumber: %d message: %s", sourceID, lineNumber, message));
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.v("title", "" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(progress > 97 && progress <= 100){
                if (null != mWebview_Push){
                    mWebview_Push.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnHome();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
