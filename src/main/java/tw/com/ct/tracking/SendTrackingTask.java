/*
 * Performs one HTTP GET in the background for the URL passed as the first execute argument, reads
 * the whole response body and only logs it. Failures are logged rather than rethrown, and the
 * reader and the connection are both released in finally. doInBackground always returns null, so
 * no AppException ever reaches onPostExecute.
 */
package tw.com.ct.tracking;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tw.com.ct.app.AppException;
import tw.com.ct.util.Logger;

public class SendTrackingTask extends AsyncTask<String, Void, AppException> {
    private final static String LOGTAG = SendTrackingTask.class.getSimpleName();

    @Override
    protected AppException doInBackground(String... params) {
        // Only params[0] is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        Logger.d(LOGTAG, params[0]);
        BufferedReader reader = null;
        HttpURLConnection _urlConnection = null;
        try {
            URL _sendURL = new URL(params[0]);

            _urlConnection = (HttpURLConnection) _sendURL.openConnection();

            // Caching is disabled so each tracking hit reaches the server. The five-second limit
            // covers only establishing the connection, since no read timeout is set.
            _urlConnection.setUseCaches(false);
            _urlConnection.setConnectTimeout(5000);

            // Open communications link (network traffic occurs here).
            _urlConnection.connect();

            // For an HTTP error status such as 404, getInputStream throws an IOException, which
            // the catch below logs.
            reader = new BufferedReader(new InputStreamReader(_urlConnection.getInputStream()));

            StringBuffer strbuff = new StringBuffer();
            String line;
            // Each line is re-terminated with the platform separator because readLine strips the
            // original terminators.
            String CRLF = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                strbuff.append(line + CRLF);
            }

            Logger.d(LOGTAG, "Http GET result \n" + strbuff.toString());

        } catch (MalformedURLException e) {
            Logger.d(LOGTAG, "MalformedURLException - " + e.getMessage());
        } catch (IOException e) {
            Logger.d(LOGTAG, "IOException - " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    // A failure while closing is ignored so that the disconnect below still runs.
                    reader.close();
                } catch (IOException e) {
                }
            }

            if (_urlConnection != null) {
                _urlConnection.disconnect();
            }
        }
        return null;
    }

}
