/*
 * Callback interface that receives a clicked page and its position, returning a boolean result.
 */
package tw.com.ct.view.summary;

import tw.com.ct.data.PageVO;

public interface OnPageClickListener
{
	boolean onPageClicked(PageVO page, int position);
}
