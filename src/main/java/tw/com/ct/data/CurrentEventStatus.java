/*
 * Serializable bean whose fields are bound to JSON keys by Gson @SerializedName annotations, so
 * renaming a Java field keeps the wire format, while changing an annotation value breaks it. It
 * carries an event number, URL, pop-up title and content, a notification limit, and start and end
 * dates kept as unparsed strings. Unlike most beans here, its string fields have no initializers
 * and stay null when their keys are absent.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentEventStatus implements Serializable {

	@SerializedName("No")
	private String No;

	@SerializedName("URL")
	private String URL;

	@SerializedName("popTitle")
	private String PopTitle;

	@SerializedName("popContent")
	private String PopContent;

	/**
	 * Being a primitive int, this stays 0 when the JSON has no such key.
	 */
	@SerializedName("MaxNotifi")
	private int MaxNotifi;

	@SerializedName("StartDate")
	private String StartDate;

	@SerializedName("EndDate")
	private String EndDate;

	public void setNo(String theNo) {
		No = theNo;
	}

	public String getNo() {
		return No;
	}

	public void setURL(String theURL) {
		URL = theURL;
	}

	public String getURL() {
		return URL;
	}

	public void setPopTitle(String thePopTitle) {
		PopTitle = thePopTitle;
	}

	public String getPopTitle() {
		return PopTitle;
	}

	public void setPopContent(String thePopContent) {
		PopContent = thePopContent;
	}

	public String getPopContent() {
		return PopContent;
	}

	public void setMaxNotifi(int theMaxNotifi) {
		MaxNotifi = theMaxNotifi;
	}

	public int getMaxNotifi() {
		return MaxNotifi;
	}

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

}
