/*
 * Holds a date range as yyyyMMdd strings and a list of volume numbers. getVol returns the live
 * list itself, so callers add to it directly.
 */
package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class VolListVO implements Serializable {

	// 起始日期 yyyyMMdd
	private String StartDate = "";
	// 結束日期 yyyyMMdd
	private String EndDate = "";
	// 期數列表
	private ArrayList<String> Vol = new ArrayList<String>();

	public void setStartDate(String theStartDate) {
		StartDate = theStartDate;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setEndDate(String theEndDate) {
		EndDate = theEndDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public ArrayList<String> getVol() {
		return Vol;
	}
}
