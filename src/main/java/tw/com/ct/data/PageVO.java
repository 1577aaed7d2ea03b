package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PageVO implements Serializable {
    private static final long serialVersionUID = 6363956412196291052L;
    private String IssueDate = "";
    private String PageID = "";
    private String PageSpread = "";
    private String UpdIssueTime = "";
    private String PageNo = "";
    private String PageName = "";
    private String PageImg = "";
    private String ThumbImg = "";
    private String Source = "";
    private String ClipPath = "";
    private String PhotoPath = "";
    private ArrayList<PageArticleVO> articleList = new ArrayList<PageArticleVO>();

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
     * @return the pageSpread
     */
    public String getPageSpread() {
        return PageSpread;
    }

    /**
     * @param pageSpread
     *            the pageSpread to set
     */
    public void setPageSpread(String pageSpread) {
        PageSpread = pageSpread;
    }

    /**
     * @return the updIssueTime
     */
    public String getUpdIssueTime() {
        return UpdIssueTime;
    }

    /**
     * @param updIssueTime
     *            the updIssueTime to set
     */
    public void setUpdIssueTime(String updIssueTime) {
        UpdIssueTime = updIssueTime;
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
     * @return the pageImg
     */
    public String getPageImg() {
        return PageImg;
    }

    /**
     * @param pageImg
     *            the pageImg to set
     */
    public void setPageImg(String pageImg) {
        PageImg = pageImg;
    }

    /**
     * @return the thumbImg
     */
    public String getThumbImg() {
        return ThumbImg;
    }

    /**
     * @param thumbImg
     *            the thumbImg to set
     */
    public void setThumbImg(String thumbImg) {
        ThumbImg = thumbImg;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return Source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        Source = source;
    }

    /**
     * @return the articleList
     */
    public ArrayList<PageArticleVO> getArticleList() {
        return articleList;
    }

    /**
     * @param articleList
     *            the articleList to set
     */
    public void setArticleList(ArrayList<PageArticleVO> articleList) {
        this.articleList = articleList;
    }

    /**
     * @return the clipPath
     */
    public String getClipPath() {
        return ClipPath;
    }

    /**
     * @param clipPath
     *            the clipPath to set
     */
    public void setClipPath(String clipPath) {
        ClipPath = clipPath;
    }

    /**
     * @return the photoPath
     */
    public String getPhotoPath() {
        return PhotoPath;
    }

    /**
     * @param photoPath
     *            the photoPath to set
     */
    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

}
