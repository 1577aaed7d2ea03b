/*
 * Supplies the rows of the brand list, one per group in the controller's shared group list, each
 * showing that group's logo. The row at Issue2's brand position gets the arrow background and the
 * color logo. Every other row gets a transparent background and the mono logo, and each row falls
 * back to a bundled drawable matched by group ID. Binding a row also records the group's logo URLs
 * in a named app file once per day, and starts downloads for any of the group's issue covers not
 * yet cached. BrandItemClickListener reads the position tag set here to redraw rows after a tap.
 */
package tw.com.ct.view.issue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.GroupVO;
import tw.com.ct.data.ItemVO;

public class BrandAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroupVO> GroupList = MyApp.getController().getGroupList();
	/**
	 * Maps a group ID to the drawable resource ID, as a decimal string, of its mono logo, which is
	 * the local fallback for unselected rows; GroupLogo_LIdMap below holds the color logos for the
	 * selected row. IDs found in neither map use bk_img_load_s.
	 */
	private Map<String, String> GroupLogo_BIdMap = new HashMap<String, String>();
	private Map<String, String> GroupLogo_LIdMap = new HashMap<String, String>();

	public BrandAdapter(Context mContext) {
		this.mContext = mContext;
		this.GroupList = MyApp.getController().getGroupList();

		GroupLogo_BIdMap.put("CT", String.valueOf(R.drawable.logos_b_melmerio));
		GroupLogo_BIdMap.put("CTI", String.valueOf(R.drawable.logos_b_chinatimescom));
		GroupLogo_BIdMap.put("CM", String.valueOf(R.drawable.logos_b_commercialtimes));
		GroupLogo_BIdMap.put("CTW", String.valueOf(R.drawable.logos_b_ctweekly));
		GroupLogo_BIdMap.put("GIRL", String.valueOf(R.drawable.logos_b_ctwgirl));
		GroupLogo_BIdMap.put("GT", String.valueOf(R.drawable.logos_b_globaltimes));
		GroupLogo_BIdMap.put("CN", String.valueOf(R.drawable.logos_b_wantdaily));
		GroupLogo_BIdMap.put("CWK", String.valueOf(R.drawable.logos_b_wantweekly));
		GroupLogo_BIdMap.put("CMD", String.valueOf(R.drawable.logos_chinamedia_bw));
		GroupLogo_BIdMap.put("MN", String.valueOf(R.drawable.logos_b_mn));
		GroupLogo_BIdMap.put("WCT", String.valueOf(R.drawable.logos_b_wct));

		GroupLogo_LIdMap.put("CT", String.valueOf(R.drawable.logos_l_melmerio));
		GroupLogo_LIdMap.put("CTI", String.valueOf(R.drawable.logos_l_chinatimescom));
		GroupLogo_LIdMap.put("CM", String.valueOf(R.drawable.logos_l_commercialtimes));
		GroupLogo_LIdMap.put("CTW", String.valueOf(R.drawable.logos_l_ctweekly));
		GroupLogo_LIdMap.put("GIRL", String.valueOf(R.drawable.logos_l_ctwgirl));
		GroupLogo_LIdMap.put("GT", String.valueOf(R.drawable.logos_l_globaltimes));
		GroupLogo_LIdMap.put("CN", String.valueOf(R.drawable.logos_l_wantdaily));
		GroupLogo_LIdMap.put("CWK", String.valueOf(R.drawable.logos_l_wantweekly));
		GroupLogo_LIdMap.put("CMD", String.valueOf(R.drawable.logos_chinamedia));
		GroupLogo_LIdMap.put("MN", String.valueOf(R.drawable.logos_l_mn));
		GroupLogo_LIdMap.put("WCT", String.valueOf(R.drawable.logos_l_wct));
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so the list shows nothing instead
		// of failing.
		if (GroupList != null && GroupList.size() > 0) {
			return GroupList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return GroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row keeps its holder in its tag, so the logo view is looked up only once per
		// inflated row.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.brand_list_item,
							null);
			holder.draweeView_Brand = view.findViewById(R.id.brand);
			view.setTag(holder);
		} else {
            holder = (ViewHolder) view.getTag();
        }
		// 切換 Barnd 位置
		if (position == Issue2.getBrandListPosition()) {
			view.setBackgroundResource(R.drawable.cti_arrow);
			// The remote URL is the group's logo base URL followed by the color logo file name;
			// the local fallback is passed as a resource ID string.
			String logo_url = GroupList.get(position).getLogoUrl() + GroupList.get(position).getColorLogo();
			String local_url = GroupLogo_LIdMap.get(GroupList.get(position).getGroupID());
			if (local_url == null) {
				local_url = String.valueOf(R.drawable.bk_img_load_s);
			}
			FrescoUtils.LoadUrl(holder.draweeView_Brand, logo_url, local_url);
		} else {
            view.setBackgroundResource(R.color.transparent);
			String logo_url = GroupList.get(position).getLogoUrl() + GroupList.get(position).getMonoLogo();
			String local_url = GroupLogo_BIdMap.get(GroupList.get(position).getGroupID());
			if (local_url == null) {
				local_url = String.valueOf(R.drawable.bk_img_load_s);
			}
			FrescoUtils.LoadUrl(holder.draweeView_Brand, logo_url,
					local_url);
		}
		// Stores the adapter position on the logo view so BrandItemClickListener can tell which
		// group a visible, possibly recycled, row shows.
		holder.draweeView_Brand.setTag(position);
		/******* 如果還沒該Brand相關配置檔 就去存*********/
		String groupId = GroupList.get(position).getGroupID() + "-"	+ GroupList.get(position).getName();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(new Date());
		// For group ID "CT" named "N", the tag is "Fresco-BrandLogo-CT-N-" followed by today's
		// yyyyMMdd. A file is therefore written for each group at most once per calendar day,
		// holding both logo URLs joined by "|".
		String TagName = "Fresco-BrandLogo-" + groupId + "-" + date;
		if(!MyApp.isHaveFile(TagName))
		{
			String IMG_URL1 = GroupList.get(position).getLogoUrl() + GroupList.get(position).getColorLogo();
			String IMG_URL2 = GroupList.get(position).getLogoUrl() + GroupList.get(position).getMonoLogo();

			String StrURLs = MyApp.JoinString(new String[]{IMG_URL1, IMG_URL2}, "|");
			MyApp.saveFile(TagName, StrURLs);
		}
		// 下載封面
		for (ItemVO itemVO : GroupList.get(position).getItemList()) {
			String IMG_URL = itemVO.getIssue().getCover();
			boolean isHaveFile = FrescoUtils.isIssueCoverFileExisted(mContext, "IssueCoverFresco", IMG_URL);
			if (!isHaveFile && MyApp.isNetworkAvailable()) {
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				FrescoUtils.DownloadIssueCoverImage2CacheFile(mContext, imagePipeline, IMG_URL);
			}
		}
		return view;
	}

	private static class ViewHolder {
		SimpleDraweeView draweeView_Brand;
	}
}
