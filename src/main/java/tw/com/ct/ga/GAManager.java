package tw.com.ct.ga;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tw.com.melmerio.anr.R;

public class GAManager {
	private static Tracker tracker;
	private final static String LOGTAG = "GA";
	private static final String UNDER_LINE = "_";
	private static final String COVER = "封面";
	private static final String INSIDE_CONTENT = "內文";
	private static final String INSIDE_PAGE = "內頁";

	private static GAManager instance = null;

	public static GAManager getInstance() {
		if (instance == null) {
			instance = new GAManager();
		}
		return instance;
	}

	public void initGoogleAnalytics(Context context){
		GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
		/*
		* 參數說明：
		* 要從Res中的XML檔,取得預設設置參數
		*/
		tracker = ga.newTracker(R.xml.tracker_config);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableExceptionReporting(true);
		tracker.setSessionTimeout(300);
	}

	private void sendScreenView(String paramString) {
		tracker.setScreenName(paramString);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void SendAd(String paramString1, String paramString2) {
		Log.v(LOGTAG, "AD : " + paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + "蓋台廣告");
		this.sendScreenView(paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + "蓋台廣告");
	}

	public void SendFistPage(String paramString1, String paramString2) {
		Log.v(LOGTAG, "First Page: " + paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + COVER);
		this.sendScreenView(paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + COVER);
	}

	public void SendSecondPage(String paramString1, String paramString2, String paramString3, String paramString4,
							   String paramString5) {
		Log.v(LOGTAG, "Second Page: " + paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + INSIDE_PAGE
				+ UNDER_LINE + paramString3 + UNDER_LINE + paramString4 + UNDER_LINE + paramString5);
		this.sendScreenView(paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + INSIDE_PAGE + UNDER_LINE
				+ paramString3 + UNDER_LINE + paramString4 + UNDER_LINE + paramString5);
	}

	public void SendThirdPage(String paramString1, String paramString2, String paramString3, String paramString4,
							  String paramString5, String paramString6) {
		paramString2 = paramString2.replace("-", "");
		Log.v(LOGTAG, "Third Page: " + paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + INSIDE_CONTENT
				+ UNDER_LINE + paramString3 + UNDER_LINE + paramString4 + UNDER_LINE + paramString5 + UNDER_LINE
				+ paramString6);
		this.sendScreenView(paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + INSIDE_CONTENT + UNDER_LINE
				+ paramString3 + UNDER_LINE + paramString4 + UNDER_LINE + paramString5 + UNDER_LINE + paramString6);
	}
}
