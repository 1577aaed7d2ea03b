package tw.com.ct.ga;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GTManager {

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

    private void sendScreenView(String paramString) {

        if (mFirebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", paramString);
        mFirebaseAnalytics.logEvent("load_screen", bundle);
    }

    public void SendAd(String paramString1, String paramString2) {
        Log.v(LOGTAG, "AD : " + paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + "蓋台廣告");
        this.sendScreenView(paramString1 + UNDER_LINE + paramString2 + UNDER_LINE + "蓋台廣告");
    }

    public void SendFirstPage(String paramString1, String paramString2) {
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
