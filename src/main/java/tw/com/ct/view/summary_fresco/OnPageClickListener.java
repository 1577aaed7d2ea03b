/*
 * Callback that receives a clicked page's data, position and image view.
 */
package tw.com.ct.view.summary_fresco;

import android.widget.ImageView;

import tw.com.ct.data.PageVO;

public interface OnPageClickListener
{
	public boolean onPageClicked(PageVO page, int position, ImageView imgView);
}
