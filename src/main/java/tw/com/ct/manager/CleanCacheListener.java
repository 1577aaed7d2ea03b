/*
 * Clears the app's cached data after the user confirms, then restarts the app from its splash
 * screen. onClick stores the view's context in a field that the confirm callback later reads, so
 * the field is set before any dialog appears. When the network is reported offline, only an
 * informational dialog with a dismiss button is shown and nothing is cleared.
 */
package tw.com.ct.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.ga.GTManager;
import tw.com.ct.view.issue.Issue2;
import tw.com.ct.view.issue.LoadIssueTask;
import tw.com.ct.view.splash.MySplash;

public class CleanCacheListener implements View.OnClickListener {
	private String LOGTAG = CleanCacheListener.class.getSimpleName();
	Context context;
	private CleanCacheManager mCleanCacheManager;
	private Issue2 mIssue2;

	public CleanCacheListener(Issue2 issue2) {
		this.mIssue2 = issue2;
	}
	@Override
	public void onClick(final View v) {
		context = v.getContext();
		AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
		dialog.setTitle("確定要清除快取？")
		.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Dialog progressDialog = DialogFactory.popSimpleProgressDialog(context);
				progressDialog.show();

				mCleanCacheManager = new CleanCacheManager(context);
				mCleanCacheManager.deleteAppCacheDatas();


				GTManager.getInstance().initGTM(context.getApplicationContext());

				new LoadIssueTask().execute(progressDialog, mIssue2);
				Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
				// The splash activity is started with a launcher-style main intent, then
				// System.exit(0) ends the current process.
				Intent intent = new Intent(context, MySplash.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(intent);
				System.exit(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// When offline, the confirm dialog built above is never shown, so its callback cannot run.
		if(MyApp.isNetworkAvailable()){
			dialog.create().show();
		}else{
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(v.getContext());
			dialog2.setTitle("目前網路離線,不做清除暫存資料")
			.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog2.create().show();
		}
	}
}
