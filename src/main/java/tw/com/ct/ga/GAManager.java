/*
 * Sends screen-view hits to Google Analytics through one shared static Tracker. Each screen name
 * is built by joining the caller's fields with underscores and a fixed section label.
 * initGoogleAnalytics must run before any Send method, because sendScreenView uses the tracker
 * without a null check.
 */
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

	/**
	 * Created on the first getInstance call. The tracker is static, so every instance uses the
	 * same one.
	 */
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

	private void sendScreenView(String screenName) {
		// A screen name set on the tracker stays on this hit and on later hits until it is
		// changed.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void SendAd(String name, String date) {
		Log.v(LOGTAG, "AD : " + name + UNDER_LINE + date + UNDER_LINE + "蓋台廣告");
		this.sendScreenView(name + UNDER_LINE + date + UNDER_LINE + "蓋台廣告");
	}

	public void SendFirstPage(String name, String date) {
		Log.v(LOGTAG, "First Page: " + name + UNDER_LINE + date + UNDER_LINE + COVER);
		this.sendScreenView(name + UNDER_LINE + date + UNDER_LINE + COVER);
	}

	public void SendSecondPage(String name, String date, String pageID, String pageNo,
							   String pageName) {
		Log.v(LOGTAG, "Second Page: " + name + UNDER_LINE + date + UNDER_LINE + INSIDE_PAGE
				+ UNDER_LINE + pageID + UNDER_LINE + pageNo + UNDER_LINE + pageName);
		this.sendScreenView(name + UNDER_LINE + date + UNDER_LINE + INSIDE_PAGE + UNDER_LINE
				+ pageID + UNDER_LINE + pageNo + UNDER_LINE + pageName);
	}

	public void SendThirdPage(String name, String date, String title, String pageID,
							  String pageNo, String pageName) {
		// Only the content-page hit strips dashes. A date of 1-2-3 yields name_123_ followed by
		// INSIDE_CONTENT, title, pageID, pageNo and pageName, each joined by underscores.
		date = date.replace("-", "");
		Log.v(LOGTAG, "Third Page: " + name + UNDER_LINE + date + UNDER_LINE + INSIDE_CONTENT
				+ UNDER_LINE + title + UNDER_LINE + pageID + UNDER_LINE + pageNo + UNDER_LINE
				+ pageName);
		this.sendScreenView(name + UNDER_LINE + date + UNDER_LINE + INSIDE_CONTENT + UNDER_LINE
				+ title + UNDER_LINE + pageID + UNDER_LINE + pageNo + UNDER_LINE + pageName);
	}
}
