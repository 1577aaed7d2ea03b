/*
 * Asks the user to confirm when clicked. On confirmation it shows a progress dialog and clears the
 * app loader's cache and tasks and the shared ImageLoader's memory and disk caches. It then
 * removes the app cache directory through MyApp and starts LoadIssueTask with the dialog and the
 * Issue2 given at construction.
 */
package tw.com.ct.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import tw.com.ct.comp.DialogFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import tw.com.ct.app.MyApp;

//刪除快取
public class CleanCacheListener implements View.OnClickListener {
	Context context;
	private Issue2 mIssue2 = null;

	public CleanCacheListener(Issue2 issue2){	
		mIssue2 =issue2;
		
	}

    @Override
    public void onClick(View v) {
    	// Kept in a field so the button callback can reach it after onClick returns. It is
    	// overwritten on every click.
    	context = v.getContext();
        new AlertDialog.Builder(v.getContext()).setTitle("確定要清除快取？")
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Dialog _dialog = DialogFactory.popSimpleProgressDialog(context);
						_dialog.show();
						
						MyApp.getImageLoader().clearCache();
						MyApp.getImageLoader().clearTasks();
						ImageLoader.getInstance().clearMemoryCache();
						ImageLoader.getInstance().clearDiskCache();
						File cacheRoot = context.getCacheDir().getAbsoluteFile();
						MyApp.DeleteFile(cacheRoot);
						
						// The open progress dialog is handed to the task instead of being closed
						// here, and the toast is shown right after execute is called.
						new LoadIssueTask().execute(_dialog,mIssue2);
						Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancel adds nothing beyond the default dismissal of the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
    }
    
}
