/*
 * Provides image and HTTP helpers built on a content resolver, Apache HttpClient and
 * HttpURLConnection. Image sizes and bitmaps are decoded from a Uri opened through the
 * application's content resolver. Downloads are saved to a directory that is created on demand.
 * POST and GET return the response body as a string, and HTTPS GET uses a lazily created TLS
 * context. Most failures are converted into AppException, usually with NETWORK_ERROR. The only
 * instance state is that TLS context, built on the first doHttpsGet and reused afterwards.
 */
package tw.com.ct.http;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.Size;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.app.MyApp;
import tw.com.ct.util.Logger;

public class NetHelper {

	private final static String LOGTAG = "NetHelper";
	/**
	 * Null until the first doHttpsGet call runs initSSLContext. The same context is used by later
	 * calls on this instance.
	 */
	private SSLContext sslCtx;

	public NetHelper() {
	}
	

	/**
	 * With inJustDecodeBounds, only the header is read and no pixel memory is allocated. Returns
	 * null on IOException. If decoding fails, BitmapFactory reports -1 for width and height.
	 */
	public Size decodeImageSize(String url) {
		Size size = null;

		Uri uri = Uri.parse(url);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		// The url is parsed as a Uri and opened by the content resolver, so it must use a scheme
		// that resolver handles, such as content or file.
		try (InputStream is = MyApp.getAppContext().getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(is, null, o);
		} catch (IOException e) {
			e.printStackTrace();
			return size;
		}

		size = new Size(o.outWidth, o.outHeight);

		return size;
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4. The sampleSize shrinks each side, so 4 turns
	 * a 2000x1000 image into 500x250, which is one sixteenth of the pixels. Returns null if
	 * decoding fails.
	 */
	public Bitmap downloadBitmap(String url, int sampleSize) throws AppException {
		Bitmap bitmap = null;
		Bitmap bmp = null;

		try {
			Uri uri = Uri.parse(url);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = sampleSize;

			try (InputStream is = MyApp.getAppContext().getContentResolver().openInputStream(uri)) {
				bmp = BitmapFactory.decodeStream(is, null, opts);
			}

			bitmap = bmp;
		} catch (IOException e) {
			Logger.d(LOGTAG, "IOException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "伺服器回覆錯誤。");
		} catch (OutOfMemoryError e) {
			Logger.e(LOGTAG, "downloadBitmap->OutOfMemoryError - " + e.getMessage());
			if (bmp != null)
				bmp.recycle();
			System.gc();
		}

		return bitmap;
	}

	/* 
	 * 下載並存檔
	 */
	public boolean downloadSaveFile(String srcUrl, String destDir, String fname) throws AppException {
		// If any argument is null, no request is made and false is returned.
		Logger.d(LOGTAG, "downloadSaveFile: " + srcUrl);
		boolean result = false;

		if (srcUrl != null && destDir != null && fname != null) {
			// If there is no slash, idx is -1, so the prefix is empty and the whole string is
			// encoded.
			int idx = srcUrl.lastIndexOf('/');

			URI uri = null;

			try {
				// Percent-encode only the file name part of the URL
				srcUrl = srcUrl.substring(0, idx+1) + URLEncoder.encode(srcUrl.substring(idx+1), "UTF-8").replace("+", "%20");
				uri = URI.create(srcUrl);
				// toASCIIString percent-encodes any non-ASCII characters left in the host or
				// directory part.
				uri = URI.create(uri.toASCIIString());
				Log.v(LOGTAG, "uri: " + uri);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				throw new AppException(AppState.GENERAL_ERROR, "AppState.GENERAL_ERROR,");
			}

			HttpParams httpParameters = new BasicHttpParams();
			// Allows 5 seconds to connect and 15 seconds between received data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);

			HttpGet httpget = new HttpGet(uri);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.setParams(httpParameters);

			HttpResponse response;
			InputStream is = null;
			FileOutputStream out = null;

			try {
				// The directory is ensured before the request, so a directory failure raises
				// GENERAL_ERROR without any network traffic.
				if (checkDirectory(destDir)) {
					response = httpClient.execute(httpget);
					// A non-200 status aborts before the destination file is opened.
					if (response.getStatusLine().getStatusCode() != 200) throw new AppException(AppState.NETWORK_ERROR, "伺服器回覆錯誤。");
					HttpEntity entity = response.getEntity();
					is = entity.getContent();

					// An existing file with the same name is overwritten.
					out = new FileOutputStream(destDir + "/" + fname);

					byte[] buffer = new byte[2048];
					int len1 = 0;

					// read returns -1 at end of stream. Each chunk of up to 2048 bytes is written
					// exactly as received.
					while ((len1 = is.read(buffer)) != -1) {
						out.write(buffer, 0, len1);
					}

					out.flush();
					result = true;
				} else {
					throw new AppException(AppState.GENERAL_ERROR, "無法建立目錄：" + destDir);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw new AppException(AppState.NETWORK_ERROR, "伺服器連線錯誤。");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new AppException(AppState.NETWORK_ERROR, "伺服器連線錯誤。");
			} catch (IOException e) {
				e.printStackTrace();
				throw new AppException(AppState.NETWORK_ERROR, "伺服器回覆錯誤。");
			}
			finally {
				// Both streams are closed even on failure, and close errors are ignored. A partly
				// written file is left in place.
				try {
					if (is != null) is.close();
					if (out != null) out.close();
				} catch (IOException e) {}
			}
		}
		return result;
	}
	
	/**
	 * Returns true whenever the path exists, even if it is not a directory. Otherwise it returns
	 * the result of mkdirs.
	 */
	private boolean checkDirectory(String dirPath) {
		boolean result = false;

		File dir = new File(dirPath);
		if(!dir.exists()) {
			Logger.d(LOGTAG, "make directory : " + dirPath);
			result = dir.mkdirs();
			return result;
		}
		return true;
	}

	public String doHttpPost(String url, List<NameValuePair> params) throws AppException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		HttpResponse response;

		try {
			// Parameters are form-encoded as UTF-8. Any status other than 200 becomes
			// NETWORK_ERROR.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() != 200) {
				Logger.e(LOGTAG, "Server response not OK - " + response.getStatusLine().getReasonPhrase());
				throw new AppException(AppState.NETWORK_ERROR, "伺服器回覆錯誤。");
			}
			return EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			Logger.e(LOGTAG, "ClientProtocolException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "連線錯誤。");
		} catch (IOException e) {
			Logger.e(LOGTAG, "IOException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "伺服器回覆錯誤。");
		}
	}

	/**
	 * Values are converted with getAsString, so non-string values become their string form. Pair
	 * order follows keySet iteration.
	 */
	public String doHttpPost2(String url, ContentValues params) throws AppException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			pairs.add(new BasicNameValuePair(key, params.getAsString(key)));
		}
		return doHttpPost(url, pairs);
	}

	/**
	 * Buffers the whole stream in memory and decodes it as UTF-8, whatever the response headers
	 * declare.
	 */
	private String streamToString(InputStream is) throws IOException {
		String string = "";

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = is.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		string = new String(baos.toByteArray(), "UTF-8");

		return string;
	}


	/**
	 * Delegates to the HttpURLConnection-based httpGet.
	 */
	public String doHttpGet(String url) throws AppException {
		return httpGet(url);
	}

	private String aHttpGet(String url) throws AppException {
		// A null url is reported as INVALID_PARAMETER. Other failures map 404 and 403 to specific
		// messages, and every other code to a general one.
		if (url == null) throw new AppException(AppState.INVALID_PARAMETER, "無URL資料");

		HttpParams httpParameters = new BasicHttpParams();
		// Allows 10 seconds to connect and 20 seconds between received data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);

		HttpGet httpget = new HttpGet(URI.create(url));
		Log.v(LOGTAG, "httpget: " + httpget.toString());

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setParams(httpParameters);

		int resCode = -1;
		HttpResponse response;
		InputStream is = null;
		String str = "";

		try {
			response = httpClient.execute(httpget);
			resCode = response.getStatusLine().getStatusCode();
			Logger.d(LOGTAG, "=========> Http GET Status Code - " + resCode);

			if(resCode == 200)  {
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				str = streamToString(is);
			}
			else {
				if (resCode == 404) throw new AppException(AppState.NETWORK_ERROR, "資料不存在，無法下載檔案");
				else if (resCode == 403) throw new AppException(AppState.NETWORK_ERROR, "禁止存取，無法下載檔案");
				else throw new AppException(AppState.NETWORK_ERROR, "無法下載檔案");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new AppException(AppState.NETWORK_ERROR, "下載失敗", e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new AppException(AppState.NETWORK_ERROR, "下載失敗", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new AppException(AppState.NETWORK_ERROR, "下載失敗，請檢查網路連線！", e);
		}
		finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {}
		}

		return str;
	}

	/**
	 * Reads the body line by line and appends the platform line separator after each line. For
	 * example, a\r\nb becomes a\nb\n on Android. Only a connect timeout is set, so reading has no
	 * timeout, and the reader uses the platform default charset.
	 */
	private String httpGet(String url) throws AppException {
		String result = "";

		HttpURLConnection conn = null;
		BufferedReader reader = null;

		// Runs before the try block, so a malformed url throws IllegalArgumentException instead of
		// AppException.
		URI uri = URI.create(url);
		Log.v(LOGTAG, "url: " + uri.toASCIIString());

		try {
			conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
			conn.setUseCaches(true);
			conn.setConnectTimeout(10000);//10秒
			conn.connect();
			// For error statuses such as 404, getInputStream throws an IOException, which is
			// reported as a connection failure.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer strBuffer = new StringBuffer();
			String NL = System.getProperty("line.separator");
			String line = reader.readLine();
			while (line != null) {
				strBuffer.append(line + NL);
				line = reader.readLine();
			}
			Logger.d(LOGTAG, "Http GET finished.");
			result = strBuffer.toString();
		} catch (MalformedURLException e) {
			Logger.d(LOGTAG, "MalformedURLException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "無法連線到網址:" + url);
		} catch (SocketTimeoutException e) {
			Logger.d(LOGTAG, "SocketTimeoutException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "無法連線到伺服器，請檢查網路連線後再試！");
		} catch (IOException e) {
			Logger.d(LOGTAG, "IOException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "無法連線到伺服器，請檢查網路連線後再試！\n"+url);
		}
		finally {
			Logger.d(LOGTAG, "=========> Http GET Finished - " + url);
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {}
			}
			if (conn != null) conn.disconnect();
		}

		return result;
	}

	/**
	 * Lines are joined without any separator. The url must be https, or the cast to
	 * HttpsURLConnection fails.
	 */
	public String doHttpsGet(String url) throws AppException {
		if (sslCtx == null) initSSLContext();

		HttpsURLConnection conn = null;
		BufferedReader reader = null;
		String result = "";

		try {
			conn = (HttpsURLConnection) new URL(url).openConnection();
			conn.setSSLSocketFactory(sslCtx.getSocketFactory());
			conn.setConnectTimeout(10000);//10秒
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.connect();

			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer strBuffer = new StringBuffer();
			String line = reader.readLine();
			while (line != null) {
				strBuffer.append(line);
				line = reader.readLine();
			}
			result = strBuffer.toString();
		} catch (MalformedURLException e) {
			Logger.d(LOGTAG, "MalformedURLException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "伺服器連線錯誤。");
		} catch (IOException e) {
			Logger.d(LOGTAG, "IOException - " + e.getMessage());
			throw new AppException(AppState.NETWORK_ERROR, "伺服器回覆錯誤。");
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {}
			}
			if (conn != null) conn.disconnect();
		}

		return result;
	}

	private void initSSLContext() throws AppException {

		try {
			sslCtx = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults, so
			// certificates are validated by the default trust store.
			sslCtx.init(null, null, new SecureRandom());
		} catch (Exception e) {
			// The original exception and its message are dropped.
			throw new AppException(AppState.NETWORK_ERROR, null);
		}
	}

}
