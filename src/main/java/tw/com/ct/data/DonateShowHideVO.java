/*
 * Gson-mapped, serializable record of one app entry's name, platform, version and an enabled flag;
 * its getters return the parsed values unchanged, with no checks or defaults.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DonateShowHideVO implements Serializable {

	// App package name
	@SerializedName("name")
	String name;

	// 平台 (Android / iOS)
	@SerializedName("platform")
	String platform;

	// App 版本
	@SerializedName("osVer")
	String osVer;

	// 1: 顯示贊助
	@SerializedName("enabled")
	int enabled;

	public String getName() {
		return name;
	}

	public String getPlatform() {
		return platform;
	}

	public String getOsVer() {
		return osVer;
	}

	public int getEnabled() {
		return enabled;
	}
}
