/*
 * Wraps org.json lookups so callers get a fixed fallback instead of an exception or JSON null: an
 * empty string, a null object, 0 or false whenever the object is null or the key is missing or
 * holds JSON null. The single-key methods check that first and otherwise delegate to the matching
 * opt call. The array overloads try keys in order and read only the first present, non-null one.
 */
package tw.com.ct.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {

	public static String optString(JSONObject object, String key) {
		if (object == null || object.isNull(key))
			return "";
		else
			return object.optString(key);
	}

	public static JSONObject optJSONObject(JSONObject object, String key) {
		if (object == null || object.isNull(key))
			return null;
		else
			return object.optJSONObject(key);
	}

	public static long optLong(JSONObject object, String key) {
		if (object == null || object.isNull(key))
			return 0;
		else
			return object.optLong(key);
	}

	public static int optInt(JSONObject object, String key) {
		if (object == null || object.isNull(key))
			return 0;
		else
			return object.optInt(key);
	}
	
	/**
	 * This is the only method using strict getInt: a present but non-numeric value such as "abc"
	 * throws, the catch prints the trace, and the caller's default is returned.
	 */
	public static int optInt(JSONObject object, String key, int defaultValue) {
		int result = defaultValue;
		try {
			if (object != null && !object.isNull(key))
				result = object.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean optBoolean(JSONObject object, String key) {
		if (object == null || object.isNull(key))
			return false;
		else
			return object.optBoolean(key);
	}

	public static String optString(JSONObject object, String[] keys) {
		if (object == null)
			return "";
		for (String key : keys) {
			if (!object.isNull(key))
				return object.optString(key);
		}
		return "";
	}

	public static JSONObject optJSONObject(JSONObject object, String[] keys) {
		if (object == null){
			return null;
		}
		for (String key : keys) {
			if (!object.isNull(key))
				return object.optJSONObject(key);
		}
		return null;
	}

	public static long optLong(JSONObject object, String[] keys) {
		if (object == null)
			return 0;
		for (String key : keys) {
			// No fall-through on bad values: for keys {"a","b"} with a holding "x", this returns 0
			// from a's unparsable value without reading b.
			if (!object.isNull(key))
				return object.optLong(key);
		}
		return 0;
	}

	public static int optInt(JSONObject object, String[] keys) {
		if (object == null)
			return 0;
		for (String key : keys) {
			if (!object.isNull(key))
				return object.optInt(key);
		}
		return 0;
	}

	public static boolean optBoolean(JSONObject object, String[] keys) {
		if (object == null)
			return false;
		for (String key : keys) {
			if (!object.isNull(key))
				return object.optBoolean(key);
		}
		return false;
	}
}
