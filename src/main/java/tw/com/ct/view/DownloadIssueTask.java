/*
 * Background task shell: doInBackground does no work and returns null, and onPostExecute ignores
 * the result.
 */
package tw.com.ct.view;

import android.os.AsyncTask;

import tw.com.ct.app.AppException;

public class DownloadIssueTask extends AsyncTask<Object, Void, AppException> {

    @Override
    protected AppException doInBackground(Object... params) {
        return null;
    }

    @Override
    protected void onPostExecute(AppException result) {
    }
}
