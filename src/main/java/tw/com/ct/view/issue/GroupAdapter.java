/*
 * Lists the current brand's issues as cover thumbnails and mirrors the selected issue into views
 * owned by the host: a large cover, a date and a name, and a download marker. The selected row is
 * the one at Issue2's group position. Binding it updates those views, wires the large cover's
 * click to IssueImgListener, and sends an analytics first-page event whenever that cover changes.
 * Constructing an adapter registers it statically with BrandItemClickListener, whose taps call
 * ChangeCompelete to swap in the new brand's items and reset the selection to the first issue.
 */
package tw.com.ct.view.issue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import tw.com.melmerio.anr.R;
import tw.com.ct.Interface.GroupChangeCallback;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.ItemVO;
import tw.com.ct.ga.GTManager;

public class GroupAdapter extends BaseAdapter implements GroupChangeCallback {
	private final String TAG = "GroupHLVAdapter";

	public Context mContext;
	private ArrayList<ItemVO> ItemList;
	/**
	 * This and the next three views belong to the host screen and are written only when the
	 * selected row is bound.
	 */
	private SimpleDraweeView IssueImg;
	private TextView IssueDate;
	private TextView IssueName;
	private ImageView Download;
    /**
     * Holds the issue of the most recently bound selected row; the large cover's click listener
     * reads this field, not the issue of the row that set it.
     */
    private IssueVO tempIssue;
    private IssueImgListener mIssueImgListener = null;
	public interface IssueImgListener {
        void OnIssueImgClicked(IssueVO issue);
    }

	public GroupAdapter(Context context, ArrayList<ItemVO> groupItems, SimpleDraweeView IssueImg, TextView IssueDate, TextView IssueName, ImageView Download, IssueImgListener mIssueImgListener) {
		this.mContext = context;
        this.ItemList = groupItems;
        // The registration is static, so only the most recently constructed adapter receives brand
        // changes.
        BrandItemClickListener.setCallbackListener(this);// 讓Brand的Listener指到此,連動換期通知
        this.IssueImg = IssueImg;
        this.IssueDate = IssueDate;
        this.IssueName = IssueName;
        this.Download = Download;
        this.mIssueImgListener = mIssueImgListener;
	}

	@Override
	public int getCount() {
		// Requires a non-null list, whether it came from the constructor or from ChangeCompelete.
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
	public View getView(final int position, View view, ViewGroup parent) {
        Viewholder holder;
        if (view == null) {
            holder = new Viewholder();
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                            R.layout.group_hlv,
                            null);
            holder.Issue = view.findViewById(R.id.group_item_img);
            view.setTag(holder);
        } else {
            holder = (Viewholder) view.getTag();
        }

        final IssueVO issue = ItemList.get(position).getIssue();
        String cover = issue.getCover();

        // 若此為目前選取期別,就幫大圖片換上
        if (position == Issue2.getGroupListCurPosition()) {
            tempIssue = ItemList.get(position).getIssue();
            // Set 期別資訊
            IssueDate.setText(tempIssue.getDate()); // 日期
            IssueName.setText(tempIssue.getName()); // 名稱

            // The large cover's tags hold the name and date of the issue it last showed; when both
            // match, the image is not reloaded and no analytics event is sent again.
            boolean shown = issue.getName().equals(IssueImg.getTag(R.id.issue_name)) && issue.getDate().equals(IssueImg.getTag(R.id.issue_date));
            IssueImg.setTag(R.id.issue_name, issue.getName());
            IssueImg.setTag(R.id.issue_date, issue.getDate());

            // 標示選取
            holder.Issue.setBackgroundResource(R.color.group_item_select);
            // The tags are set above first, because sendGAData reads them inside setFresoDisplay.
            if (!shown) setFresoDisplay(IssueImg, cover, "IssueImg");
            // 變更期別 , 是否要顯示或隱藏下載
            String _IssueKey = "";
            if(tempIssue.getProductType().equals("Newspaper")) {
                 // For a newspaper the key is the name followed by the volume list's end date; for
                 // a magazine it is the name followed by the last volume, so that volume list must
                 // be non-empty.
                 _IssueKey = tempIssue.getName()+ tempIssue.getVolist().getEndDate();
            }
            else {
                _IssueKey = tempIssue.getName()+tempIssue.getVolist().getVol().get( tempIssue.getVolist().getVol().size()-1 );
            }
            
            String IssueKey = "Fresco-" + _IssueKey;
            // Both the plain key file and its "Fresco-"-prefixed file must exist for the download
            // marker to show. If either is missing the marker is hidden, but as INVISIBLE it still
            // keeps its space.
            if (MyApp.isHaveFile(_IssueKey) && MyApp.isHaveFile(IssueKey)) {
                Download.setVisibility(View.VISIBLE);//有下載過 ,顯示
            }
            else{
                Download.setVisibility(View.INVISIBLE);//沒下載過 ,隱藏
            }

            // Replaced on each bind of the selected row; it reports whatever tempIssue holds at
            // click time.
            IssueImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIssueImgListener.OnIssueImgClicked(tempIssue);
                }
            });
        } else {
            holder.Issue.setBackgroundResource(R.color.transparent);
        }

        holder.Issue.setTag(issue);
        // Every row, selected or not, also gets its own thumbnail.
        setFresoDisplay(holder.Issue, cover, "IssueGroup");
        return view;
	}

    private void setFresoDisplay(SimpleDraweeView draweeImageView, String cover, String TagName)
    {
        // Uses the cover already saved in the "IssueCoverFresco" store when one exists; otherwise
        // it loads the URL, with bk_img_load as the placeholder.
        if(FrescoUtils.isIssueCoverFileExisted(mContext, "IssueCoverFresco", cover)) {
            FrescoUtils.LoadFile(mContext, draweeImageView, "IssueCoverFresco", cover, R.drawable.bk_img_load);
        }
        else {
            FrescoUtils.LoadUrl(draweeImageView, cover, String.valueOf(R.drawable.bk_img_load));
        }

        // Only the large cover counts as a first-page view for analytics; thumbnails do not.
        if( TagName.equals("IssueImg") ){
            sendGAData(draweeImageView);
        }
    }

    private void sendGAData(SimpleDraweeView draweeImageView)
    {
        String brand_id = (String)draweeImageView.getTag(R.id.issue_name);
        String issue_date = (String)draweeImageView.getTag(R.id.issue_date);

        GTManager.getInstance().SendFirstPage(brand_id, issue_date);
    }
	@Override
	public void ChangeCompelete(ArrayList<ItemVO> GroupList) {
        // Resetting to position 0 before notifying makes the first item of the new brand the
        // selected issue on the next bind.
        this.ItemList = GroupList;

        // 重置當前位置
        Issue2.setGroupListCurPosition(0);
        this.notifyDataSetChanged();
	}

    private static class Viewholder {
        SimpleDraweeView Issue;
    }
}
