/*
 * Holds constants for preference keys, web-service addresses, event labels, data keys and the
 * local cache database, plus static helpers. The app's package name decides which issue-list and
 * app-version address the getters return. Each getter also stores its result in a mutable static
 * field, so those fields read empty (or null for the push address) until the getter has run. The
 * cache helpers build content-provider URIs under CONTENT_ROOT_URL, which is derived once from
 * AUTHORITY, and turn remote URLs into cache paths or flat file names. A single shared formatter
 * formats today's date and parses date strings.
 */
package tw.com.ct.config;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All basic configuration should be defined here.
 */
public abstract class Config {

    /*********************************************************************************************
     * Setting of Preferences
     *********************************************************************************************/
    public static final String SETTING_KEY_FONT_SIZE = "font_size";

    /*********************************************************************************************
     * WebService URLS
     *********************************************************************************************/
    public static final String FREE_GEO_IP_URL = "http://ws.newsdaily.example/WS/DevicePhone.asmx/Getfreegeoip";

    public static final String CURRENT_EVENT_STATUS = "http://api.newsdaily.example/event/API/EventService.asmx/CurrentEventStatus";
    /**
     * Ends with the UUID query parameter and its equals sign, so callers append the identifier
     * directly to build the request address.
     */
    public static final String MEMBER_EVENT_STATUS = "http://api.newsdaily.example/event/API/EventService.asmx/MemberEventStatus?UUID=";

    public static final String NO_EVENT = "No Event";
    public static final String EVENT_STATUS = "Event Status";
    public static final String END_DATE = "End Date";

    public static final String QUERY_MEDIA_URL = "http://ws.newsdaily.example/ws/ecsearchv2.ashx";

    public static final String KEY_PRELOAD = "preload";
    public static final String KEY_NEWSITEM_CONTENT = "DN";
    public static final String KEY_NEWSITEM_DV = "DV";
    public static final String KEY_NEWSITEM_IMG = "DP";
    public static final String KEY_NEWSITEM_CHART = "DT";
    public static final String KEY_SUBTITLE = "CC";
    public static final String KEY_TITLE = "C";

    public static final String RECEIVELOG_URL = "http://ws.newsdaily.example/WS/iphone-app/ReceiveLog.aspx";

    /**
     * Empty until getIssueListUrl runs and overwrites it; code that reads the field directly,
     * without calling the method, gets the empty string.
     */
    public static String ISSUE_LIST_URL = "";

    public static final String ISSUE_LIST_URL_CN = "https://pad.newsdaily.example/action/ipadcover2.xml";

    /**
     * Follows the same pattern as ISSUE_LIST_URL: it stays empty until getAppVersionUrl assigns
     * it.
     */
    public static String APP_VERSION_URL = "";

    /**
     * Null until getPushAWSUrl or setPushAwsUrl assigns it.
     */
    public static String PUSH_AWS_URL;

    /**
     * APPID is a compile-time constant, so it is folded into this string even though it is
     * declared further down; the request always carries appid 7 and category 0.
     */
    public static final String PUSH_LIST_URL = "http://ws.newsdaily.example/WS/DeviceApnsService.asmx/PushHistorySNS?appid=" + Config.APPID + "&category=0";

    public static final String PRODUCT_TYPE_MAGAZINE = "Magazine";

    public static final int APPID = 7;

    public static final String MelmeRioComTitle = "每日新聞";

    /**
     * Checks the application's package name, and "proof" is tested before "uat", so a package
     * containing both gets the proof address; any other package gets the production address. The
     * choice is written to ISSUE_LIST_URL as well as returned, and the environment and address are
     * logged at error level.
     */
    public static String getIssueListUrl(Context c) {

        String packageName = c.getApplicationContext().getPackageName();
        if (packageName.contains("proof")) {
            Config.ISSUE_LIST_URL = "http://203.0.113.25/action/IPADCOVER1.XML";
        }
        else if (packageName.contains("uat")){
            Config.ISSUE_LIST_URL = "http://10.227.133.222:8000/PaperTest/turnnews/ipadcover1.xml";
            Log.e("environment", "UAT");
        }
        else {
            Config.ISSUE_LIST_URL = "https://pad.newsdaily.example/action/ipadcover1.xml";
            Log.e("environment", "PROD");
        }

        Log.e("issueurl", Config.ISSUE_LIST_URL);

        return ISSUE_LIST_URL;
    }

