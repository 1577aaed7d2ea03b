/*
 * Serializable pair of an image URL and an outside URL, each with a getter and setter; both start
 * as empty strings rather than null.
 */
package tw.com.ct.data;

import java.io.Serializable;

public class AdVO implements Serializable {

    // Image Url
    private String ImgUrl = "";
    // Outside Url
    private String OutsideUrl = "";

    public void setImgUrl(String theImgUrl) {
        ImgUrl = theImgUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setOutsideUrl(String theOutsideUrl) {
        OutsideUrl = theOutsideUrl;
    }

    public String getOutsideUrl() {
        return OutsideUrl;
    }
}
