/*
 * Signs a user in with account and password. The Login button starts LoginTask, which posts the
 * fields through newlogin; when a token comes back it marks the controller logged in, stores the
 * token as the user id and, if Remember is checked, saves the account for prefill next time.
 * Failures come back as an AppException shown in an alert, while success closes the activity. The
 * register and reset-password links open BrowserActivity on a fixed page and close this screen.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.http.NetHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;

public class LoginActivity extends Activity {

	private EditText _edtAccount;
	private EditText _edtPassword;
	private CheckBox _chkRemember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login);

		_edtAccount = findViewById(R.id.edtAccount);
		_edtPassword = findViewById(R.id.edtPassword);
		_chkRemember = findViewById(R.id.chkRemember);

		// Prefills the account saved by an earlier remembered login.
		if (MyApp.getStrSetting("user_account", null) != null)
			_edtAccount.setText(MyApp.getStrSetting("user_account", null));

		// button event
		ImageButton btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new LoginTask().execute();
			}
		});

		TextView txtRegister = findViewById(R.id.txtRegister);
		txtRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("url", "http://sso.newsreader.example/Android/addmember.aspx");

				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, BrowserActivity.class);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});

		TextView txtResetPW = findViewById(R.id.txtResetPW);
		txtResetPW.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("url", "http://sso.newsreader.example/Android/forgotpass.aspx");

				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, BrowserActivity.class);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Helper class for executing login in background
	 */
	private class LoginTask extends AsyncTask<Void, Void, AppException> {


		protected AppException doInBackground(Void... arg0) {

			AppException error = null;
			try {
				// newlogin makes a network call, so it runs here on the background thread rather
				// than in the click handler.
				String t = newlogin(_edtAccount.getText().toString(),_edtPassword.getText().toString());
				if (t != null){
					MyApp.getController().login();
					MyApp.getController().setUserID(t);
					
					if (_chkRemember.isChecked())
						MyApp.saveSetting("user_account", _edtAccount.getText().toString());
				}
				else {
					// A null token means the server did not report success, so the user gets an
					// invalid-parameter error.
					error = new AppException(AppState.INVALID_PARAMETER, "帳號與密碼不符，請重新輸入！");
				}
				

			}
			catch (AppException ex) {
				error = ex;
			}

			return error;
		}

		protected void onPostExecute(AppException error) {
			if (error != null) {
				DialogFactory.popErrorAlert(LoginActivity.this, error, null).show();
			}
			else {
				finish();
			}
		}
	}
	
	/**
	 * Posts the credentials to the auth service and returns the token, or null if login failed
	 */
	private String newlogin(String email, String pw) throws AppException {
		
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(2);
		list.add(new BasicNameValuePair("mail", email));
		list.add(new BasicNameValuePair("password", pw));
		
		NetHelper helper = new NetHelper();
		// The credentials are sent as the form fields mail and password, and the response is
		// parsed as a JSON object.
		String json = helper.doHttpPost("https://ebook.newsreader.example/reader/api/authvalid", list);
		
		try {
			JSONObject rows = new JSONObject(json);
			
			
			// Success needs a non-empty object whose status is exactly "success", and then the
			// token is returned; a missing status or token key throws JSONException, which becomes
			// a network-error AppException.
			if (rows.length() > 0 && rows.getString("status").equals("success")) {
				
				return rows.getString("token");
				
			}
 		} catch (JSONException e) {
			e.printStackTrace();
			throw new AppException(AppState.NETWORK_ERROR, "伺服器資料錯誤，請稍後再試！");
		}

		// Any other status returns null, which LoginTask turns into its mismatch error.
		return null;
	}
}
