/*
 * Builds a page-view logging URL from a publication's and an item's details and hands it to
 * SendTrackingTask, which requests it in the background. The public send fills in a fixed host and
 * delegates to the package-private overload. That overload URL-encodes the publish ID, publish
 * name and title, adds a device key from WMDevices, and formats everything into URLPATTERN.
 */
package tw.com.ct.tracking;

import android.content.Context;
import android.util.Log;

import infotimes.groupuuid.WMDevices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tw.com.ct.app.MyApp;

public class AppTracker {
    /**
     * The first placeholder is the host and the second the device key. banseq, xmlitemid and
     * PublishNo are inserted without URL-encoding, so callers must pass values that are already
     * valid in a query string.
     */
    public static String URLPATTERN = "http://%s/WS/DeviceLogService.asmx/AddDevicePVLog_V20150319?UUID=%s&publishID=%s&publishName=%s&banseq=%s&xmlitemid=%s&title=%s&PublishNo=%s";


    public static void send(final Context context, final String publishId,
                            final String publishName, String itemBanSeq, String itemXmlItemId, String itemTitle, String itemPublished) {
        send(context, publishId, "ws.tracker.example", publishName, itemBanSeq, itemXmlItemId, itemTitle, itemPublished);
    }

    static void send(final Context context, final String publishId, final String itemUrl,
                     final String publishName, String itemBanSeq, String itemXmlItemId, String itemTitle, String itemPublished) {
        try {
            String _publishId = URLEncoder.encode(publishId, "UTF-8");
            Log.d("PublishID", "" + _publishId);

            // String.format fills the eight placeholders in argument order, so this list must keep
            // the same order as the parameters in URLPATTERN.
            new SendTrackingTask().execute(String.format(URLPATTERN,
                    itemUrl, WMDevices.getWMAppKEY(context, MyApp.APPURL_SCHEME_MYAPP),
                    _publishId,
                    URLEncoder.encode(publishName, "UTF-8"),
                    itemBanSeq,
                    itemXmlItemId,
                    URLEncoder.encode(itemTitle, "UTF-8"),
                    itemPublished.toString()
            ));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on Java platforms, so this branch is not expected to
            // run; if it did, no request would be sent.
            e.printStackTrace();
        }
    }
}
