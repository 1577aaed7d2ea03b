package tw.com.ct.util;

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
	
	/**logtag*/
	private static final String LOGTAG = "DataHelper";
	/**返回資料格式*/
	public static final String DATE_FORMATE_COMPLETE = "yyyy-MM-dd HH:mm:ss";
	/**返回資料格式*/
	public static final String DATE_FORMATE_YMD = "yyyy-MM-dd";
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	

	/** builds the thumbnail url from the last path segment of a youtube url */
	public static String parseYoutubeImage(String url){
		String y_id = url.substring(url.lastIndexOf("/"));
		String youtube = "http://i.ytimg.com/vi";
		return youtube + y_id + "/0.jpg";
	}
	/** 
	 * @method StringToDate
	 * @return the parsed date, or null if it can't be parsed
	 */
	public static Date StringToDate(String date, String pattern){
		// Returns null when parsing fails, so callers must check the result.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date time = null;
		try {
			time = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/** 
	 * @method DateToString
	 * @return the date formatted with the given pattern
	 */
	public static String DateToString(Date date, String pattern){
		SimpleDateFormat formatter = new SimpleDateFormat (pattern);
		return formatter.format(date);
	}
	
	/** returns the extension including the dot, or an empty string */
	public static String parseExtension(String url){
		// The last dot anywhere in the string counts, so "clip.mp4" gives ".mp4".
		int index = url.lastIndexOf(".");
		if(index >= 0){
			return url.substring(index);
		}
		return "";
	}
	
	/** 
	 * @method loadAndSaveVideo
	 * 下載影片並存檔至資料夾
	 */
	public static void loadAndSaveVideo(String in, String out){
		
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		try {
			bin = new BufferedInputStream(new URL(in).openStream(), IO_BUFFER_SIZE);
			// The whole download is held in memory first, so the output file is only opened once
			// reading has finished without error.
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			bout = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(bin, bout);
			bout.flush();
			
			final byte[] data = dataStream.toByteArray();
			final FileOutputStream fos = new FileOutputStream(out);
			bout = new BufferedOutputStream(fos, IO_BUFFER_SIZE);
			bout.write(data);
			bout.flush();
			
		} catch (IOException e) {
			// Failures are only logged; the caller gets no sign that the file is missing.
			Log.e(LOGTAG, "Could not load/save Video from: " + in);
		} finally {
			closeStream(bin);
			closeStream(bout);
		}
	}
	/**
	 * read the input and write to output
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// The last chunk may be shorter than the buffer, so only the bytes read are written.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	/** 
	 * @method closeStream
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e(LOGTAG, "Could not close stream", e);
			}
		}
	}
	/** 
	 * strip the tags except for the uppercase <B>, </B>, <A>, </A>, <I>, </I>, <U>, </U>
	 * @method stripHTMLTag
	 * @return the text without the stripped tags
	 */
	public static String stripHTMLTag(String html){
		// A tag is kept only when "<" is followed by an optional "!" or "/", one of A, B, I, U,
		// then ">" or whitespace. So "<A href>" stays, while "<BR>" and "<b>" are removed.
		return html.replaceAll("<(?![!/]?[ABIU][>\\s])[^>]*>", "");
	}
	/**
	 * generate md5 code for the given string
	 * @method md5
	 * @param prestr
	 * @return
	 */
	public static String md5(String prestr){
		
		try{
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(prestr.getBytes());
			byte[] code = digester.digest();
			StringBuffer s = new StringBuffer();
			for(int i = 0 ; i < code.length ; i++){
				// Masking keeps negative bytes from widening to "ffffff..", giving two hex digits
				// per byte and 32 characters in all.
				s.append(String.format("%02x", 0xFF & code[i]));
			}
			return s.toString();
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			return null;
		}
	}
}
