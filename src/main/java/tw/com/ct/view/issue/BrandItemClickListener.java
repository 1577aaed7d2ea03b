/*
 * Handles a tap on the brand list. It first records the new brand position in Issue2, then
 * repaints every visible row with the transparent background and the mono logo, and then gives the
 * tapped row the arrow background and the color logo. Finally it passes the chosen group's item
 * list to the statically registered GroupChangeCallback, which GroupAdapter sets in its
 * constructor, so the issue list switches to the new brand. Its two logo maps mirror those in
 * BrandAdapter, so both paths show the same fallback drawables.
 */
package tw.com.ct.view.issue;

import android.view.View;
import android.widget.AdapterView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.com.melmerio.anr.R;
import tw.com.ct.Interface.GroupChangeCallback;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.GroupVO;

/** 
 * <strong>描述</strong><br>
 * 切換 Brand
 * 
 */
public class BrandItemClickListener implements AdapterView.OnItemClickListener {

	/** 取得 BrandList 中的 VOs */
	private ArrayList<GroupVO> GroupList;
	/**
	 * Static, so one callback serves every instance; it must be registered before the first tap,
	 * since onItemClick calls it directly.
	 */
	private static GroupChangeCallback mCallback = null;
	/**
	 * Maps a group ID to its color logo drawable ID, as a string, for the tapped row;
	 * GroupLogo_blackIdMap holds the mono logos used for all other rows.
	 */
	private Map<String, String> GroupLogoIdMap = new HashMap<String, String>();
	private Map<String, String> GroupLogo_blackIdMap = new HashMap<String, String>();

	public static void setCallbackListener(GroupChangeCallback callback) {
		BrandItemClickListener.mCallback = callback;
	}

	/**
	 * 建構子
	 */
	public BrandItemClickListener() {
		GroupList = MyApp.getController().getGroupList();
		
		GroupLogoIdMap.put("CT", String.valueOf(R.drawable.logos_l_melmerio));
		GroupLogoIdMap.put("CTI", String.valueOf(R.drawable.logos_l_chinatimescom));
		GroupLogoIdMap.put("CM", String.valueOf(R.drawable.logos_l_commercialtimes));
		GroupLogoIdMap.put("CTW", String.valueOf(R.drawable.logos_l_ctweekly));
		GroupLogoIdMap.put("GIRL", String.valueOf(R.drawable.logos_l_ctwgirl));
		GroupLogoIdMap.put("GT", String.valueOf(R.drawable.logos_l_globaltimes));
		GroupLogoIdMap.put("CN", String.valueOf(R.drawable.logos_l_wantdaily));
		GroupLogoIdMap.put("CWK", String.valueOf(R.drawable.logos_l_wantweekly));
		GroupLogoIdMap.put("CMD", String.valueOf(R.drawable.logos_chinamedia));
		GroupLogoIdMap.put("MN", String.valueOf(R.drawable.logos_l_mn));
		GroupLogoIdMap.put("WCT", String.valueOf(R.drawable.logos_l_wct));

		GroupLogo_blackIdMap.put("CT", String.valueOf(R.drawable.logos_b_melmerio));
		GroupLogo_blackIdMap.put("CTI", String.valueOf(R.drawable.logos_b_chinatimescom));
		GroupLogo_blackIdMap.put("CM", String.valueOf(R.drawable.logos_b_commercialtimes));
		GroupLogo_blackIdMap.put("CTW", String.valueOf(R.drawable.logos_b_ctweekly));
		GroupLogo_blackIdMap.put("GIRL", String.valueOf(R.drawable.logos_b_ctwgirl));
		GroupLogo_blackIdMap.put("GT", String.valueOf(R.drawable.logos_b_globaltimes));
		GroupLogo_blackIdMap.put("CN", String.valueOf(R.drawable.logos_b_wantdaily));
		GroupLogo_blackIdMap.put("CWK", String.valueOf(R.drawable.logos_b_wantweekly));
		GroupLogo_blackIdMap.put("CMD", String.valueOf(R.drawable.logos_chinamedia_bw));
		GroupLogo_blackIdMap.put("MN", String.valueOf(R.drawable.logos_b_mn));
		GroupLogo_blackIdMap.put("WCT", String.valueOf(R.drawable.logos_b_wct));
	}

	@Override
	public void onItemClick(
			AdapterView<?> adapter,	 		// Brand ListView
			View v,	 						// 被點選到的 View
			int position,	 				// 被點選到的 View 位置
			long id)	 					// 被點選到 View 所在項目的 id
	{
		// Updated first, so that any later rebind by BrandAdapter draws this same row as selected.
		Issue2.setBrandListCurPosition(position);//當前位置

		/******************** 重置舊背景和logo ********************/
		for (int i = 0; i < adapter.getChildCount(); i++) {
			adapter.getChildAt(i).findViewById(R.id.brand_item).setBackgroundResource(R.color.transparent);

			SimpleDraweeView brand = adapter.getChildAt(i).findViewById(R.id.brand);
			// The tag is the adapter position set by BrandAdapter.getView, not the child index,
			// and the two differ once the list has scrolled; for example, the first visible child
			// may carry position 5.
			int currentPosition = (Integer) brand.getTag();
			String logo_url = GroupList.get(currentPosition).getLogoUrl() + GroupList.get(currentPosition).getMonoLogo();
			String local_url = GroupLogo_blackIdMap.get(GroupList.get(currentPosition).getGroupID());
			if (local_url == null) local_url = String.valueOf(R.drawable.bk_img_load_s);
			FrescoUtils.LoadUrl(brand, logo_url, local_url);
		}

		// 重置當前選擇的
		v.findViewById(R.id.brand_item).setBackgroundResource(R.drawable.cti_arrow);
		// The tapped row is drawn last, so its color logo replaces the mono logo the loop above
		// gave it; the callback that follows hands over the new group's items.
		SimpleDraweeView brand = v.findViewById(R.id.brand);
		String logo_url = GroupList.get(position).getLogoUrl() + GroupList.get(position).getColorLogo();
		String local_url = GroupLogoIdMap.get(GroupList.get(position).getGroupID());
		if (local_url == null) local_url = String.valueOf(R.drawable.bk_img_load_s);
		FrescoUtils.LoadUrl(brand, logo_url, local_url);
		/******************** 重置舊背景和logo ********************/

		mCallback.ChangeCompelete(GroupList.get(position).getItemList());//換新的上期通知
	}//end onItemClick()
}
