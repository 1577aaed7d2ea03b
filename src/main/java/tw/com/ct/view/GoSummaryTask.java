/*
 * Loads the page summary for an issue off the UI thread, then either shows an error alert or
 * stores the issue and summary on the app controller and opens ASummaryActivity. execute must be
 * given an Activity, an IssueVO and a Dialog, in that order, and the dialog is dismissed when the
 * task ends. When a summary loads and the network is available, a BelreVexStr is built with the
 * product id and either the source date or the summary version, and then sent.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import tw.com.ct.app.App;
import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.config.Config;
import tw.com.ct.util.Logger;

import tw.com.BelreVex.BelreVexStr;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.view.summary.ASummaryActivity;

public class GoSummaryTask extends AsyncTask<Object, Void, AppException> {
    private PageSummaryVO summary;
    private Activity mActivity;
    private Dialog dialog;
    private IssueVO Issue;

    @Override
    protected AppException doInBackground(Object... params) {
        mActivity = ((Activity) params[0]);
        Issue = (IssueVO) params[1];
        dialog = ((Dialog) params[2]);
        AppException e = null;
        try {
            // Newspaper issues load the summary for the volume list's end date. Other types load
            // it for the last entry of the vol list, which must not be empty.
            if (Issue.getProductType().equals("Newspaper"))
                summary = MyApp.getController().loadSummary(mActivity, Issue, Issue.getVolist().getEndDate());
            else
                summary = MyApp.getController().loadSummary(mActivity, Issue, Issue.getVolist().getVol().get(Issue.getVolist().getVol().size() - 1));
            Logger.d("GoSummaryTask", "Summary  --> " + summary);
            if (summary == null) {
                e = new AppException(AppState.NO_ENTITY_FOUND, "無法取得資料");
            } else if (App.isNetworkAvailable() && summary != null) {

                if (Issue.getProductType().equals("Newspaper")) {
                    // Reformats an issue date such as "20210605" to "2021-06-05", so the date
                    // needs at least eight characters.
                    String date = Issue.getDate().substring(0, 4) + "-"
                            + Issue.getDate().substring(4, 6) + "-"
                            + Issue.getDate().substring(6, 8);
                    new BelreVexStr(MyApp.getActivity(),
                            Issue.getProductID(), "SourceDate", date).send();
                } else
                    new BelreVexStr(MyApp.getActivity(), Issue.getProductID(), "PeriodNum", summary.getVersion()).send();
            }
        } catch (AppException ae) {
            e = ae;
        }
        // A null result means success. Any AppException from the load, or a missing summary, is
        // handed to onPostExecute rather than thrown.
        return e;
    }

    @Override
    protected void onPostExecute(AppException result) {
        Log.v("GoSummaryTask", "result: " + result);
        if (dialog != null) {
            dialog.dismiss(); //先讓讀取框消失
            dialog = null;
        }

        if (result != null) {
            DialogFactory.popErrorAlert(mActivity, result, null).show();
        } else {
            // The issue and summary are stored on the controller before the activity starts, and
            // the request code Config.SUMMARY identifies the result that comes back to mActivity.
            MyApp.getController().setCurrentIssue(Issue);
            MyApp.getController().setCurrentSummary(summary);
            Intent intent = new Intent();
            intent.setClass(mActivity, ASummaryActivity.class);
            mActivity.startActivityForResult(intent, Config.SUMMARY);
        }
    }
}
