/*
 * Runs a network operation on a new worker thread while the calling thread blocks, polling a
 * volatile flag every 200 ms until the worker finishes. This gives callers a plain synchronous
 * return value. The file-save and GET methods delegate to NetHelper, while the POST method builds
 * its own request. All three share the result, error and done fields, so calls on one instance
 * must not overlap. A second call would reset the fields the first is still waiting on.
 */
package com.zaldano.android.net;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import tw.com.ct.http.NetHelper;

public class SynchronousDownloader {
	
	private final static String LOGTAG = "SynchronousDownloader";
	
	private boolean busy = false;
	private String result;
	/**
	 * Read by the caller's polling loop and written by the worker thread. Because it is volatile,
	 * writes made before it is set to true are visible once the loop sees true.
	 */
	private volatile boolean done = true;
	/**
	 * Holds the failure of the last call that reported one, or null.
	 */
	private AppException error = null;
	
	public boolean isBusy() {
		return busy;
	}
	
	public AppException getError() {
		return error;
	}

	/**
	 * Returns true whenever the worker threw no AppException, since the boolean from
	 * NetHelper.downloadSaveFile is ignored.
	 */
	public boolean downloadSaveFile(final String srcUrl,
			final String destDir, final String fname) {
		
		done = false;
		error = null;
		boolean isDownloaded = false;
		
		Thread netRunner = new Thread() {
			@Override
			public void run() {
				try {
					new NetHelper().downloadSaveFile(srcUrl, destDir, fname); // 長時間在網路下載中
				} catch (AppException e) {
					// Every failure is rewrapped as NETWORK_ERROR with the original message,
					// whatever state the original exception carried.
					error = new AppException(AppState.NETWORK_ERROR, e.getMessage());
				}
				// Set after error so that the waiting thread reads the final error value once the
				// loop exits.
				done = true;
			}
		};
		netRunner.start();

		// 等待執行緒結束
		do {
			try {
				// Return latency can be up to 200 ms after the worker ends. An interrupt is only
				// printed and the loop continues, so interrupting the caller does not end the
				// wait.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (!done);

		isDownloaded = error == null;
		return isDownloaded;
	}

	/**
	 * Returns the response body, or null on failure, with the cause in getError.
	 */
	public String downloadString(final String srcUrl) {
		
		done = false;
		result = null; 
		error = null;
		
		Thread netRunner = new Thread() {
			@Override
			public void run() {
				try {
					result = new NetHelper().doHttpGet(srcUrl); // 長時間在網路下載中
				} catch (AppException e) {
					error = e;
				}
				done = true;
			}
		};
		netRunner.start();

		// 等待執行緒結束
		do {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (!done);

		return result;
	}	
	
	/**
	 * Returns the body only for status 200 and null otherwise. Exceptions are printed and never
	 * stored, and error is not reset here, so getError keeps whatever an earlier call left.
	 */
	public String sendHttpPost(final String url, final List<NameValuePair> params) {
		
		done = false;
		result = null; 
		
		Thread netRunner = new Thread() {
			@Override
			public void run() {
				HttpPost request = new HttpPost(url);
				HttpResponse response;
				try {
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					
					request.getURI().toString();
					
					HttpClient httpclient = new DefaultHttpClient();
					response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Reached after any caught exception too, so the caller stops waiting on failure.
				done = true;
			}
		};
		netRunner.start();

		// 等待執行緒結束
		do {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (!done);

		return result;
	}
	
	
}
