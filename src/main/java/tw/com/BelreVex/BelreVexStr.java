/*
 * Builds a logging request for this device and sends it as an HTTP GET. The constructor creates an
 * app key, saves it under the app scheme and reads it back, then wraps fixed and caller-supplied
 * fields in a QueryString. send appends that query string to the log URL.
 */
package tw.com.BelreVex;

import android.content.Context;

import infotimes.groupuuid.WMDevices;

import java.util.HashMap;

import tw.com.ct.app.AppException;
import tw.com.ct.app.MyApp;
import tw.com.ct.http.NetHelper;

public class BelreVexStr {
	QueryString mQueryString;
	
	public BelreVexStr(Context context,String type,String lastkey,String lastKeyValue) {
		// Any type other than exactly "START" gives LogID "01". A null type throws.
		String logID = type.equals("START") ? "02" : "01";
		String uuid = WMDevices.generateWMAppKEY(context);
		WMDevices.saveWMAppKey(context,MyApp.APPURL_SCHEME_MYAPP,uuid);
		String UUID=WMDevices.getWMAppKEY(context,MyApp.APPURL_SCHEME_MYAPP);
		
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("ProductID", "FBA10");
		params.put("UserID", "");
		params.put("LogID", logID);
		params.put("DeviceID", "");
		params.put("SourceID", type);
		params.put("uuid", UUID);
		// If lastkey matches one of the keys above, it replaces that value, because a HashMap
		// keeps one value per key.
		params.put(lastkey,lastKeyValue);
		mQueryString = new QueryString(params);
	}
	
	public QueryString getQueryString() {
		return mQueryString;
	}
	
	public void send() {
		NetHelper router = new NetHelper();
		try {
			// An AppException is only printed, so the caller never learns that the send failed.
			router.doHttpGet("http://ws.newsapp.example/WS/iphone-app/ReceiveLog.aspx?"+mQueryString);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
}
