/*
 * Carries one video entry of a section, filled through setters. Only the video URL and the item ID
 * can be read back; the other fields have setters only. Every field starts as an empty string,
 * never null.
 */
package tw.com.ct.data;

import java.io.Serializable;

public class SectionVideoVO implements Serializable {

	private String ArticleID = "";
	private String Title = "";
	// 影片網址
	private String Location = "";
	private String Content = "";
	private String PublishDatetime = "";
	private String Weight = "";
	private String ItemID = "";

	public void setArticleID(String articleID) {
		ArticleID = articleID;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setPublishDatetime(String publishDatetime) {
		PublishDatetime = publishDatetime;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}
}
