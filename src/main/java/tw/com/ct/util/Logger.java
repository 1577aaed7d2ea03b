package tw.com.ct.util;

import android.util.Log;

/** 
 * 統一的 log 輸出, msg 可以是 null (e.getMessage())
 */
public class Logger {

	/** debug log */
	public static void d(String tag, String msg){
		Log.d(tag, String.valueOf(msg));
	}

	/** error log */
	public static void e(String tag, String msg){
		Log.e(tag, String.valueOf(msg));
	}

	/** warning log */
	public static void w(String tag, String msg){
		Log.w(tag, String.valueOf(msg));
	}
}
