package tw.com.ct.data;

import java.io.Serializable;

public class ClippingVO implements Serializable {

	private int Left;
	private int Top;
	private int Width;
	private int Height;
	// 剪輯圖片路徑
	private String value = "";
	// 顯示類型 (DU / DV 為廣編頁)
	private String ShowItem = "";

	public int getLeft() {
		return Left;
	}

	public void setLeft(int left) {
		Left = left;
	}

	public int getTop() {
		return Top;
	}

	public void setTop(int top) {
		Top = top;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getShowItem() {
		return ShowItem;
	}

	public void setShowItem(String showItem) {
		ShowItem = showItem;
	}
}
