/*
 * Static helpers: a thumbnail URL from a link's last path segment, Date and String conversion with
 * a caller-given SimpleDateFormat pattern, file extensions, HTML tag stripping, MD5 hex, and
 * downloading a URL to a file. The download reads everything into memory through copy, writes it
 * to disk and closes both streams through closeStream, logging failures instead of throwing them.
 */
package com.zaldano.android.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataHelper {
	private static final String LOGTAG = "DataHelper";
	
	public final static String DATE_FORMATE_YMD = "yyyy-MM-dd";
	public final static String DATE_FORMATE_COMPLETE = "yyyy-MM-dd HH:mm:ss";

    public static String parseYoutubeImage(String url) {
	    int i = url.lastIndexOf('/');
	    // substring keeps the last slash, so the final path segment sits between the fixed prefix
	    // and "/0.jpg"; with no slash, substring(-1) throws.
	    return "http://i.ytimg.com/vi" + url.substring(i) + "/0.jpg";
    }
    
	public static Date StringToDate(String ds, String format) { 

	    Date date = null;

	    SimpleDateFormat sdf = new SimpleDateFormat(format);

	    try {
	        // On ParseException the trace is printed and null is returned, so callers must check
	        // for null.
	        date = sdf.parse(ds);
	    } catch (ParseException e) { 
	    	e.printStackTrace();
	    } 

	  return date;
	}

    public static String DateToString(Date date, String format) { 
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	return sdf.format(date);
	}
    
    public static String parseExtension(String filename) {
    	int i = filename.lastIndexOf('.');
    	// The dot is kept: "a.tar.gz" gives ".gz", and a name with no dot gives an empty string.
    	return (i>=0) ? filename.substring(i) : "";
    }
    
	private final static int IO_BUFFER_SIZE = 4096;
	
	public static void loadAndSaveVideo(String url, String filePath) {
	    InputStream in = null;
	    BufferedOutputStream buff_out = null;
	    try {
	        in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);

	        // The whole body is buffered in memory before the file is opened, so a failed read
	        // writes nothing to disk.
	        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
	        final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
	        
	        copy(in, out);
	        out.flush();
	        
            final byte[] data = dataStream.toByteArray();
            FileOutputStream file_out = new FileOutputStream(filePath);
            buff_out = new BufferedOutputStream(file_out, IO_BUFFER_SIZE);
            buff_out.write(data);
            buff_out.flush();
            
	    } catch (IOException e) {
	        Log.e(LOGTAG, "Could not load/save Video from: " + url);
	    } finally {
	        closeStream(in);
	        // Closing the buffered writer also closes the file stream beneath it; closeStream
	        // skips any stream that was never opened.
	        closeStream(buff_out);
	    }
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
	    byte[] b = new byte[IO_BUFFER_SIZE];
	    int read;
	    while ((read = in.read(b)) != -1) {
	        out.write(b, 0, read);
	    }
	}

	private static void closeStream(Closeable stream) {
	    if (stream != null) {
	        try {
	            stream.close();
	        } catch (IOException e) {
	            Log.e(LOGTAG, "Could not close stream", e);
	        }
	    }
	}
	
    public static String stripHTMLTag(String srcStr) {
		String regex = "<(?![!/]?[ABIU][>\\s])[^>]*>";
    	return srcStr.replaceAll(regex, "");
    }
    
    
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255 so "%02x" gives two lowercase
                // hex digits, and the 16-byte digest yields 32 characters.
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
