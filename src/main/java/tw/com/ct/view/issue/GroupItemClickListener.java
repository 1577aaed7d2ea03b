/*
 * Handles a tap on one cell of the issue grid by highlighting that cell and reading its IssueVO
 * from the cell image's tag. It then loads that issue's cover, date and name into the large
 * preview views. It also re-arms the preview's click handler and toggles the download icon by
 * checking whether the issue's files exist. The handler reads the issue and mRegions fields when
 * it is tapped, so a preview click always acts on the most recently selected cell.
 */
package tw.com.ct.view.issue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;

import rx.subscriptions.CompositeSubscription;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.App;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.data.IssueVO;
import tw.com.ct.ga.GTManager;
import tw.com.ct.util.Logger;

public class GroupItemClickListener implements AdapterView.OnItemClickListener {

    private Context mContext;
    private Activity mActivity;
    /**
     * These views belong to the caller's layout and are rewritten on every cell tap.
     */
    private SimpleDraweeView IssueImg;
    private TextView IssueDate;
    private TextView IssueName;
    private ImageView Download;

    /*issue object*/
    private IssueVO issue;
    /**
     * Supplied by the caller; each region lookup started from the preview is added to it.
     */
    private CompositeSubscription mCompositeSubscription = null;
    /**
     * Reused for every preview click and cleared first, so entries never carry over between
     * issues; 5 is only the starting capacity.
     */
    private ArrayList<String> mRegions = new ArrayList<>(5);

    public GroupItemClickListener(Context context, SimpleDraweeView issueImage, TextView issueDate,
                                  TextView issueName, ImageView download, Activity activity,
                                  CompositeSubscription compositeSubscription) {
        this.mContext = context;
        this.IssueImg = issueImage;
        this.IssueDate = issueDate;
        this.IssueName = issueName;
        this.Download = download;
        this.mActivity = activity;
        this.mCompositeSubscription = compositeSubscription;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Issue2.setGroupListCurPosition(position);

        //將全部的背景色恢復為透明
        for (int i = 0; i < parent.getChildCount(); i++) {
            // getChildCount covers only the children currently laid out, so only visible cells
            // lose their highlight.
            parent.getChildAt(i).findViewById(R.id.group_item_img).setBackgroundResource(R.color.transparent);
        }

        //點陣圖ImageView接著設置背景顏色為group_item_select
        view.findViewById(R.id.group_item_img).setBackgroundResource(R.color.group_item_select);
        //取得該gridItem圖片上的issue
        issue = (IssueVO) view.findViewById(R.id.group_item_img).getTag();
        // Every cell's image must carry an IssueVO tag, or the cast or the calls below fail.
        Logger.d("GroupItemClickListener", "group item issue cover ->" + issue.getCover());
        //issue大圖取代
        IssueDate.setText(issue.getDate());
        IssueName.setText(issue.getName());
        //issue大圖點配置傳送GA,記錄設定
        IssueImg.setTag(R.id.issue_name, issue.getName());
        IssueImg.setTag(R.id.issue_date, issue.getDate());

        setFresoDisplay(IssueImg, issue.getCover());

        //Show Summary Page 訂閱
        IssueImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //齒輪轉動
                final Dialog dialog = DialogFactory.popSimpleProgressDialog(v.getContext());
                // The same dialog is handed to whichever path runs next, geo lookup or summary
                // task.
                dialog.show();

                //檢查該Issue的通路設定
                mRegions.clear();
                // Regions are a comma list, e.g. "TW,HK" gives [TW, HK]. Entries are not trimmed,
                // and null or empty means no restriction.
                if (!TextUtils.isEmpty(issue.getRegions())) {
                    mRegions.addAll(Arrays.asList(issue.getRegions().split(",")));
                }

                //確認是否是網路模式
                if (App.isNetworkAvailable()) {
                    if (mRegions.size() > 0) {
                        // 若此Issue有設定僅限特定國家瀏覽，必須從此國家進入APP才可以看到內容
                        mCompositeSubscription.add(GetFreeGeoIpSubscription.getInstance()
                                .getFreeGeoIpSubscription3(mActivity, dialog, issue, mRegions));
                    } else {
                        // 因Issue沒做地域限制，所以可以直接前往SummaryPage
                        new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
                    }
                } else {
                    // 無網路狀態可直接進入閱讀
                    new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
                }
            }
        });

        //設置Download ICO顯示狀態(檔案是否存在)
        String issueFileName;
        // Newspapers are keyed by name plus end date, other types by name plus the last vol entry,
        // e.g. "Mag" with vols [..., "12"] gives "Mag12". The vol list must be non-empty.
        if (issue.getProductType().equals("Newspaper")) {
            issueFileName = issue.getName() + issue.getVolist().getEndDate();
        } else {
            issueFileName = issue.getName() + issue.getVolist().getVol().get(issue.getVolist().getVol().size() - 1);
        }

        String FrescoFileName = "Fresco-" + issueFileName;
        // The icon shows only when both the issue file and its "Fresco-" copy exist. INVISIBLE
        // keeps the icon's layout space.
        if (MyApp.isHaveFile(issueFileName) && MyApp.isHaveFile(FrescoFileName)) {
            Download.setVisibility(View.VISIBLE);
        } else {
            Download.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * issue大圖
     */
    private void setFresoDisplay(SimpleDraweeView draweeImageView, String coverUrl) {

        // A cover cached under "IssueCoverFresco" is preferred over the network. Both paths use
        // bk_img_load as the placeholder, passed as an id or as its string form.
        if (FrescoUtils.isIssueCoverFileExisted(mContext, "IssueCoverFresco", coverUrl)) {
            FrescoUtils.LoadFile(mContext, draweeImageView, "IssueCoverFresco", coverUrl, R.drawable.bk_img_load);
        } else {
            FrescoUtils.LoadUrl(draweeImageView, coverUrl, String.valueOf(R.drawable.bk_img_load));
        }
        //issue大圖點配置傳送GA
        GTManager.getInstance().SendFirstPage((String) draweeImageView.getTag(R.id.issue_name), (String) draweeImageView.getTag(R.id.issue_date));

    }

}
