/*
 * Reloads the issue list in the background and reports the outcome on the UI thread. Params are a
 * progress dialog and an optional Issue2; when done, the dialog is dismissed, any error is shown
 * with popErrorAndClose, and the given Issue2 is rebuilt for its current orientation.
 */
package tw.com.ct.view;

import android.app.Dialog;
import android.os.AsyncTask;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.comp.DialogFactory;

import java.util.ArrayList;

import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;

public class LoadIssueTask extends AsyncTask<Object, Void, AppException> {

	private Dialog dialog = null;
	private Issue2 mIssue2 = null;

	@Override
	protected AppException doInBackground(Object... params) {
		AppException error = null;
		dialog = (Dialog) params[0];
		// Params need at least two entries; a null second entry skips the screen rebuild.
		if (params[1] != null) {
			mIssue2 = (Issue2) params[1];
		}
		try {
			// A null result is turned into an AppException with a user-facing message, so it is
			// handled like any other load failure.
			ArrayList<IssueVO> result = MyApp.getController().loadIssues(MyApp.getActivity());
			if (result == null)
				throw new AppException(AppState.NO_ENTITY_FOUND, "很抱歉！沒辦法下載您要的資料，請檢查網路後重試。");

		}
		catch (AppException ex) {
			error = ex;
		}
		return error;
	}

	@Override
	protected void onPostExecute(AppException error) {

		if (dialog != null)
			dialog.dismiss();

		if (error != null)
			DialogFactory.popErrorAndClose(MyApp.getActivity(), error).show();

		if (mIssue2 != null) {
			mIssue2.init();
			mIssue2.redirect(mIssue2.getResources().getConfiguration().orientation);
		}
	}
}