    /**
     * Only the "proof" check exists here, so a "uat" build gets the production version address,
     * while getIssueListUrl gives it the UAT issue list.
     */
    public static String getAppVersionUrl(Context c) {
        final String packageName = c.getApplicationContext().getPackageName();

        if (packageName.contains("proof")) {
            Config.APP_VERSION_URL = "http://203.0.113.25/action/cover/AppVersion.json";
        }
        else {
            Config.APP_VERSION_URL = "https://pad.newsdaily.example/action/cover/AppVersion.json";
        }

        return APP_VERSION_URL;
    }

    /**
     * Always assigns the same fixed address, passes it through setPushAwsUrl (which stores the
     * same value again) and returns it, so any address set earlier through setPushAwsUrl is
     * replaced.
     */
    public static String getPushAWSUrl() {
        Config.PUSH_AWS_URL = "http://api.newsdaily.example/WS_API/SNS_Webservices.asmx/TurnNewsSubscription";
        setPushAwsUrl(Config.PUSH_AWS_URL);

        return PUSH_AWS_URL;
    }

    public static void setPushAwsUrl(String url) {
        PUSH_AWS_URL = url;
    }

    public static final int SUMMARY = 1000;

    public static final String ISSUE = "Issue";

    /**
     * AUTHORITY is not final, but CONTENT_ROOT_URL is built from it only once, during class
     * initialization, so changing AUTHORITY later leaves the root unchanged.
     */
    public static String AUTHORITY = "tw.com.melmerio.anr.provider";

    // Must follow AUTHORITY so that it is initialized first
    public static String CONTENT_ROOT_URL = "content://" + Config.AUTHORITY + "/";


    /*********************************************************************************************
     * DB
     *********************************************************************************************/
    public static final int DB_VERSION = 1;
    /**
     * Name of the local cache store and its single table; the column names below hold the date,
     * the source URL and the cached text.
     */
    public static final String DB_NAME = "mycache.db";

    public static final String TABLE_NAME = "data";

    public static final String CNAME_DATE = "date";
    public static final String CNAME_URL = "url";
    public static final String CNAME_CACHE_STRING = "cache_string";

    /**
     * A null url yields the root plus "date"; otherwise the url is appended unencoded after
     * "date/", so any slashes in it become further path segments.
     */
    public static Uri ContentURI(String url) {
        if (url == null) {
            return Uri.parse(CONTENT_ROOT_URL + CNAME_DATE);
        }
        return Uri.parse(CONTENT_ROOT_URL + CNAME_DATE + "/" + url);
    }

    public static String toContentCacheURL(String url, String dir, String hash) {

        String cachedUrl = "";

        if (url.startsWith("http://")) {
            cachedUrl = CONTENT_ROOT_URL + dir + "/" + hash + "/"
                    + url.substring(7);
        } else if (url.startsWith("https://")) {
            cachedUrl = CONTENT_ROOT_URL + dir + "/" + hash + "/"
                    + url.substring(8);
        } else {
            cachedUrl = CONTENT_ROOT_URL + dir + "/" + hash + "/" + url;
        }

        return cachedUrl;
    }

    public static String toCacheName(String url) {
        return url.substring(url.indexOf('/', 10) + 1).replaceAll("[/?=]", "_");
    }

    /**
     * One shared formatter for the eight-digit year-month-day form, used by both NowDateString and
     * parseDate in the device's default time zone.
     */
    private static final DateFormat DATEFORMATTER = new SimpleDateFormat("yyyyMMdd");

    public static String NowDateString() {
        return DATEFORMATTER.format(Calendar.getInstance().getTime());
    }

    /**
     * An unparseable string yields the current time instead of an exception, so callers cannot
     * tell a bad input from today.
     */
    public static Date parseDate(String s) {
        try {
            return DATEFORMATTER.parse(s);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
