/*
 * Loads the issues through the controller off the UI thread, then on the UI thread dismisses the
 * given progress dialog, shows an error dialog if loading failed, and rebuilds the Issue2 screen
 * when one was passed.
 */
package tw.com.ct.view.issue;

import android.app.Dialog;
import android.os.AsyncTask;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;

public class LoadIssueTask extends AsyncTask<Object, Void, AppException> {
    private Dialog dialog = null;
    private Issue2 mIssue2 = null;
    @Override
    protected AppException doInBackground(Object[] params) {
        //first param is dialog
        this.dialog = (Dialog)params[0];
        // The second parameter is an optional Issue2; when it is null, no rebuild happens.
        Object obj = params[1];

        if (obj != null) {
            this.mIssue2 = (Issue2)obj;
        }

        try {
            // A null result becomes an AppException that is returned, not thrown, so onPostExecute
            // can report it on the UI thread.
            if (MyApp.getController().loadIssues(MyApp.getActivity()) == null) {
                throw new AppException(AppState.NO_ENTITY_FOUND, "很抱歉！沒辦法下載您要的資料，請檢查網路後重試。");
            }
        } catch (AppException e) {
            return e;
        }

        return null;
    }

    protected void onPostExecute(AppException e) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        if (e != null) {
            DialogFactory.popErrorAndClose(MyApp.getActivity(), e).show();
        }
        // The rebuild runs even after an error dialog was shown.
        if(this.mIssue2 != null) {
            this.mIssue2.initUIAndDataManage(mIssue2.getResources().getConfiguration().orientation);
        }
    }
}
