/*
 * Serializable pair of a title ID and a value string, both empty by default; the fixed
 * serialVersionUID keeps earlier serialized instances readable as long as the fields stay
 * compatible.
 */
package tw.com.ct.data;

import java.io.Serializable;

public class HeadLineVO implements Serializable {

	private static final long serialVersionUID = -3060288098662493494L;

	private String TitleID = "";

	private String value = "";

	public HeadLineVO() {

	}

	public String getTitleID() {
		return TitleID;
	}

	public void setTitleID(String titleID) {
		TitleID = titleID;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
