/*
 * Turns a JSON reply into a holder of three platform version strings that has no setters.
 * newInstance is the only parsing path: it reads the nested object, pulls the three versions out
 * of it and hands them to the constructor, and the getters just return what was stored.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import tw.com.ct.http.JsonObjectUtils;

/**
 * App version info parsed from a JSON object with "code" and a "data" object
 * holding "android_ver", "iphone_ver" and "ipad_ver".
 */

public class AppVersionModel implements Serializable {
    private static final String TAG = "AppUpdateModel";

    @SerializedName("android_ver")
    private String mAndroidVer;
    @SerializedName("iphone_ver")
    private String mIphoneVer;
    @SerializedName("ipad_ver")
    private String mIpadVer;
    @SerializedName("code")
    private String mCode;
    /**
     * Being static, this field is shared by every instance and is overwritten by each newInstance
     * call.
     */
    @SerializedName("data")
    private static JSONObject mData;

    public AppVersionModel(String andrVer, String iPhoneVer, String iPadVer) {
        this.mAndroidVer = andrVer;
        this.mIphoneVer = iPhoneVer;
        this.mIpadVer = iPadVer;
    }

    /**
     * Returns null for a null input. When "data" is absent, all three versions come back as empty
     * strings rather than null.
     */
    public static AppVersionModel newInstance(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }

        JsonObjectUtils.optString(jsonObject, "code");
        mData = JsonObjectUtils.optJSONObject(jsonObject, "data");
        // These empty defaults are what the getters return if the nested object is missing.
        String androidVer = "", iPhoneVer = "", iPadVer = "";
        if(mData != null) {
            androidVer = JsonObjectUtils.optString(mData, "android_ver");
            iPhoneVer = JsonObjectUtils.optString(AppVersionModel.mData, "iphone_ver");
            iPadVer = JsonObjectUtils.optString(AppVersionModel.mData, "ipad_ver");
        }

        return new AppVersionModel(androidVer, iPhoneVer, iPadVer);
    }

    public String getAndroidVer() {
        return mAndroidVer;
    }

    public String getIphoneVer() {
        return mIphoneVer;
    }

    public String getIpadVer() {
        return mIpadVer;
    }
}
