/*
 * Serializable pairing of an item string with an IssueVO; Issue starts as a fresh empty IssueVO,
 * so getIssue returns a non-null object unless null is set.
 */
package tw.com.ct.data;

import java.io.Serializable;

public class ItemVO implements Serializable {

	private String Item = "";

	private IssueVO Issue = new IssueVO();

	public void setItem(String theItem) {
		Item = theItem;
	}

	public String getItem() {
		return Item;
	}

	public void setIssue(IssueVO theIssue) {
		Issue = theIssue;
	}

	public IssueVO getIssue() {
		return Issue;
	}

}
