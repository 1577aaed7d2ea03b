/*
 * Holds a parsed list of in-app products: a kind string, a list of PurchaseResponseDetailVO
 * entries and pagination token data. Gson maps the JSON keys through @SerializedName, and each
 * field has a plain getter and setter.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PurchaseResponseVO implements Serializable {

	// 類型
	@SerializedName("kind")
	String kind;

	// 產品
	@SerializedName("inappproduct")
	List<PurchaseResponseDetailVO> inappproduct;

	@SerializedName("tokenPagination")
	TokenPagination tokenPagination;

	static public class TokenPagination implements Serializable {
		String previousPageToken;

		public String getPreviousPageToken() {
			return previousPageToken;
		}

		public void setPreviousPageToken(String previousPageToken) {
			this.previousPageToken = previousPageToken;
		}

	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public List<PurchaseResponseDetailVO> getInappproduct() {
		return inappproduct;
	}

	public void setInappproduct(List<PurchaseResponseDetailVO> inappproduct) {
		this.inappproduct = inappproduct;
	}

	public TokenPagination getTokenPagination() {
		return tokenPagination;
	}

	public void setTokenPagination(TokenPagination tokenPagination) {
		this.tokenPagination = tokenPagination;
	}

}
