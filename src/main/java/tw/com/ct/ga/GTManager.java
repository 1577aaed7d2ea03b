/*
 * Logs screen views to Firebase Analytics as load_screen events, using the same underscore-joined
 * screen names that GAManager builds for Google Analytics. Calls made before initGTM stores the
 * shared FirebaseAnalytics instance are dropped without error.
 */
package tw.com.ct.ga;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GTManager {

    /**
     * This field is public and static, so every caller shares it, and code outside this class can
     * read or replace it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    private final static String LOGTAG = "GA";
    private static final String UNDER_LINE = "_";
    private static final String COVER = "封面";
    private static final String INSIDE_CONTENT = "內文";
    private static final String INSIDE_PAGE = "內頁";

    private static GTManager instance = null;

    public static GTManager getInstance() {
        if (instance == null) {
            instance = new GTManager();
        }
        return instance;
    }

    public void initGTM(Context context){
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    private void sendScreenView(String screenName) {

        // If initGTM has not run there is nothing to log to, so the view is skipped instead of
        // throwing.
        if (mFirebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        // The full joined name goes into a single screen_name parameter. For example,
        // SendFirstPage("N", "7") sends N_7_ followed by COVER.
        bundle.putString("screen_name", screenName);
        mFirebaseAnalytics.logEvent("load_screen", bundle);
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
        // Only this method strips dashes from the date. So 1-2-3 becomes 123 here, but stays 1-2-3
        // in the other Send methods.
        date = date.replace("-", "");
        Log.v(LOGTAG, "Third Page: " + name + UNDER_LINE + date + UNDER_LINE + INSIDE_CONTENT
                + UNDER_LINE + title + UNDER_LINE + pageID + UNDER_LINE + pageNo + UNDER_LINE
                + pageName);
        this.sendScreenView(name + UNDER_LINE + date + UNDER_LINE + INSIDE_CONTENT + UNDER_LINE
                + title + UNDER_LINE + pageID + UNDER_LINE + pageNo + UNDER_LINE + pageName);
    }
}
