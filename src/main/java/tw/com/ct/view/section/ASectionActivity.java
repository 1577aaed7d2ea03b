/*
 * Shows one section's articles as pages, taking the section, page index and issue details from the
 * launching intent, or from the controller's current section when one is set. onCreate loads that
 * data, then init finds the views and sets font limits by screen size. setHandlers then wires the
 * back, clipping, share and font buttons, and buildDots adds one indicator dot per article. Each
 * page change re-evaluates the share and clip buttons and the dots for mCurrentPage. When the
 * network was up at the last resume, a page change also starts a tracking service with the
 * article's identifiers. Font changes are pushed to every built page and to the adapter, then
 * saved as the "font_size" setting.
 */
package tw.com.ct.view.section;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.comscore.Analytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.App;
import tw.com.ct.app.AppException;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.config.Config;
import tw.com.ct.data.HeadLineVO;
import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionArticleVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.tracking.AppTrackerService;
import tw.com.ct.view.use_help.HelpActivity;

public class ASectionActivity extends SectionBaseActivity {
    static private final String LOGTAG = "SectionActivity";
    static private final String SHARE_FROM = "...From 翻爆App";

    private ImageView _imgLogo;
    private ImageButton _btnBack;
    private ImageButton _btnClip;
    private ImageButton _btnFsize;
    private ImageButton _btnFontIncrease;
    private ImageButton _btnFontDecrease;
    private LinearLayout _loFontSize;
    private LinearLayout _loShare;
    private ListView _listShare;
    private LinearLayout _bottombar;
    /**
     * Dot buttons indexed by article position. Entry 0 is the layout's own btnDot; buildDots
     * creates the rest.
     */
    private ArrayList<ImageButton> _btnDots = new ArrayList<ImageButton>();
    private String _product_type;
    /**
     * Font size bounds chosen in init from the device size class; the font buttons clamp _fontSize
     * to them.
     */
    private int mDefaultFontSize, mMaxFontSize, mMinFontSize;
    private boolean _isShareMenuIn;
    private String[] _shareItems = new String[] {"Email", "Facebook"};
    private Activity mActivity;
    private Dialog mDialog;
    /**
     * Sampled once per onResume and read by onPageChanged to decide whether to report the viewed
     * article, so it is not refreshed between resumes.
     */
    boolean mIsNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.section);
            mActivity = this;

            // loadBundleData returns false only when extras exist but no section is found. init
            // must run before setHandlers and buildDots, because both use the views it looks up.
            if(loadBundleData()) {
                init();
                setHandlers();
                buildDots();
            }
            else {
                AppException e = new AppException(115, "無傳遞的資料");
                mDialog = DialogFactory.popErrorAndClose(this, e);
                mDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            e.printStackTrace();
            if(mDialog != null) mDialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Re-runs setup on resume only when no section is held, reading the same intent extras
            // again.
            if(_section == null && loadBundleData()) {
                init();
            }

            mIsNetworkAvailable = App.isNetworkAvailable();
            Analytics.notifyEnterForeground();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        try {
            super.onConfigurationChanged(config);
            // Rebuilds views, handlers and dots after a configuration change, since the fields
            // hold view references found by init.
            init();
            setHandlers();
            buildDots();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            Analytics.notifyExitForeground();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            e.printStackTrace();
            finish();
        }
    }

    public void onHelp(View v) {
        Intent i = new Intent();
        // "dest" carries the layout id of the help page to open.
        i.putExtra("dest", R.layout.help_section);
        i.setClass(this, HelpActivity.class);
        this.startActivity(i);
    }

    @Override
    protected boolean init() {
        super.init();

        _imgLogo = findViewById(R.id.imgLogo);
        _btnBack = findViewById(R.id.btnBack);
        _btnClip = findViewById(R.id.btnClip);
        _btnFsize = findViewById(R.id.btnFsize);

        _bottombar = findViewById(R.id.bottombar);

        // The logo comes from the current issue's pad logo, mapped through the content cache with
        // the fixed key "LOGO" and "0".
        String logoUrl = Config.toContentCacheURL(MyAppController.getCurrentIssue().getPadLogo(), "LOGO", "0");
        _imgLogo.setImageURI(Uri.parse(logoUrl));

        _imgLogo.setOnClickListener((v) -> {
        });

        // Three tiers: xlarge or above uses 16 (range 12–20), large uses 14 (10–18), anything
        // smaller uses 12 (8–16). For example, a large device with no saved setting starts at 14.
        int type = MyApp.getDeviceSizeType(this);
        if(type >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            mDefaultFontSize = 16;
            mMaxFontSize = 20;
            mMinFontSize = 12;
        }
        else if(type == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mDefaultFontSize = 14;
            mMaxFontSize = 18;
            mMinFontSize = 10;
        }
        else {
            mDefaultFontSize = 12;
            mMaxFontSize = 16;
            mMinFontSize = 8;
        }
        // A saved "font_size" value takes precedence; the tier default applies only when nothing
        // was saved.
        _fontSize = MyApp.getIntSetting("font_size", mDefaultFontSize);

        _loFontSize = findViewById(R.id.loFontsize);
        _btnFontIncrease = findViewById(R.id.btnFontIncrease);
        _btnFontDecrease = findViewById(R.id.btnFontDecrease);

        _loShare = findViewById(R.id.loShare);
        // The share panel starts hidden.
        _loShare.setVisibility(View.GONE);

        // Needs _product_type and _section to be set and mCurrentPage to be a valid article index.
        setBtnClip(mCurrentPage);

        return true;
    }

    /**
     * Prefers the controller's current section over the serialized "section" extra. Returns true
     * when there are no extras at all, leaving _section unchanged. Example: extras present,
     * controller section null and no "section" extra gives false.
     */
    private boolean loadBundleData() {
        //
        // parse the bundle
        //
        Bundle npb = this.getIntent().getExtras();
        if(npb != null) {
            _section = MyApp.getController().getCurrentSection();
            if(_section == null) {
                _section = (SectionMLVO)npb.getSerializable("section");
            }
            _pid = npb.getString("pid");
            _issueDate = npb.getString("date");
            // getInt yields 0 when "position" is absent, so the first article is shown.
            mCurrentPage = npb.getInt("position");
            _product_type = npb.getString("product_type");

            if(_section == null)
                return false;
        }
        
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Stores the state under the same keys that loadBundleData reads from the intent extras.
        bundle.putInt("position", mCurrentPage);
        bundle.putString("date", _issueDate);
        bundle.putString("product_type", _product_type);
        bundle.putString("pid", _pid);
        bundle.putSerializable("section", _section);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 carrying an "error" extra produces an alert; any other result is
        // ignored.
        if(resultCode == 1 && data != null) {
            AppException e = (AppException) data.getSerializableExtra("error");
            if (e != null) {
                Dialog err = DialogFactory.popErrorAlert(this, e, null);
                err.show();
            }
        }
    }

    private void setHandlers() {
        _btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ASectionActivity.this.finish();
            }
        });

        // URL分享
        setBtnShare(mCurrentPage);

        _btnClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the first character of the clipping value before appending it to the
                // section's source base. With base "x/" and value "/y.jpg" the path is "x/y.jpg",
                // which is then resolved through the content cache with the pid and issue date.
                String url = Config.toContentCacheURL(
                        _section.getSourceBase() + _section.getArticles().get(mCurrentPage).getClipping().getValue().substring(1),
                        _pid,
                        _issueDate);

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("desc", "");

                Intent in = new Intent();

                in.setClass(ASectionActivity.this, MediaShowActivity.class);
                in.putExtras(bundle);

                // Request code 0; an error returned by the viewer is shown by onActivityResult.
                startActivityForResult(in, 0);
            }
        });

        // toggle the font size panel, disabling the button that has reached its limit
        _btnFsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because this is else-if, at the maximum only increase is disabled and decrease
                // is left as it was.
                if(_fontSize >= mMaxFontSize) {
                    _btnFontIncrease.setEnabled(false);
                }
                else if(_fontSize <= mMinFontSize) {
                    _btnFontDecrease.setEnabled(false);
                }

                _loFontSize.setVisibility(_loFontSize.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        _btnFontIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: at 19 with max 20 the new size is 20 and increase is disabled; at 20
                // the size is clamped back to 20. Decrease is re-enabled either way.
                int fontSize = _fontSize + 1;

                if(fontSize >= mMaxFontSize) {
                    _btnFontIncrease.setEnabled(false);
                    fontSize = mMaxFontSize;
                }
                _btnFontDecrease.setEnabled(true);

                // refreshFont runs before _fontSize is updated because it compares against the old
                // value. At the clamp the sizes are equal, so nothing is redrawn.
                refreshFont(fontSize);
                _fontSize = fontSize;
                MyApp.saveSetting("font_size", fontSize);
                _loFontSize.setVisibility(View.INVISIBLE);
            }
        });

        _btnFontDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the increase path. Example: at 9 with min 8 the size becomes 8,
                // decrease is disabled and increase is re-enabled.
                int fontSize = _fontSize - 1;

                if(fontSize <= mMinFontSize) {
                    _btnFontDecrease.setEnabled(false);
                    fontSize = mMinFontSize;
                }
                _btnFontIncrease.setEnabled(true);

                refreshFont(fontSize);
                _fontSize = fontSize;
                MyApp.saveSetting("font_size", fontSize);
                _loFontSize.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 剪報按鈕: 雜誌或無剪報的文章不顯示
    public void setBtnClip(int currentPage) {
        // Uses the page index passed in rather than mCurrentPage. An empty clipping value counts
        // as no clipping.
        if(_product_type.equals("Magazine") || _section.getArticles().get(currentPage).getClipping().getValue().equals("")) {
            _btnClip.setVisibility(View.INVISIBLE);
        } else {
            _btnClip.setVisibility(View.VISIBLE);
        }
    }

    public void setBtnShare(int currentPage) {
        // The listener captures this page's shareURL but reads the title from mCurrentPage at
        // click time. Rebuilding it on every page change keeps both on the same article.
        String shareURL = _section.getArticles().get(currentPage).getUrlshare();

        if(shareURL != null && !shareURL.equals("")){
            _btnShare.setVisibility(View.VISIBLE);
            _btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title;
                    if(_section.getArticles().get(mCurrentPage).getHeadLines().size() > 0 ) {
                        title = _section.getArticles().get(mCurrentPage).getHeadLines().get(0).getValue();
                    } else {
                        // Fixed fallback title used when the article has no headlines.
                        title = "中時電子報";
                    }
                    // Only the NativeShare constructor is called, with the URL and title; the
                    // object is not stored.
                    NativeShare ns = new NativeShare(ASectionActivity.this, shareURL, title);
                }
            });
        } else {
            _btnShare.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshFont(int fontSize) {
        // Skips the redraw when the size is unchanged.
        if(fontSize == _fontSize)
            return;

        int pageCount = mPageCount;

        // Pages the adapter has not built return null and are skipped; the adapter's own font size
        // is set afterwards.
        for(int i = 0 ; i < pageCount ; i++) {
            if(mAdapter.getSectionPage(i) != null) {
                mAdapter.getSectionPage(i).setFontSize(fontSize);
            }
        }

        mAdapter.setFontSize(fontSize);
    }

    /**
     * Joins the values of headlines whose title id is "C", each followed by a space. Two such
     * headlines "A" and "B" give "A B ", and none gives "".
     */
    private String getShareTitle() {
        SectionArticleVO sa = _section.getArticles().get(mCurrentPage);

        String title = "";

        for(int i = 0 ; i < sa.getHeadLines().size() ; i++) {
            HeadLineVO h = sa.getHeadLines().get(i);

            if(h.getTitleID().equals("C")) {
                title += h.getValue() + " ";
            }
        }

        return title;
    }

    /**
     * Concatenates the segments of the first news item of type "DN" and stops there; returns ""
     * when no item has that type.
     */
    private String getShareText() {
        SectionArticleVO sa = _section.getArticles().get(mCurrentPage);
        String body = "";

        for(int i = 0 ; i < sa.getNewsItems().size() ; i++) {
            NewsItemVO ni = sa.getNewsItems().get(i);

            if(ni.getType().equals("DN")) {
                for(int j = 0 ; j < ni.getSegments().size() ; j++) {
                    body += ni.getSegments().get(j).getValue();
                }

                return body;
            }
        }

        return "";
    }

    private void buildDots() {
        ImageButton button;
        ViewGroup.LayoutParams params;

        // Reuses the layout's btnDot as dot 0 and copies its layout params to the others. The loop
        // skips index 0, so three articles give the existing dot plus two new ones.
        _btnDots.clear();
        button = findViewById(R.id.btnDot);
        params = button.getLayoutParams();
        button.setTag(0);
        _btnDots.add(button);

        for(int i = 0 ; i < _section.getArticles().size() ; i++) {
            if(i <= 0)
                continue;

            button = new ImageButton(this);
            button.setLayoutParams(params);
            button.setTag(i);
            button.setBackgroundResource(R.drawable.btn_dot);

            _bottombar.addView(button);
            _btnDots.add(button);
        }

        refreshDots();
    }

    private void refreshDots() {
        for(int i = 0 ; i < _btnDots.size() ; i++) {
            // Only the dot matching mCurrentPage is selected; all others are cleared.
            if(i == mCurrentPage) {
                _btnDots.get(i).setSelected(true);

            }
            else {
                _btnDots.get(i).setSelected(false);
            }
        }
    }

    private void slideShareMenu(boolean isIn) {
    }

    /**
     * Reads mCurrentPage rather than newPageIdx, so mCurrentPage must already hold the new page
     * when this is called.
     */
    @Override
    public void onPageChanged(int newPageIdx) {
        setBtnShare(mCurrentPage);
        setBtnClip(mCurrentPage);

        refreshDots();

        // report the viewed article to the tracker service
        if(mIsNetworkAvailable) {
            // The report needs at least one headline and one news item. It sends a fixed publishId
            // of "2", the paper, page id, first item id, first headline and the issue date.
            SectionArticleVO sectionSingle = _section.getArticles().get(mCurrentPage);
            if (sectionSingle != null) {
                List<HeadLineVO> headLineVO = _section.getArticles().get(mCurrentPage).getHeadLines();
                if (headLineVO.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("publishId", "2");
                    bundle.putString("publishName", _section.getPaper());
                    bundle.putString("banSeq", _section.getPageID());
                    bundle.putString("xmlItemId", _section.getArticles().get(mCurrentPage).getNewsItems().get(0).getItemID());
                    bundle.putString("title", _section.getArticles().get(mCurrentPage).getHeadLines().get(0).getValue());

                    bundle.putString("publishNo", MyAppController.getCurrentIssue().getDate());

                    Intent serviceIntent = new Intent(this, AppTrackerService.class);
                    serviceIntent.putExtras(bundle);
                    startService(serviceIntent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any error dialog so it does not outlive the activity window.
        if(mDialog != null) mDialog.dismiss();
    }

}
