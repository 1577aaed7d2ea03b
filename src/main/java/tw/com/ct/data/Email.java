/*
 * Gson-mapped serializable pair of an email address and an alert string under the JSON keys
 * "Email" and "Alert"; both stay empty strings when those keys are absent.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Email implements Serializable {

	@SerializedName("Email")
	private String Email = "";

	@SerializedName("Alert")
	private String Alert = "";

	public void setAlert(String theAlert) {
		Alert = theAlert;
	}

	public String getAlert() {
		return Alert;
	}

	public void setEmail(String theEmail) {
		Email = theEmail;
	}

	public String getEmail() {
		return Email;
	}
}
