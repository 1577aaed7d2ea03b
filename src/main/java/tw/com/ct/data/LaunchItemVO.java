/*
 * Serializable collection of video address strings and AdVO images, built up one entry at a time
 * by the add methods. Both lists start empty, and the getters return the live lists, so changes
 * made by callers alter this object.
 */
package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LaunchItemVO implements Serializable {

	private static final long serialVersionUID = 4794298267276554021L;

	private ArrayList<String> videoList = new ArrayList<String>();

	private ArrayList<AdVO> imageList = new ArrayList<AdVO>();

	public ArrayList<String> getVideoList() {
		return videoList;
	}

	/**
	 * Appends without checking, so duplicates and nulls are kept in order.
	 */
	public void addVideo(String url) {
		videoList.add(url);
	}

	public ArrayList<AdVO> getImageList() {
		return imageList;
	}

	public void addAdImage(AdVO img) {
		imageList.add(img);
	}
}
