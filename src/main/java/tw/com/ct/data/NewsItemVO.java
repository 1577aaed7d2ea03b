package tw.com.ct.data;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsItemVO implements Serializable {
    private static final long serialVersionUID = 4716396397303934847L;
    private String Type = "";
    private String Clipping = "";
    private String ArtCode = "";
    private String ItemID = "";
    private String ItemPath = "";
    private ArrayList<String> Authors = new ArrayList<String>();
    private String Summary = "";
    private String KeyWords = "";
    private ArrayList<SegmentVO> Segments = new ArrayList<SegmentVO>();
    private String ShowItem = "";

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
     * @return the clipping
     */
    public String getClipping() {
        return Clipping;
    }

    /**
     * @param clipping
     *            the clipping to set
     */
    public void setClipping(String clipping) {
        Clipping = clipping;
    }

    /**
     * @return the artCode
     */
    public String getArtCode() {
        return ArtCode;
    }

    /**
     * @param artCode
     *            the artCode to set
     */
    public void setArtCode(String artCode) {
        ArtCode = artCode;
    }

    /**
     * @return the itemID
     */
    public String getItemID() {
        return ItemID;
    }

    /**
     * @param itemID
     *            the itemID to set
     */
    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    /**
     * @return the authors
     */
    public ArrayList<String> getAuthors() {
        return Authors;
    }

    /**
     * @param authors
     *            the authors to set
     */
    public void setAuthors(ArrayList<String> authors) {
        Authors = authors;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return Summary;
    }

    /**
     * @param summary
     *            the summary to set
     */
    public void setSummary(String summary) {
        Summary = summary;
    }

    /**
     * @return the keyWords
     */
    public String getKeyWords() {
        return KeyWords;
    }

    /**
     * @param keyWords
     *            the keyWords to set
     */
    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    /**
     * @return the segments
     */
    public ArrayList<SegmentVO> getSegments() {
        return Segments;
    }

    /**
     * @param segments
     *            the segments to set
     */
    public void setSegments(ArrayList<SegmentVO> segments) {
        Segments = segments;
    }

    /**
     * @return the itemPath
     */
    public String getItemPath() {
        return ItemPath;
    }

    /**
     * @param itemPath
     *            the itemPath to set
     */
    public void setItemPath(String itemPath) {
        ItemPath = itemPath;
    }

    /**
     * @return the showItem
     */
    public String getShowItem() {
        return ShowItem;
    }

    /**
     * @param showItem
     *            the showItem to set
     */
    public void setShowItem(String showItem) {
        ShowItem = showItem;
    }

}
