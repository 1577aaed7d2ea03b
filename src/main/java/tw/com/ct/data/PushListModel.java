/*
 * Holds one push-notification list entry as seven strings: uid, send time, title, category,
 * source, source image and URL. Instances come from the constructor, from either newInstance
 * factory, or from Gson. Gson's @SerializedName keys are the same keys the JSONObject factory
 * reads, so both parsing paths fill the same fields. Each field can be read and replaced
 * afterwards through its getter and setter.
 */
package tw.com.ct.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import tw.com.ct.http.JsonObjectUtils;

public class PushListModel implements Serializable {
	private static final String TAG = "PushListModel";
	
	@SerializedName("uid")
	private String mUid;
	
	@SerializedName("sent_time")
	private String mSentTime;
	
	@SerializedName("title")
	private String mTitle;
	
	@SerializedName("category")
	private String mCategory;
	
	@SerializedName("source")
	private String mSource;
	
	@SerializedName("sourceImg")
	private String mSourceImg;
	
	@SerializedName("url")
	private String mUrl;
	
	/**
	 * Stores each argument as given with no checks, so any field may be null.
	 */
	public PushListModel(String uid, String sentTime, String title, 
			String category, String source, String sourceImg, String url) {
		this.mUid = uid;
		this.mSentTime = sentTime;
		this.mTitle = title;
		this.mCategory = category;
		this.mSource = source;
		this.mSourceImg = sourceImg;
		this.mUrl = url;
	}
	
	public static PushListModel newInstance(JSONObject jObj) {
		if(jObj == null){
			return null;
		}
		String uid = JsonObjectUtils.optString(jObj, "uid");
		String sentTime = JsonObjectUtils.optString(jObj, "sent_time");
		String title = JsonObjectUtils.optString(jObj, "title");
		String category = JsonObjectUtils.optString(jObj, "category");
		String source = JsonObjectUtils.optString(jObj, "source");
		String sourceImg = JsonObjectUtils.optString(jObj, "sourceImg");
		String url = JsonObjectUtils.optString(jObj, "url");
		return new PushListModel(uid, sentTime, title, category, source,
				sourceImg, url);
	}
	
	/**
	 * Passes the arguments straight to the constructor in the same order, uid first and url last.
	 */
	public static PushListModel newInstance(String uid, String sentTime, String title, 
			String category, String source, String sourceImg, String url) {
		return new PushListModel(uid, sentTime, title, category, source,
				sourceImg, url);
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}
	
	public String getUid() {
		return this.mUid;
	}
	
	public void setSentTime(String sentTime) {
		this.mSentTime = sentTime;
	}
	
	public String getSentTime() {
		return this.mSentTime;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String getTitle() {
		return this.mTitle;
	}
	
	public void setCategorye(String category) {
		this.mCategory = category;
	}
	
	public String getCategory() {
		return this.mCategory;
	}
	
	public void setSource(String source) {
		this.mSource = source;
	}
	
	public String getSource() {
		return this.mSource;
	}
	
	public void setSourceImg(String sourceImg) {
		this.mSourceImg = sourceImg;
	}
	
	public String getSourceImg() {
		return this.mSourceImg;
	}
	
	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	public String getUrl() {
		return this.mUrl;
	}
}
