/*
 * Gson maps a JSON reply shaped as status plus data.country_code onto these fields. A missing key
 * leaves its field null, so getData can return null.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoIpVO implements Serializable {

	// success / fail
	@SerializedName("status")
	String status;

	@SerializedName("data")
	Data data;

	static public class Data implements Serializable {
		// 國家代碼 e.g. TW
		@SerializedName("country_code")
		String country_code;

		public String getCountry_code() {
			return country_code;
		}
	}

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}
}
