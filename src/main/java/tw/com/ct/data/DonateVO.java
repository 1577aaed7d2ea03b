/*
 * Holds one purchasable donation item: its name, the price already formatted as display text, the
 * raw price in micros, and the currency. Every string defaults to empty rather than null.
 */
package tw.com.ct.data;

import java.io.Serializable;

public class DonateVO implements Serializable {

	// 商品名稱
	private String itemName = "";
	// 顯示價格 (已格式化)
	private String itemPrice = "";
	// 價格 (micros)
	private long priceAmountMicros;
	// 幣別
	private String currency = "";

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	/**
	 * Micros are millionths of the currency unit, so 30000000 means 30.00.
	 */
	public void setPriceAmountMicros(long priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
