package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionMLVO implements Serializable {
    private static final long serialVersionUID = -2535434389623554502L;
    private String Version = "";
    private String PageID = "";
    private String PageRef = "";
    private String Paper = "";
    private String IssueDate = "";
    private String PageNo = "";
    private String PageName = "";
    private ArrayList<SectionArticleVO> Articles = new ArrayList<SectionArticleVO>();
    private String sourceBase;

    public void setSourceBase(String sourceBase) {
        this.sourceBase = sourceBase;
    }

    public String getSourceBase() {
        return sourceBase;
    }

    public int indexOfItemID(String id) {
        for (int i = 0; i < Articles.size(); i++) {
            if (Articles.get(i).indexOfItemID(id) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return Version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
        Version = version;
    }

    /**
     * @return the pageID
     */
    public String getPageID() {
        return PageID;
    }

    /**
     * @param pageID
     *            the pageID to set
     */
    public void setPageID(String pageID) {
        PageID = pageID;
    }

    /**
     * @return the pageRef
     */
    public String getPageRef() {
        return PageRef;
    }

    /**
     * @param pageRef
     *            the pageRef to set
     */
    public void setPageRef(String pageRef) {
        PageRef = pageRef;
    }

    /**
     * @return the paper
     */
    public String getPaper() {
        return Paper;
    }

    /**
     * @param paper
     *            the paper to set
     */
    public void setPaper(String paper) {
        Paper = paper;
    }

    /**
     * @return the issueDate
     */
    public String getIssueDate() {
        return IssueDate;
    }

    /**
     * @param issueDate
     *            the issueDate to set
     */
    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    /**
     * @return the pageNo
     */
    public String getPageNo() {
        return PageNo;
    }

    /**
     * @param pageNo
     *            the pageNo to set
     */
    public void setPageNo(String pageNo) {
        PageNo = pageNo;
    }

    /**
     * @return the pageName
     */
    public String getPageName() {
        return PageName;
    }

    /**
     * @param pageName
     *            the pageName to set
     */
    public void setPageName(String pageName) {
        PageName = pageName;
    }

    /**
     * @return the articles
     */
    public ArrayList<SectionArticleVO> getArticles() {
        return Articles;
    }

    /**
     * @param articles
     *            the articles to set
     */
    public void setArticles(ArrayList<SectionArticleVO> articles) {
        Articles = articles;
    }

}
