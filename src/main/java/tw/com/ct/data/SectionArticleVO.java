package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionArticleVO implements Serializable {
    private static final long serialVersionUID = -5216021887339538385L;
    private String Type = "";
    private String GroupName = "";
    private String Urlshare = "";
    private ClippingVO Clipping = new ClippingVO();
    private ArrayList<HeadLineVO> HeadLines = new ArrayList<HeadLineVO>();
    private ArrayList<NewsItemVO> NewsItems = new ArrayList<NewsItemVO>();

    public int indexOfItemID(String id) {
        for (int i = 0; i < NewsItems.size(); i++) {
            if (NewsItems.get(i).getItemID().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        Type = type;
    }

    /**
     * @return the groupName
     */
    public String getGroupName() {
        return GroupName;
    }

    /**
     * @param groupName
     *            the groupName to set
     */
    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    /**
     * @return the clipping
     */
    public ClippingVO getClipping() {
        return Clipping;
    }

    /**
     * @param clipping
     *            the clipping to set
     */
    public void setClipping(ClippingVO clipping) {
        Clipping = clipping;
    }

    /**
     * @return the headLines
     */
    public ArrayList<HeadLineVO> getHeadLines() {
        return HeadLines;
    }

    /**
     * @param headLines
     *            the headLines to set
     */
    public void setHeadLines(ArrayList<HeadLineVO> headLines) {
        HeadLines = headLines;
    }

    /**
     * @return the newsItems
     */
    public ArrayList<NewsItemVO> getNewsItems() {
        return NewsItems;
    }

    /**
     * @param newsItems
     *            the newsItems to set
     */
    public void setNewsItems(ArrayList<NewsItemVO> newsItems) {
        NewsItems = newsItems;
    }

    /**
     * @param urlshare
     *            the urlshare to set
     */
    public void setUrlshare(String urlshare) {
        Urlshare = urlshare;
    }

    /**
     * @return the urlshare
     */
    public String getUrlshare() {
        return Urlshare;
    }

}
