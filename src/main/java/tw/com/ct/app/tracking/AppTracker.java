/*
 * Reports one page view by filling a URL template with the device key, the URL-encoded publication
 * ID, name and title, and the raw section sequence, item ID and issue number. It then hands the
 * URL to a background task for an HTTP GET. The public overload fixes the host, and the
 * package-private one lets callers pick it.
 */
package tw.com.ct.app.tracking;

import android.content.Context;
import android.util.Log;

import infotimes.groupuuid.WMDevices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tw.com.ct.app.MyApp;

public class AppTracker {
	/**
	 * Placeholders in order: host, device key, publication ID, publication name, section sequence,
	 * item ID, title, issue number.
	 */
	public static String URLPATTERN = "http://%s/WS/DeviceLogService.asmx/AddDevicePVLog_V20150319?UUID=%s&PublishID=%s&PublishName=%s&BanSeq=%s&XmlItemId=%s&Title=%s&PublishNo=%s";
	
	public static void send(final Context context, final String publishId, final String publishName, final String banSeq, final String xmlItemId, final String title, final String publishNo) {
		send(context, publishId, "ws.newsapp.example", publishName, banSeq, xmlItemId, title, publishNo);
	}
	
	static void send(final Context context, final String publishID, final String host, final String publishName, final String banSeq, final String xmlItemId, final String title, final String publishNo) {
		try {
			String s = URLEncoder.encode(publishID, "UTF-8");
			Log.d("PublishID", ""+s);
			// banSeq, xmlItemId and publishNo go in unencoded, and a null publishNo or a null
			// encoded argument throws a NullPointerException.
			new SendTrackingTask().execute(String.format(URLPATTERN, host, WMDevices.getWMAppKEY(context, MyApp.APPURL_SCHEME_MYAPP), s, URLEncoder.encode(publishName, "UTF-8"), banSeq, xmlItemId ,URLEncoder.encode(title, "UTF-8"), publishNo.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
