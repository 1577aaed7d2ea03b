/*
 * Holds one sponsorship target name and whether it is picked; the name stays empty since it has no
 * setter.
 */
package tw.com.ct.data;

import java.io.Serializable;

public class DonateTargetVO implements Serializable {

	// 贊助對象
	private String target = "";
	// 是否已選取
	private boolean selected;

	public String getTarget() {
		return target;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
