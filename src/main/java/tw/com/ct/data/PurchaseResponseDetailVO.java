/*
 * Gson fills a purchase's sku and status from the same-named JSON keys; a missing key leaves its
 * field null.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseResponseDetailVO implements Serializable {

	// 產品 ID
	@SerializedName("sku")
	String sku;

	// 狀態 (active / inactive)
	@SerializedName("status")
	String status;

	public String getSku() {
		return sku;
	}

	public String getStatus() {
		return status;
	}
}
