package tw.com.ct.data;

import java.io.Serializable;

public class SegmentVO implements Serializable {
    private static final long serialVersionUID = 2173368072050866486L;
    private String Type = "";
    private String ArtCode = "";
    private String value = "";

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
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

}
