/*
 * Serializable description of a group: logo addresses in plain, colour, mono and mini variants, a
 * number, a name, a group ID and a list of ItemVO entries, each of which wraps an IssueVO. Strings
 * start empty and the item list starts as an empty ArrayList, so readers get non-null values
 * unless a setter was given null.
 */
package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupVO implements Serializable {

	private String LogoUrl = "";

	private String ColorLogo = "";

	private String MonoLogo = "";

	private String No = "";

	private String Name = "";

    private String GroupID = "";

    private String MiniLogo = "";

	private ArrayList<ItemVO> ItemList = new ArrayList<ItemVO>();

    private ArrayList<IssueVO> IssueList = new ArrayList<IssueVO>();

	public void setLogoUrl(String theLogoUrl) {
		LogoUrl = theLogoUrl;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setColorLogo(String theColorLogo) {
		ColorLogo = theColorLogo;
	}

	public String getColorLogo() {
		return ColorLogo;
	}

	public void setMonoLogo(String theMonoLogo) {
		MonoLogo = theMonoLogo;
	}

	public String getMonoLogo() {
		return MonoLogo;
	}

	public void setNo(String theNo) {
		No = theNo;
	}

	public String getNo() {
		return No;
	}

	public void setName(String theName) {
		Name = theName;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show through
	 * getItemList; getItemList likewise hands out the live list.
	 */
	public void setItemList(ArrayList<ItemVO> theItemList) {
		ItemList = theItemList;
	}

	public ArrayList<ItemVO> getItemList() {
		return ItemList;
	}

    public void setGroupID(String theGroupID) {
        GroupID = theGroupID;
    }

    public String getGroupID() { return GroupID; }

    public void setMiniLogo(String theMiniLogo) {
        MiniLogo = theMiniLogo;
    }

    public String getMiniLogo() {
        return MiniLogo;
    }
}
