package tw.com.ct.view.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.AppException;
import tw.com.ct.comp.DialogFactory;

/**
 * Shows a progress dialog, runs doInit off the UI thread, then either shows its error and closes
 * or calls doSuccess.
 */
public abstract class Splash extends Activity {
	
	private Dialog _dialog;
	private InitTask _task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash_v);
		
		_dialog = DialogFactory.popSimpleProgressDialog(this);
		_dialog.show();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// the init runs once for this screen, not again on each resume
		if (_task == null) {
			_task = new InitTask();
			_task.execute();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// a new intent runs the init again, once the one before has finished
		if (_task != null && _task.getStatus() == AsyncTask.Status.FINISHED) {
			_task = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (_dialog != null) {
			_dialog.dismiss();
			_dialog = null;
		}
		// a closed screen gets no result: the task's onPostExecute is not called once it is cancelled
		if (_task != null) {
			_task.cancel(false);
		}
	}
	
	/**
	 * doInit runs on a background thread; null means success. doSuccess runs on the UI thread
	 * afterwards.
	 */
	protected abstract AppException doInit();
	protected abstract void doSuccess();
	
	private class InitTask extends AsyncTask<Void, Void, AppException>{
		@Override
		protected AppException doInBackground(Void... params) {
			
			return doInit();
		}
		
		@Override
		protected void onPostExecute(AppException result) {
			
			if (_dialog != null) {
				_dialog.dismiss();
				_dialog = null;
			}
			
			// A non-null result shows the error and closes this screen; doSuccess is not called.
			if (result != null) {
				 DialogFactory.popErrorAndClose(Splash.this, result).show();
				
			} else {				
				doSuccess();
			}
		}
	}
}
