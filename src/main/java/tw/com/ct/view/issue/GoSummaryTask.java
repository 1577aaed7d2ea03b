/*
 * Loads an issue's page summary in the background and, on success, stores the issue and the
 * summary on the app controller and opens ASummaryPhotoActivity for a result. Newspapers load by
 * the volume list's end date, and magazines by its last volume. When the network is available it
 * also starts BelreVexService with the product ID and a last-key pair. Any AppException, including
 * a null summary, ends in a network-error dialog, and the progress dialog passed in is dismissed
 * in either case.
 */
package tw.com.ct.view.issue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tw.com.BelreVex.BelreVexService;
import tw.com.melmerio.anr.R;
import tw.com.ct.app.App;
import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.config.Config;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.util.Logger;
import tw.com.ct.view.summary_fresco.ASummaryPhotoActivity;

public class GoSummaryTask extends AsyncTask<Object, Void, AppException> {
    private PageSummaryVO summary;
    private Activity mActivity;
    private IssueVO Issue;
    private Dialog dialog;

    @Override
    protected AppException doInBackground(Object... params) {
        try {
            // execute must receive exactly an Activity, an IssueVO and a Dialog, in this order, as
            // GetFreeGeoIpSubscription passes them; the casts run here, on the background thread.
            this.mActivity = (Activity) params[0];
            this.Issue = (IssueVO) params[1];
            this.dialog = (Dialog) params[2];
            //依據productType的種類,選擇取最後版面摘要資料的方式
            if (Issue.getProductType().equals("Newspaper")) {
                //報紙依據最後面的日期摘要資料
                summary = MyApp.getController().loadSummary(mActivity, Issue, Issue.getVolist().getEndDate());
            } else {
                //雜誌依據最後一期
                summary = MyApp.getController().loadSummary(mActivity, Issue, Issue.getVolist().getVol().get(Issue.getVolist().getVol().size() - 1));
            }
            Logger.d("GoSummaryTask", "Summary  --> " + summary);
            // A null summary is turned into an AppException, so onPostExecute shows the error
            // dialog instead of opening the summary screen.
            if (summary == null) {
                return new AppException(AppState.NO_ENTITY_FOUND, "偵測到可能是網路連線品質不良，無法完整下載資料，請稍後再試");
            }

            // summary is non-null here after the early return; the service starts only when the
            // network is available.
            if(App.isNetworkAvailable() && summary != null) {
                String keyID = this.Issue.getProductID();
                String lastkey = "";
                String lastkeyValue = "";
                if (this.Issue.getProductType().equals("Newspaper")) {//報紙
                    lastkey = "SourceDate";
                    // Builds a dashed date from the issue date's first eight characters as year,
                    // month and day, so "YYYYMMDD" becomes "YYYY-MM-DD". A shorter date throws,
                    // and only AppException is caught here.
                    lastkeyValue = Issue.getDate().substring(0, 4) + "-" + Issue.getDate().substring(4, 6) + "-" + Issue.getDate().substring(6, 8);
                } else {//雜誌
                    lastkey = "PeriodNum";
                    // For magazines the last key is the summary's version instead of a date.
                    lastkeyValue = summary.getVersion();
                }

                Bundle extras = new Bundle();
                extras.putString("sourceID", keyID);
                extras.putString("lastkey", lastkey);
                extras.putString("lastKeyValue", lastkeyValue);

                Intent logService = new Intent(this.mActivity, BelreVexService.class);
                logService.putExtras(extras);
                mActivity.startService(logService);
            }

        } catch (AppException e) {
            return e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(AppException result) {
        Log.v("GoSummaryTask", "result: " + result);

        if(dialog != null) {
            // Dismissing can throw, for example when the dialog's window is already gone; the
            // message is then logged to Crashlytics instead of crashing the post step.
            try{
                dialog.dismiss();
                dialog = null;
            }catch (Exception ex){
                FirebaseCrashlytics.getInstance().log(String.valueOf(ex.getMessage()));
                ex.printStackTrace();
            }
        }

        // Any non-null result shows the same title and message, not the exception's own text.
        if (result != null) {
            String title = mActivity.getResources().getString(R.string.title_network_err);
            String msg = mActivity.getResources().getString(R.string.msg_xml_err);
            DialogFactory.popInfoDialog(mActivity, title, msg).show();
        } else {
            // 存到App Controller
            MyApp.getController().setCurrentIssue(Issue);
            // Both values are set on the shared controller before the activity starts, and
            // Config.SUMMARY is the request code its result returns with.
            MyApp.getController().setCurrentSummary(summary);

            Intent summaryAct = new Intent();
            summaryAct.setClass(mActivity, ASummaryPhotoActivity.class);
            mActivity.startActivityForResult(summaryAct, Config.SUMMARY);
        }
    }
}
