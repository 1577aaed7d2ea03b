/*
 * Handles taps on a row of issue covers. It records the tapped position on Issue2 and highlights
 * only that cover. It fills the shared date, name and large-cover views from the IssueVO stored as
 * the tapped cover's tag. It shows the download marker only when MyApp reports a file named by
 * name plus date. Tapping the large cover afterwards shows a progress dialog and starts
 * GoSummaryTask for that issue.
 */
package tw.com.ct.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.ct.comp.DialogFactory;
import tw.com.ct.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;

/**
 * Issue換取刊物，按圖片取得刊物資料
 */
public class GroupItemClickListener implements AdapterView.OnItemClickListener {

	private IssueVO issue;
	private TextView IssueDate;
	private TextView IssueName;
	private ImageView IssueImg;
	private ImageView Download;
	
	public GroupItemClickListener(ImageView issueimg,TextView issuedate, TextView issuename, ImageView download){
		IssueImg = issueimg;
		IssueDate = issuedate;
		IssueName = issuename;
		Download = download;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Issue2.setGroupListCurPosition(position);
		// Only the children currently attached to the parent are reset to transparent before the
		// tapped one is highlighted.
		for(int i=0;i<parent.getChildCount();i++){
			parent.getChildAt(i).findViewById(R.id.group_item_img).setBackgroundResource(R.color.transparent);
		}

        v.findViewById(R.id.group_item_img).setBackgroundResource(R.color.group_item_select);

        // If the tag is missing, issue becomes null and the getCover call below throws.
        issue = (IssueVO)v.findViewById(R.id.group_item_img).getTag();

        Logger.d("GroupItemClickListener", "group item issue cover ->" + issue.getCover());

        IssueDate.setText(issue.getDate());
        IssueName.setText(issue.getName());

		ImageLoader.getInstance().displayImage(issue.getCover(),IssueImg,getOption());

		// The listener is replaced on every item tap and reads the issue field when clicked, so
		// the most recently selected issue is summarised.
		IssueImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = DialogFactory.popSimpleProgressDialog(v.getContext());
				dialog.show();
				new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
			}
		});

        // The key is name followed directly by date, so name "A" and date "B" check for "AB".
        if (MyApp.isHaveFile(issue.getName() + issue.getDate())) {
            Download.setVisibility(View.VISIBLE);
        } else {
            Download.setVisibility(View.INVISIBLE);
        }
    }

	private DisplayImageOptions getOption(){

		DisplayImageOptions options = new DisplayImageOptions.Builder() // prepare for Universal ImageLoader
				.showImageForEmptyUri(R.drawable.bk_img_load)
				.showImageOnFail(R.drawable.bk_img_load)
				.showImageOnLoading(R.drawable.bk_img_load).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return options;
	}

}
