/*
 * Holds one image URL with its description and link, fixed at construction because there are no
 * setters. Pinning serialVersionUID stops it from being computed from the class shape.
 */
package tw.com.ct.view.pageslide;

import java.io.Serializable;

/**
 * 文章內的一張圖片 (或影片縮圖) 與說明、連結
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgUrl;
    private String description;
    private String link;

    public MediaItem(String imgUrl, String description, String link) {
        this.imgUrl = imgUrl;
        this.description = description;
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
