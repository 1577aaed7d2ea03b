/*
 * Shows a web page in a WebView, with the URL and an optional layout resource id taken from the
 * launching intent's extras. JavaScript alert() calls from the page are shown as native dialogs
 * through MyWebChromeClient.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tw.com.ct.util.Logger;

import tw.com.melmerio.anr.R;

public class BrowserActivity extends Activity {

	private static final String LOGTAG = "BrowserActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		String url = "";
		int vid = R.layout.browser;
		// With no extras the URL stays the empty string and the default browser layout is used. A
		// "vid" of zero or less keeps the default layout, and zero is what getInt returns when the
		// key is absent.
		if (bundle != null) {
			url = bundle.getString("url");
			int id = bundle.getInt("vid");
			if (id > 0)
				vid = id;
		}
		// Whichever layout is chosen must contain a WebView with id wvMain, or the lookup below
		// returns null.
		setContentView(vid);
		WebView wvMain = findViewById(R.id.wvMain);
		wvMain.getSettings().setUserAgentString("Desktop");
		wvMain.getSettings().setJavaScriptEnabled(true);
		wvMain.loadUrl(url);
		Logger.d(LOGTAG, "Load from " + url);

		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		wvMain.setWebChromeClient(myWebChromeClient);
	}

	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true tells the WebView the alert is handled here. The dialog cannot be
			// cancelled, so the page's alert stays pending until OK calls result.confirm().
			new AlertDialog.Builder(view.getContext())
					.setTitle(R.string.app_name)
					.setMessage(message)

					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}

							}).setCancelable(false).create().show();

			return true;
		}

	}
}
