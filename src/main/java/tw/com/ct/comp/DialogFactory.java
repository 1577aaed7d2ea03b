/*
 * Static builders that return configured but unshown dialogs, so the caller must call show() on
 * the result. Most dialogs take their title and message from arguments or from an AppException.
 * Their buttons cancel the dialog, call back into the caller, finish the Activity passed in, or
 * proceed or cancel an SSL error. The first two popInfoDialog overloads are chosen by the
 * argument's static type: an Activity-typed argument selects the overload that also finishes that
 * Activity on OK.
 */
package tw.com.ct.comp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.AppException;

public class DialogFactory{

	/**
	 * Picked only when the argument's static type is Context; OK just cancels the dialog.
	 */
	public static Dialog popInfoDialog(Context context, String title,
			String message) {
		Builder alert = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		return alert.create();
	}

	/**
	 * OK cancels the dialog and then finishes the activity, so this suits messages that end the
	 * current screen.
	 */
	public static AlertDialog popInfoDialog(final Activity activity, String title,
			String message) {
		Builder alert = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();
						activity.finish();
					}
				});

		return alert.create();
	}
	
	/**
	 * Not cancelable, so back and outside taps cannot close it; the only exit is the caller's
	 * button, labelled btaLabel.
	 */
	public static Dialog popInfoDialog(Activity activity, String title,
			String message, String btaLabel, DialogInterface.OnClickListener listener){
	
		Builder alert = new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(btaLabel, listener)
		.setCancelable(false);
		return alert.create();
	}
	
	/**
	 * The contacts are shown as plain list items with no item listener, so tapping one runs no
	 * code here.
	 */
	public static AlertDialog popContactDialog(Context context, String title, String[] contactArray){
		Builder alert = new AlertDialog.Builder(context)
		.setTitle(title)
		.setItems(contactArray, null)
		.setPositiveButton(R.string.ok, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		return alert.create();
	}

	/**
	 * The listener is passed straight to the OK button and may be null, in which case the button
	 * only closes the dialog.
	 */
	public static Dialog popErrorAlert(Context context, AppException e,
			final DialogInterface.OnClickListener listener) {
		Builder alert = new AlertDialog.Builder(context)
				.setTitle(e.getTitle())
				.setMessage(e.getAppMessage())
				.setPositiveButton(R.string.ok, listener);

		return alert.create();
	}

	/**
	 * On OK the selection overlay is hidden before the dialog closes; a null selClickArea is
	 * skipped.
	 */
	public static Dialog popSummaryPageErrorAlert(Context context, AppException e, final ImageView selClickArea) {
		
		Builder alert = new AlertDialog.Builder(context)
		.setTitle(e.getTitle())
		.setMessage(e.getAppMessage())
		.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				if(selClickArea!=null){
					selClickArea.setVisibility(View.INVISIBLE);
				}
				dialog.cancel();
			}
		});

		return alert.create();
	}
	
	
	/**
	 * Each button settles the SslErrorHandler once: confirm calls proceed, cancel calls cancel and
	 * then also triggers the close view.
	 */
	public static Dialog popWebOnReceivedSslErrorDialog(Context context, final SslErrorHandler handler, final ImageView close) {	
		
		String title = context.getString(R.string.title_web_received_ssl_error);
		String messaage = context.getString(R.string.msg_web_received_ssl_error);
		
		Builder alert = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(messaage)
		.setPositiveButton(R.string.btn_confirm_txt, new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.proceed();
				dialog.cancel();
			}})
		.setNegativeButton(R.string.btn_cancel_txt, new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
				dialog.cancel();
				
				// callOnClick runs the close view's own click listener directly, so cancelling
				// acts as if the user had tapped close.
				if(close != null){
					close.callOnClick();
				}
			}});	
		return alert.create();
	}	
	
	/**
	 * Not cancelable, and OK finishes the activity, so the user cannot stay on the failing screen.
	 */
	public static Dialog popErrorAndClose(final Activity activity,
			AppException e) {
		Builder alert = new AlertDialog.Builder(activity)
				.setTitle(e.getTitle())
				.setMessage(e.getAppMessage())
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int id) {
						activity.finish();
					}
				});

		return alert.create();
	}

	/**
	 * Has no button and cannot be cancelled, so the caller must dismiss it when the work is done.
	 */
	public static Dialog popSimpleProgressDialog(final Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.updating));
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		return dialog;
	}
	 
	 /**
	  * Same as the simple progress dialog, plus a "取消" button that finishes the activity instead
	  * of just stopping the work.
	  */
	 public static Dialog popSimpleCanceProgressDialog(final Activity activity) {
		 ProgressDialog dialog = new ProgressDialog(activity);
		 dialog.setMessage(activity.getString(R.string.updating));
		 dialog.setIndeterminate(false);
		 dialog.setCancelable(false);
		 dialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			} 
		 });
		 return dialog;
	 }
	 
}
