/*
 * Runs each network call on a new background thread and blocks the caller until that thread
 * finishes. The caller polls a volatile done flag every 200 ms. The fields done, error and result
 * are shared between caller and worker, and each method resets them before starting its thread, so
 * one instance can serve only one call at a time. downloadSaveFile reports success as a boolean,
 * downloadString returns the body or null with error set, and sendHttpPost returns the body only
 * for status 200.
 */
package tw.com.ct.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;

public class SynchronousDownloader {
	@SuppressWarnings("unused")
	private static final String LOGTAG = "SynchronousDownloader";
	
	private boolean busy = false;
	/**
	 * Volatile so the polling caller sees the worker's write; the worker writes error or result
	 * before setting done, so those values are visible once the wait loop exits.
	 */
	private volatile boolean done = true;
	/**
	 * Set by the workers of downloadSaveFile and downloadString when they catch an exception; both
	 * methods reset it to null before starting their thread.
	 */
	private volatile AppException error = null;
	private volatile String result;
	
	public boolean isBusy() {
		return busy;
	}
	
	public AppException getError() {
		return error;
	}
	
	/**
	 * Returns true only when NetHelper.downloadSaveFile finished without throwing; any exception
	 * becomes a NETWORK_ERROR AppException readable through getError, and the method returns
	 * false.
	 */
	public boolean downloadSaveFile(final String srcUrl, final String destDir, final String fname) {
		boolean r = false;
		// Reset before the thread starts, so the wait loop cannot exit early on the true left by
		// the previous call.
		done = false;
		error = null;
		
		new Thread() {
			public void run() {
				try {
					new NetHelper().downloadSaveFile(srcUrl, destDir, fname);
				} catch (Exception e) {
					error = new AppException(AppState.NETWORK_ERROR, e.getMessage());
				}
				done = true;
			}
		}.start();
		
		// Polling in 200 ms steps means a download that takes 450 ms returns after about 600 ms;
		// an interrupt only prints the trace, and waiting continues.
		do {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while(!done);
		
		if(error == null)
			r = true;
		
		return r;
	}
	
	/**
	 * Returns the GET body, or null when the worker failed; an AppException from NetHelper is
	 * stored as is, and a runtime exception is wrapped as NETWORK_ERROR.
	 */
	public String downloadString(final String srcUrl){
		done = false;
		result = null;
		error = null;
		
		new Thread() {
			public void run() {
				try {
					result = new NetHelper().doHttpGet(srcUrl);
				} catch (AppException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new AppException(AppState.NETWORK_ERROR, e.getMessage());
				}
				done = true;
			}
		}.start();
		
		do {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while(!done);
		
		return result;
	}
	
	/**
	 * Sends params as a UTF-8 URL-encoded form body; caught exceptions are only printed, and error
	 * is neither reset nor set by this method.
	 */
	public String sendHttpPost(final String url, final List<NameValuePair> params){
		done = false;
		result = null;
		
		new Thread() {
			public void run() {
				try {  
		            HttpPost httpRequest = new HttpPost(url);
		            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
		             
		            httpRequest.setEntity(httpEntity);  
		            httpRequest.getURI().toString();
		            
		            HttpClient httpClient = new DefaultHttpClient();
		            HttpResponse httpResponse = httpClient.execute(httpRequest);  
		             
		            // Any other status, such as 201 or 404, leaves result null.
		            if(httpResponse.getStatusLine().getStatusCode() == 200)  
		            {
		                result = EntityUtils.toString(httpResponse.getEntity());  
		            }  
		        } catch (UnsupportedEncodingException e) {  
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } catch (RuntimeException e) {
		            e.printStackTrace();
		        }
				done = true;
			}
		}.start();
		
		do {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while(!done);
		
		return result;
	}
}
