/*
 * Feeds a list of issue cover thumbnails and mirrors the selected one into header views passed in
 * by the caller: date, name, a large cover and a download marker. The selection is the position
 * held by Issue2.getGroupListCurPosition(), and getView highlights that row and refreshes the
 * header while drawing it. The adapter registers itself with BrandItemClickListener. Its
 * ChangeCompelete callback swaps in a new list, resets the selection to the first item and
 * redraws.
 */
package tw.com.ct.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.ct.comp.DialogFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tw.com.melmerio.anr.R;
import tw.com.ct.Interface.GroupChangeCallback;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.ItemVO;
import tw.com.ct.view.issue.BrandItemClickListener;

public class GroupAdapter extends BaseAdapter implements GroupChangeCallback {

	
	private final String TAG = "GroupHLVAdapter";
	
	private TextView IssueDate;
	private TextView IssueName;
	private ImageView IssueImg;
	private ImageView Download;
	/**
	 * Holds the issue last drawn at the selected position. The large cover's click handler reads
	 * it when clicked, not when the handler is set.
	 */
	private IssueVO tempIssue;
	
	private ArrayList<ItemVO> ItemList;
	
	/**
	 * The header views are shared by all rows and are updated only while the selected position is
	 * drawn.
	 */
	public GroupAdapter(ArrayList<ItemVO> itemlist ,ImageView issueimg,TextView issuedate, TextView issuename, ImageView download){
		ItemList = itemlist;
		//設定callback
		BrandItemClickListener.setCallbackListener(this);
		IssueImg= issueimg;
		IssueDate= issuedate;
		IssueName= issuename;
		Download = download;
	}
	@Override
	public int getCount() {
		return ItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return ItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Viewholder ViewHolder;
		
		// View-holder reuse: a recycled row keeps its Viewholder in its tag, so only new rows are
		// inflated and searched.
		if(convertView == null){	
			ViewHolder = new Viewholder();
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_hlv, null);
			ViewHolder.Issue=convertView.findViewById(R.id.group_item_img);
		
			
			convertView.setTag(ViewHolder);
		}else{
			ViewHolder = (Viewholder) convertView.getTag();
		}
		
		IssueVO issue = ItemList.get(position).getIssue();
		
		String url = issue.getCover();
		
		// A non-selected row clears the highlight explicitly, because a recycled row may still
		// carry the highlight from an earlier draw.
		if (position == Issue2.getGroupListCurPosition()) {

            tempIssue = ItemList.get(position).getIssue();
            IssueDate.setText(tempIssue.getDate());
            IssueName.setText(tempIssue.getName());
            ViewHolder.Issue.setBackgroundResource(R.color.group_item_select);

			ImageLoader.getInstance().displayImage(url,IssueImg,getOption());

			// Tapping the large cover shows a progress dialog and starts GoSummaryTask with the
			// app activity, the selected issue and that dialog, which the task dismisses when
			// done.
			IssueImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = DialogFactory.popSimpleProgressDialog(v.getContext());
                    dialog.show();
                    new GoSummaryTask().execute(MyApp.getActivity(), tempIssue, dialog);
                }
            });

            // The marker is visible when MyApp.isHaveFile finds a key made of the issue name
            // followed directly by its date, so "News" and "20210605" give "News20210605".
            if (MyApp.isHaveFile(issue.getName() + issue.getDate())) {
                Download.setVisibility(View.VISIBLE);
            } else {
                Download.setVisibility(View.INVISIBLE);
            }

        } else {
			ViewHolder.Issue.setBackgroundResource(R.color.transparent);
		}
		
		// The tag is set on every draw, so a recycled thumbnail always carries the IssueVO of its
		// current position.
		ViewHolder.Issue.setTag(issue);
		ImageLoader.getInstance().displayImage(url,ViewHolder.Issue,getOption());

		return convertView;
	}
	
	/**
	 * Builds new options on each call. They use the loading placeholder for empty URIs, failures
	 * and loading, and they enable memory and disk caching, EXIF orientation and RGB_565 bitmaps.
	 */
	private DisplayImageOptions getOption(){
		
		DisplayImageOptions options = new DisplayImageOptions.Builder() // prepare for Universal ImageLoader
		.showImageForEmptyUri(R.drawable.bk_img_load)
		.showImageOnFail(R.drawable.bk_img_load)
		.showImageOnLoading(R.drawable.bk_img_load).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		return options;
	}
	
	@Override
	public void ChangeCompelete(ArrayList<ItemVO> itemlist) {
		// The new list replaces the old one, and the selection returns to the first item before
		// the redraw.
		ItemList = itemlist;
		Issue2.setGroupListCurPosition(0);
		notifyDataSetChanged();
	}
	
	private static class Viewholder{
		ImageView Issue;
	}
	
}
