package tw.com.ct.data;

import java.io.Serializable;

public class PageArticleVO implements Serializable {
    private static final long serialVersionUID = -7661232529396087379L;
    private ClippingVO Clipping = new ClippingVO();
    private String CanShow = "";
    private String ItemID = "";
    private String Title = "";
    private String URI = "";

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
     * @return the canShow
     */
    public String getCanShow() {
        return CanShow;
    }

    /**
     * @param canShow
     *            the canShow to set
     */
    public void setCanShow(String canShow) {
        CanShow = canShow;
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
     * @return the title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * @return the uRI
     */
    public String getURI() {
        return URI;
    }

    /**
     * @param uRI
     *            the uRI to set
     */
    public void setURI(String uRI) {
        URI = uRI;
    }

}
