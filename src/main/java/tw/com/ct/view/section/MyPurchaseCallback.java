/*
 * Callback interface whose single method hands an implementer a list of DonateVO entries.
 */
package tw.com.ct.view.section;

import java.util.ArrayList;

import tw.com.ct.data.DonateVO;

public interface MyPurchaseCallback {
	public void getList(ArrayList<DonateVO> _donate);
}
