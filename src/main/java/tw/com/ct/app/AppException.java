/*
 * Application exception that carries a numeric AppState code and a user-facing message. If no
 * message is given, init picks text for the code from a fixed table; two entries come from string
 * resources through App's context, which must then be available. getMessage adds the cause's
 * localized message on a new line, getAppMessage returns only the stored text, and getTitle maps
 * the code to a short heading.
 */
package tw.com.ct.app;

import tw.com.melmerio.anr.R;

public class AppException extends Exception {

	private static final long serialVersionUID = 1936526908821998539L;
	private String msg = "";
	/**
	 * GENERAL_ERROR is used unless a constructor supplies another code.
	 */
	private int code = AppState.GENERAL_ERROR;

	/**
	 * Only the three-argument constructor sets this, and it is not passed to Exception as the
	 * cause, so getCause stays null.
	 */
	Throwable orgE;
	
	public AppException(int _errCode) {
		init(_errCode, null);
	}

	public AppException(int _code, String _msg) {
		init(_code, _msg);
	}

	public AppException(int _code, String _msg, Throwable _orgE) {
		orgE = _orgE;
		init(_code, _msg);
	}

	public AppException(String _msg) {
		init(AppState.GENERAL_ERROR, _msg);
	}

	private void init(int _code, String _msg) {
		code = _code;
		if (_msg == null) {
			// A code with no entry in the table leaves the message as "".
			msg = getMessageFromResource();
		} else {
			msg = _msg;
		}
	}

	private String getMessageFromResource() {
		String ret = "";

		switch (code) {
		case AppState.NULL_REFERENCE:
			ret = "資料錯誤";
			break;
		case AppState.NETWORK_ERROR:
			// This case and LOGIN_ERROR read string resources, so building the exception needs a
			// working App context.
			ret = App.getAppContext().getResources().getString(R.string.error_network);
			break;
		case AppState.GENERAL_ERROR:
			ret = "錯誤";
			break;
		case AppState.INVALID_PARAMETER:
			ret = "參數錯誤";
			break;
		case AppState.NO_PRIVILEGE:
			ret = "需權限";
			break;
		case AppState.EXPIRED:
			ret = "已過期";
			break;
		case AppState.DUPLICATED:
			ret = "重複";
			break;
		case AppState.NO_ENTITY_FOUND:
			ret = "無資料";
			break;
		case AppState.SERVER_ERROR:
			ret = "伺服器錯誤";
			break;
		case AppState.LOGIN_ERROR:
			ret = App.getAppContext().getResources().getString(R.string.error_login);
			break;
		default:
			break;
		}
		return ret;

	}

	@Override
	public String getMessage() {
		if (orgE != null) {
			return msg + " \n" + orgE.getLocalizedMessage();
		} else {
			return msg;
		}
	}

	public String getTitle() {
		String ret = "";

		switch (code) {
		case AppState.NULL_REFERENCE:
			ret =  "資料錯誤";
			break;
		// The network title is fixed text, while the network message comes from a resource string.
		case AppState.NETWORK_ERROR:
			ret =  "網路錯誤";
			break;
		case AppState.GENERAL_ERROR:
			ret =  "錯誤";
			break;
		case AppState.INVALID_PARAMETER:
			ret =  "參數錯誤";
			break;
		case AppState.NO_PRIVILEGE:
			ret =  "需權限";
			break;
		case AppState.EXPIRED:
			ret =  "已過期";
			break;
		case AppState.DUPLICATED:
			ret =  "重複";
			break;
		case AppState.NO_ENTITY_FOUND:
			ret =  "系統訊息";
			break;
		case AppState.SERVER_ERROR:
			ret =  "伺服器錯誤";
			break;
		case AppState.LOGIN_ERROR:
			ret = "登入失敗";
			break;
		}
		// A code not listed gives an empty title, because there is no default case.
		return ret;
	}

	public int getCode() {
		return code;
	}

	public String getAppMessage() {
		return msg;
	}

}
