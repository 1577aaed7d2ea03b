package tw.com.ct.comp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.com.melmerio.anr.R;

/**
 * 活動網頁 Dialog: 以 WebView 顯示活動網址, 右上角關閉
 */
public class EventDialog extends Dialog {

	private String mUrl;

	public EventDialog(Context context, String url) {
		super(context);
		this.mUrl = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_dialg);
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		WebView webView = findViewById(R.id.event_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 網頁內的連結留在 dialog 中開啟
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);

		View close = findViewById(R.id.img_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
