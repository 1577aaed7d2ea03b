package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PageSummaryVO implements Serializable {
    private static final long serialVersionUID = 7182379472397681562L;
    private String IssueDate = "";
    private ArrayList<PageVO> pages = new ArrayList<PageVO>();

    private String version;

    private AdVO mAdVO;

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
        this.version = version;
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
     * @return the pages
     */
    public ArrayList<PageVO> getPages() {
        return pages;
    }

    /**
     * @param pages
     *            the pages to set
     */
    public void setPages(ArrayList<PageVO> pages) {
        this.pages = pages;
    }

    public void setAdVO(AdVO adVO) {
        mAdVO = adVO;
    }

    public AdVO getAdVO() {
        return mAdVO;
    }

}
