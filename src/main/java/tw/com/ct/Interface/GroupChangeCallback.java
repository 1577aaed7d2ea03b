/*
 * Declares a callback that receives an ItemVO list when a change completes.
 */
package tw.com.ct.Interface;

import java.util.ArrayList;

import tw.com.ct.data.ItemVO;

public interface GroupChangeCallback {

	public void ChangeCompelete(ArrayList<ItemVO> _itemList);
}
