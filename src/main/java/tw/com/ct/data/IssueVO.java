/*
 * Serializable record of one issue: identifiers, cover and summary addresses, a date string,
 * headline strings, product data, paper-size strings, a volume list and an update time. Each
 * string field starts empty and headlineList starts as an empty list, so getters return non-null
 * values unless a setter was given null. volist is the exception and stays null until it is set.
 * The fixed serialVersionUID keeps serialized issues compatible across builds that keep the same
 * fields, and getDateInZh is the only method that derives a value.
 */
package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class IssueVO implements Serializable {

	private static final long serialVersionUID = -3627079799009003893L;
	private String no = "";
	private String cover = "";
	private String path = "";
	private String name = "";
	private String date = "";	// yyyyMMdd
	private String covertype = "";
	private ArrayList<String> headlineList = new ArrayList<>();
	private String type = "";
	private String member = "";
	private String coverURL = "";
	private String summaryURL = "";
	private String productID = "";
	private String regions = "";
	/**
	 * Paper sizes are kept as strings, so any numeric use requires the caller to parse them.
	 */
	private String papersize_width = "";
	private String papersize_height = "";
	private String productType = "";
    /**
     * The only object field without an initializer, so getVolist returns null until setVolist is
     * called.
     */
    private VolListVO volist;
    private String updIssueTime = "";
	public static final String LEFT_TO_RIGHT = "LR";
	public static final String RIGHT_TO_LEFT = "RL";
	private String padLogo = "";

	public String getPadLogo() {
		return padLogo;
	}

	public void setPadLogo(String padLogo) {
		this.padLogo = padLogo;
	}



	/**
	 * Only an eight-character date is split, into characters 1-4, 5-6 and 7-8 with 年, 月 and 日
	 * appended to each part, keeping leading zeros; the characters are not checked to be digits. A
	 * null date or one of any other length is returned unchanged.
	 */
	public String getDateInZh() {
		String dateInZh = date;
		String temp;
		if (date != null && date.length() == 8) {
			temp = date.substring(0, 4) + "年";
			temp += date.substring(4, 6) + "月";
			temp += date.substring(6, 8) + "日";
			dateInZh = temp;
		}
		return dateInZh;
	}

	public IssueVO() {
	}
	
	public String getNo() {
		return no;
	}
	
	public void setNo(String no) {
		this.no = no;
	}
	
	public String getCover() {
		return cover;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getCovertype() {
		return covertype;
	}
	
	public void setCovertype(String covertype) {
		this.covertype = covertype;
	}
	
	public ArrayList<String> getHeadlineList() {
		return headlineList;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it alter this issue's headlines.
	 */
	public void setHeadlineList(ArrayList<String> headlineList) {
		this.headlineList = headlineList;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getMember() {
		return member;
	}
	
	public void setMember(String member) {
		this.member = member;
	}
	
	public String getCoverURL() {
		return coverURL;
	}
	
	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	public String getSummaryURL() {
		return summaryURL;
	}

	public void setSummaryURL(String summaryURL) {
		this.summaryURL = summaryURL;
	}

	public String getProductID() {
		return productID;
	}
	
	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	public String getPapersize_width() {
		return papersize_width;
	}

	public void setPapersize_width(String papersize_width) {
		this.papersize_width = papersize_width;
	}

	public String getPapersize_height() {
		return papersize_height;
	}

	public void setPapersize_height(String papersize_height) {
		this.papersize_height = papersize_height;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public VolListVO getVolist() {
		return volist;
	}

	public void setVolist(VolListVO volist) {
		this.volist = volist;
	}

	public String getUpdIssueTime() {
		return updIssueTime;
	}

	public void setUpdIssueTime(String updIssueTime) {
		this.updIssueTime = updIssueTime;
	}
}
