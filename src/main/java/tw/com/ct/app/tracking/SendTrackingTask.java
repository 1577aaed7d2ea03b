/*
 * Performs a fire-and-forget HTTP GET on a background thread for the URL passed as the first task
 * parameter. It reads the whole response only to log it. Failures are logged and swallowed, and
 * the task always returns null, so callers get no success or error signal.
 */
package tw.com.ct.app.tracking;

import android.os.AsyncTask;

import tw.com.ct.app.AppException;
import tw.com.ct.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SendTrackingTask extends AsyncTask<String, Void, AppException>
{
    private static final String LOGTAG = "SendTrackingTask";
    
    @Override
    protected AppException doInBackground(String... params) {
        Logger.d(LOGTAG, params[0]);
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection)url.openConnection();
            conn.setUseCaches(false);
            // The 5000 ms limit covers only opening the connection, and reading uses the
            // connection's default read timeout.
            conn.setConnectTimeout(5000);
            conn.connect();
       
            // getInputStream throws an IOException for error status codes, so those responses end
            // in the IOException branch rather than being logged as a result.
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String NL = System.getProperty("line.separator");
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line+NL);
            }
            Logger.d(LOGTAG, "Http GET result \n"+sb.toString());
            
        } catch (MalformedURLException e) {
            Logger.d(LOGTAG, "MalformedURLException - "+e.getMessage());
            
        } catch (IOException e) {
            Logger.d(LOGTAG, "IOException - "+e.getMessage());
   
        } finally {
            
            // The reader is closed before disconnecting, and a failure while closing is ignored
            // because the response has already been consumed or abandoned.
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    ;
                }
                
            }
           
            if(conn != null) {
                conn.disconnect();
            }
        }
        
        return null;
    }
}
