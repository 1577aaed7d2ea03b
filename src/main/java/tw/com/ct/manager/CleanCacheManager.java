/*
 * When the network is available, deletes the directory from App.getCacheDirPath, then the parent
 * directories of the app's internal cache, files and external cache directories, and finally each
 * file named by the app context's fileList. A null parent or missing external cache is logged and
 * skipped. The context comes from a static field set by the constructor, so an instance must be
 * created before deleteAppCacheDatas is called.
 */
package tw.com.ct.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;

import tw.com.ct.app.App;
import tw.com.ct.app.MyApp;

public class CleanCacheManager {
	private String LOGTAG = CleanCacheManager.class.getSimpleName();
	/**
	 * Static, so constructing a new instance replaces the context used by every instance.
	 */
	public static Context mContext;
	public CleanCacheManager(Context context){
		mContext = context;

	}

	public void deleteAppCacheDatas(){
		// Without network, nothing is deleted.
		if(MyApp.isNetworkAvailable()){

      File f = new File(App.getCacheDirPath());
			MyApp.DeleteFile(f);
			
			// getParentFile returns null for a path with no parent; this check avoids calling
			// DeleteFile with null.
			if (mContext.getApplicationContext().getCacheDir().getParentFile()!=null) {
				MyApp.DeleteFile(mContext.getApplicationContext().getCacheDir().getParentFile().getAbsoluteFile());
				MyApp.DeleteFile(mContext.getApplicationContext().getCacheDir().getParentFile());
			} else {
				Log.e(LOGTAG, "CacheDir_ParentFile = null");
			}
			
			if (mContext.getApplicationContext().getFilesDir().getParentFile()!=null){
				MyApp.DeleteFile(mContext.getApplicationContext().getFilesDir().getParentFile());
			} else {
				Log.e(LOGTAG, "FilesDir_ParentFile = null");
			}
			
			// getExternalCacheDir returns null when external storage is not available.
			if (mContext.getApplicationContext().getExternalCacheDir() != null){
				if (mContext.getApplicationContext().getExternalCacheDir().getParentFile() != null){
					MyApp.DeleteFile(mContext.getApplicationContext().getExternalCacheDir().getParentFile());
				} else {
					Log.e(LOGTAG, "ExternalCacheDir_ParentFile = null");
				}
			} else {
				Log.e(LOGTAG, "ExternalCacheDir = null");
			}
			
			// fileList names the private files of the application context; each one is removed by
			// name with deleteFile.
			if((App.getAppContext().fileList()!=null)&&(App.getAppContext().fileList().length>0)){
				String[] files = App.getAppContext().fileList();
				for (int i = 0; i < files.length; i++) {
				Log.v("MySplash","file: "+files[i]);
				
				App.getAppContext().deleteFile(files[i]);
				}
			} else {
				Log.e(LOGTAG, "getAppContext().fileList() = null");
			}
			
		}
	}


}
