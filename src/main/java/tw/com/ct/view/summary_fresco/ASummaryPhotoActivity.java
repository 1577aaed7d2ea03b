/*
 * Shows an issue's summary pages in a pager whose paging logic comes from the base class, plus a
 * thumbnail gallery that jumps the pager to the spread holding the chosen page; right-to-left
 * order is handled by mirroring indices. On create, init wires views and listeners, and
 * PreloadPics prefetches each page image into Fresco's disk cache. Each finished, failed or
 * already cached page is counted through setLoadProgess until the percent indicator and the
 * progress dialog close, and the URL list is saved to a file so DeletePreviousSummary can purge
 * those images when another date loads. Page clicks set the controller's current page and run
 * GoSectionTask, which loads the section and then either opens ASectionActivity or shows a web
 * overlay for clippings marked DU or DV. A date returned from the setting screen is passed to
 * ChangeIssueDateTask, which swaps in a new summary and restarts the gallery, the preload and the
 * pager.
 */
package tw.com.ct.view.summary_fresco;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.comscore.Analytics;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tw.com.BelreVex.BelreVexService;
import tw.com.melmerio.anr.R;
import tw.com.ct.app.AppException;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.broadcastreceiver.InnerReceiver;
import tw.com.ct.comp.AWebView;
import tw.com.ct.comp.AdDialog;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.config.Config;
import tw.com.ct.data.AdVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.ga.GTManager;
import tw.com.ct.parser.IssuesHandler;
import tw.com.ct.tracking.AppTrackerService;
import tw.com.ct.util.Logger;
import tw.com.ct.util.XMLLoader;
import tw.com.ct.view.section.ASectionActivity;
import tw.com.ct.view.use_help.HelpActivity;

/**
 * Displays the summary pages with a thumbnail gallery
 */
public class ASummaryPhotoActivity extends SummaryPhotoBaseActivity {
    private static final String LOGTAG = "ASummaryActivity";
    private static final String IMAGE = "image";
    private ViewGroup _loSummaryGallery;
    private ImageAdapter _imageAdapter;
    private ImagePipeline mImagePipeline;
    private ImageView close;
    private RelativeLayout fr;
    private AWebView mAdWebView;
    private View mAdWebLayout;
    private RelativeLayout layout_Canvas;

    /**
     * Holds 2n entries for n pages. Indexes 0..n-1 take each page's image URL and n..2n-1 take its
     * thumbnail URL, so with 3 pages the thumbnail of page index 1 sits at 4. Preload fills the
     * array and writes it to disk joined by '|'.
     */
    private String[] savedImgUrlStrAry;
    private Dialog _dialog;
    private int totalCount;
    /**
     * mTotal is the running percentage shown to the user, and mAliquots is the share one page adds
     * (100 divided by the page count, rounded to two decimals). mCount counts the pages settled so
     * far and is compared with totalCount.
     */
    private float mTotal = 0, mAliquots = 0;
    private int mCount = 0;
    /**
     * Name of the summary file that the current preload list belongs to. ChangeIssueDateTask
     * captures it before a reload so it knows which cached images to purge.
     */
    private String currFileName;

    /**
     * Set in onCreate and used for resource strings in error dialogs, including those shown from
     * GoSectionTask.
     */
    private static Context mContext;
    /**
     * Cancellable progress dialog shown while pages preload or a new date loads. setLoadProgess
     * dismisses it once every page is accounted for, and the error paths dismiss it early.
     */
    private Dialog _dialog2;
    /**
     * True once every page of the current summary has been counted. ChangeIssueDateTask resets it
     * so that a new preload shows progress again.
     */
    public boolean isDownCompleted = false;
    private SimpleDraweeView _imgLogo;
    private ViewGroup _loProgress;
    private ImageView _imgComplete;
    private TextView _txtProgress;
    private Dialog mWaringDialog;
    private InnerReceiver mInnerReceiver;
    private SharedPreferences sharedPreferences;
    private AdDialog mAdDialog;

    private ImageButton mHome;
    private ImageButton mHelp;
    private ImageButton mNavList;
    private ImageButton mSetting;

    ViewGroup _topbar;
    /**
     * Tracks whether the top bar is shown; it changes only when a slide animation ends.
     */
    private boolean _isTopbarIn;

    private ProgressBar progressBar_Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Assigned before anything that can fail, so the catch block can still read resources
            // through it.
            mContext = this;
            // Shown before init so the user sees progress while the first preload runs;
            // setLoadProgess closes it.
            _dialog2 = DialogFactory.popSimpleCanceProgressDialog(this);
            _dialog2.show();




            // init returns false when the base setup fails, and then no preload starts.
            if (init()) {
                //For Fresco
                PreloadPics();
            }

            //summary 由右至左
            if(!mLeft2right) {
                // In right-to-left mode the first page sits at the highest pager index, so the
                // pager opens on the last item.
                mPager.setCurrentItem(mPageCount-1);
            }

        } catch (Exception e) {
            // A failure during setup closes the progress dialog and shows an XML error dialog in
            // its place.
            if(_dialog2!=null) _dialog2.dismiss();
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));

            mWaringDialog = DialogFactory.popInfoDialog(this,
                    mContext.getResources().getString(R.string.title_network_err),
                    mContext.getResources().getString(R.string.msg_xml_err));
            runOnUiThread(() -> mWaringDialog.show());
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs setup again for the new configuration, which finds the views by id and restarts the
        // preload; the pager position is restored below.
        if (init()) {
            //For Fresco
            PreloadPics();
        }

        if (mPager != null && mAdapter != null) {
            // The number of pager items can differ between orientations, so it is read again from
            // the adapter before the search.
            mPageCount = mAdapter.getCount();
            PageVO pageVO = MyApp.getController().getSummaryCurPageVO();
            int pageIdx = 0;
            if (pageVO != null) {
                String pageImgFilename = pageVO.getPageImg();

                // Finds the first pager item whose left or right page has the same image filename
                // as the page last picked in the gallery. For example, if that page is the second
                // page of the item at index 3, pageIdx becomes 3.
                for (int i = 0; i < mPageCount; i++) {
                    PageVO page1 = ((SummaryPhotoPage) mAdapter.getItem(i)).getPage1();
                    PageVO page2 = ((SummaryPhotoPage) mAdapter.getItem(i)).getPage2();
                    String imgFilename1 = page1 != null ? page1.getPageImg() : null;
                    String imgFilename2 = page2 != null ? page2.getPageImg() : null;
                    if ((imgFilename1 != null && imgFilename1.equals(pageImgFilename)) || (imgFilename2 != null && imgFilename2.equals(pageImgFilename))) {
                        pageIdx = i;
                        break;
                    }
                }
            } else if (!mLeft2right) {
                // With no cached page, right-to-left layouts fall back to the last index, which
                // holds the first page; left-to-right layouts stay at 0.
                pageIdx = mPageCount - 1;
            }
            mPager.setCurrentItem(pageIdx);
            mCurrentPage = pageIdx;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerInnerReceiver();
    }

    /** 開始接收關閉視窗Broadcast */
    private void registerInnerReceiver() {
        // Prevents registering twice. onPause unregisters the receiver and sets the field to null,
        // so the next onStart registers a fresh one.
        if(mInnerReceiver == null) {
            mInnerReceiver = new InnerReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Listens for the system close-dialogs broadcast.
            ContextCompat.registerReceiver(this, mInnerReceiver, intentFilter,
                    ContextCompat.RECEIVER_EXPORTED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Records this screen as the app's current activity name.
            MyApp.setCurrentActivityName(this.getClass().getSimpleName());
            // A null _issue means setup has not completed, so it is tried again here.
            if (_issue == null) {
                init();
            }
            if (_dialog != null) {
                _dialog.dismiss();
                _dialog = null;
            }
            // Runs on every resume, so the ad dialog can appear again each time the screen returns
            // to the front while AD_SUMMARY_SHOW is false.
            showAdVo();

            Analytics.notifyEnterForeground();

        } catch (Exception e) {

            if(_dialog2!=null) _dialog2.dismiss();
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            String title = mContext.getResources().getString(R.string.title_network_err);
            String msg = mContext.getResources().getString(R.string.msg_xml_err);
            runOnUiThread(() -> DialogFactory.popInfoDialog(this, title, msg).show());
            e.printStackTrace();
        }
    }

    private void showAdVo() {
        // Shows the ad only when the current summary carries an AdVO with a non-empty image URL
        // and AD_SUMMARY_SHOW is false. getImgUrl is read without a null check, so an AdVO is
        // expected to carry one.
        if(MyApp.getController().getCurrentSummary().getAdVO() != null &&
                MyApp.getController().getCurrentSummary().getAdVO().getImgUrl().length() > 0 &&
                !MyApp.AD_SUMMARY_SHOW ) {
            showAdDialog(MyApp.getController().getCurrentSummary().getAdVO());
        }
    }

    /** 顯示廣告圖片視窗 */
    private void showAdDialog(AdVO vo) {
        // Keeps at most one ad dialog. An existing dialog is cancelled and dropped, and the
        // recursive call then takes the first branch and creates a new dialog for vo, so the
        // recursion goes only one level deep.
        if(mAdDialog == null) {
            mAdDialog = new AdDialog(this, vo);
            mAdDialog.show();
        } else {
            if(mAdDialog.isShowing()) {
                mAdDialog.cancel();
            }
            mAdDialog = null;
            showAdDialog(vo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with notifyEnterForeground in onResume.
        Analytics.notifyExitForeground();
        if(mInnerReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // It is caught and printed, so pausing carries on.
                unregisterReceiver(mInnerReceiver);
                mInnerReceiver = null;
                Log.e(LOGTAG, "mInnerReceiver Unregistered");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached gallery choice and resets the ad flag, so the next summary screen
        // starts from its default page and may show its ad again.
        MyApp.getController().setSummaryCurPageVO(null);
        MyApp.AD_SUMMARY_SHOW = false;
        if(mWaringDialog!=null) mWaringDialog.dismiss();
    }

    //Implement OnClick Interface
    public void onHelp(View v) {
        Intent intent = new Intent();
        // Tells HelpActivity which help layout to display, passed as a layout resource id.
        intent.putExtra("dest", R.layout.help_summary);
        intent.setClass(ASummaryPhotoActivity.this,
                HelpActivity.class);
        startActivity(intent);
    }

    /**
     * View-argument wrappers that let layout onClick attributes reach the base class paging
     * methods.
     */
    public void nextPage(View view) {
        super.nextPage();
    }

    public void previousPage(View view) {
        super.previousPage();
    }

    @Override
    boolean init() {
        // Stops early if the base setup fails. The rest of this method relies on inherited fields
        // such as _gallery, mAdapter, mPager and _summary.
        if (!super.init()) return false;
        layout_Canvas = findViewById(R.id.loCanvas);

        _topbar = findViewById(R.id.topbar);
        _imgLogo = findViewById(R.id.imgLogo);

        _loProgress = findViewById(R.id.loProgress);
        _imgComplete = findViewById(R.id.imgComplete);
        _txtProgress = findViewById(R.id.txtProgress);
        mHome = findViewById(R.id.btnNavHome);
        mHelp = findViewById(R.id.btnHelp);
        mNavList = findViewById(R.id.btnNavList);
        mSetting = findViewById(R.id.btnSetting);

        progressBar_Title = findViewById(R.id.progress_small_title);
        fr = findViewById(R.id.frmPage);
        // The ad layout is inflated without a parent. GoSectionTask adds it to frmPage only when
        // an ad clipping opens, and its close button removes it again.
        mAdWebLayout = getLayoutInflater().inflate(R.layout.ad_webview, null);
        mAdWebView = mAdWebLayout.findViewById(R.id.ad_webview);
        close = mAdWebLayout.findViewById(R.id.webview_close);

        // Builds the logo address through the content cache helper and lets the SimpleDraweeView
        // load it.
        String logoUrl = Config.toContentCacheURL(MyAppController.getCurrentIssue().getPadLogo(), "LOGO", "0");
        _imgLogo.setImageURI(Uri.parse(logoUrl));

        _loSummaryGallery = findViewById(R.id.summaryGallery);
        _imageAdapter = new ImageAdapter(this);
        _gallery.setAdapter(_imageAdapter);
        _gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The chosen page is cached in the controller so onConfigurationChanged can find
                // it again after a configuration change.
                PageVO pageVO = (PageVO)_imageAdapter.getItem(position);
                // need to cache inspected summary page
                MyApp.getController().setSummaryCurPageVO(pageVO);
                // find page
                int pageIdx = 0;
                if (pageVO != null) {
                    mPageCount = mAdapter.getCount();
                    String pageImgFilename = pageVO.getPageImg();
                    // Same search as in onConfigurationChanged: the first pager item holding a
                    // page with the same image filename wins, and pageIdx stays 0 when none
                    // matches.
                    for (int i = 0; i < mPageCount; i++) {
                        PageVO page1 = ((SummaryPhotoPage) mAdapter.getItem(i)).getPage1();
                        PageVO page2 = ((SummaryPhotoPage) mAdapter.getItem(i)).getPage2();
                        String imgFilename1 = page1 != null ? page1.getPageImg() : null;
                        String imgFilename2 = page2 != null ? page2.getPageImg() : null;
                        if ((imgFilename1 != null && imgFilename1.equals(pageImgFilename)) || (imgFilename2 != null && imgFilename2.equals(pageImgFilename))) {
                            pageIdx = i;
                            break;
                        }
                    }
                }
                //summary 由右至左
                if(!mLeft2right) {
                    // Right-to-left mode mirrors the index, so with 5 pager items a match at 1
                    // selects item 3. mCurrentPage is kept equal to the pager's item.
                    mPager.setCurrentItem(mPageCount - 1 - pageIdx);
                    mCurrentPage = mPageCount - 1 - pageIdx;
                } else {
                    mPager.setCurrentItem(pageIdx);
                    mCurrentPage = pageIdx;
                }
            }});

        //summary 由右至左
        if(!mLeft2right) {
            // getView mirrors positions in right-to-left mode, so the first page is drawn in the
            // last gallery slot and the selection starts there.
            _gallery.setSelection(_imageAdapter.getCount() - 1);
        } else {
            _gallery.setSelection(0);
        }

        // Tapping the canvas hides both the gallery and the ad view; onNavList shows them again.
        layout_Canvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_loSummaryGallery.getVisibility() == View.VISIBLE){
                    _loSummaryGallery.setVisibility(View.INVISIBLE);
                }

                if(mAdView.getVisibility() == View.VISIBLE){
                    mAdView.setVisibility(View.INVISIBLE);
                }
            }
        });

        return true;
    }

    public void onHome(View v) {
        returnHome();
    }

    public void onSetting(View v) {
        Bundle bundle = new Bundle();
        // The wheel screen receives the issue and the summary version as its cache date. Its
        // result comes back in onActivityResult.
        bundle.putSerializable("issue", _issue);
        bundle.putString("cachedate", _summary.getVersion());

        Intent intent = new Intent();
        // Newspapers use the date wheel; every other product type uses the journal wheel.
        if(_issue.getProductType().equals("Newspaper"))
            intent.setClass(ASummaryPhotoActivity.this, DateWheelActivity.class);
        else
            intent.setClass(ASummaryPhotoActivity.this, JournalWheelActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    public void onNavList(View v) {
        // Each of the two views flips from its own current visibility.
        _loSummaryGallery.setVisibility((_loSummaryGallery.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
        mAdView.setVisibility((mAdView.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only an OK result that carries a 'select' string starts a reload.
        if(resultCode == RESULT_OK) {
            String date = data.getStringExtra("select");
            if(date != null) {
                // A new progress dialog covers the download. ChangeIssueDateTask dismisses it on
                // error, and setLoadProgess dismisses it after the new preload completes.
                _dialog2 = DialogFactory.popSimpleCanceProgressDialog(this);
                _dialog2.show();
                ChangeIssueDateTask isTask = new ChangeIssueDateTask();
                isTask.execute(date);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gallery and only then leaves the screen.
        if(_loSummaryGallery.getVisibility() == View.VISIBLE) {
            _loSummaryGallery.setVisibility(View.INVISIBLE);
        } else {
            returnHome();
        }
    }

    public void returnHome() {
        MyApp.AD_SUMMARY_SHOW = false;

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        String url = Config.getIssueListUrl(this);
        // For a zh-CN default locale, a fixed alternative address replaces the configured issue
        // list URL.
        if (lang.equals("zh") && country.equals("CN")){
            url = "https://pad.publisher.example/action/ipadcover2.xml";
        }
        // Need to ping server to know the new issuelist available
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okclient = new OkHttpClient();
        Call call = okclient.newCall(request);
        // The call's callbacks run on OkHttp's background thread, so finish is posted to the UI
        // thread. The screen closes whether the call fails or succeeds; the issue list in the DAO
        // is refreshed only on a successful parse.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      finish();
                                  }
                              }
                );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if(data != null) {
                    IssuesHandler issuesHandler = new IssuesHandler();
                    try {
                        // A parse failure is printed and leaves the DAO's launch item and group
                        // list as they were.
                        XMLLoader.parse(data, issuesHandler);
                        MyApp.getDAO().setLaunchItem(issuesHandler.getLaunchItem());
                        MyApp.getDAO().setGroupList(issuesHandler.getGroupList());
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      finish();
                                  }
                              }
                );
            }
        });
    }

    private void slideTopbar(boolean slideIn) {
        // dh is the negative bar height, so the bar moves between a position fully above its place
        // and its normal position. For example, a 120 px bar slides from -120 to 0 when coming in.
        int dh = _topbar.getHeight()*-1;
        TranslateAnimation anim;

        if(slideIn) {
            anim =  new TranslateAnimation(0,0,dh,0);
            anim.setDuration(600);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    // Made visible at the start so the bar is drawn while it slides in.
                    _topbar.setVisibility(View.VISIBLE);
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    // The flag changes only when the animation ends, so a double tap during the
                    // slide still sees the old state.
                    _isTopbarIn = true;
                }
            });

            _topbar.startAnimation(anim);
        } else {
            anim = new TranslateAnimation(0,0,0,dh);
            anim.setDuration(600);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation does not move the view permanently, so the bar is
                    // hidden at the end; otherwise it would be drawn at its normal place again.
                    _topbar.setVisibility(View.INVISIBLE);
                    _isTopbarIn = false;
                }
            });
            _topbar.startAnimation(anim);
        }
    }

    /**
     * Caches the two child views of a gallery item so that recycled views skip findViewById.
     */
    private static class ViewHolder {
        TextView txtTitle;
        SimpleDraweeView imgView;
    }

    /**
     * Backs the thumbnail gallery with the summary's pages. It reads _summary on every call, so
     * replacing _summary and calling notifyDataSetChanged shows a new date's pages.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context _context;
        private LayoutInflater _inflater;

        public ImageAdapter(Context context) {
            _context = context;
            _inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return _summary.getPages().size();
        }
        public Object getItem(int position) {
            return _summary.getPages().get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        public View getView(int pos, View convertView, ViewGroup parent) {
            // summary 由右至左
            final int position = (!mLeft2right) ? (getCount()-1)-pos : pos;

            ViewHolder holder;
            if(convertView == null) {
                convertView = _inflater.inflate(R.layout.summary_gallery_fresco_item, null);
                // view holder
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.txtTitle);
                holder.imgView = convertView.findViewById(R.id.imgView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            PageVO page = _summary.getPages().get(position);

            // Loads the thumbnail through FrescoUtils, passing the stub drawable's id as text.
            FrescoUtils.LoadUrl(holder.imgView, page.getThumbImg(), String.valueOf(R.drawable.stub));
            // The title is the page number followed directly by the page name, with no separator;
            // a null name leaves just the number.
            holder.txtTitle.setText(new StringBuilder().append(page.getPageNo()).append((page.getPageName()==null) ? "" : page.getPageName()).toString());
            return convertView;
        }
    }

    /**
     * Loads the section for the controller's current page off the UI thread, then decides how to
     * open it. The Integer parameter is an article index within that page.
     */
    private class GoSectionTask extends AsyncTask<Integer, Void, AppException> {

        private int position;

        @Override
        protected AppException doInBackground(Integer... params) {
            AppException result = null;
            Logger.d("GoSectionTask", "doInBackground");
            try {
                // Kept in a field because onPostExecute needs it to pick the article and to fill
                // the bundle.
                position = params[0];
                // get file name
                String href = MyApp.getController().getCurrentPage().getSource();
                // Derives the section name from the source path: 'dir/p01.xml' gives 'p01.xml' and
                // then 'p01'.
                String xmlFile = href.substring(href.lastIndexOf('/') + 1, href.length());
                String section = xmlFile.substring(0, xmlFile.lastIndexOf('.'));

                SectionMLVO currentSection = MyApp.getController().loadSection(
                        ASummaryPhotoActivity.this,
                        section,
                        MyApp.getController().getCurrentPage());

                // A null section becomes an AppException, so onPostExecute shows the error dialog
                // instead of navigating.
                if (currentSection != null) {
                    MyApp.getController().setCurrentSection(currentSection);
                } else {
                    throw new AppException(115, "無法取得資料");
                }

            } catch (AppException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AppException e) {
            Logger.d("GoSectionTask", "onPostExecute");
            // Any dialog held in _dialog is closed before either outcome is shown.
            if (_dialog != null) {
                _dialog.dismiss();
                _dialog = null;
            }

            if (e == null) {
                Bundle bundle = new Bundle();
                bundle.putString("pid", _issue.getProductID());
                bundle.putInt("position", position);
                bundle.putString("date", _summary.getIssueDate());
                bundle.putString("product_type", _issue.getProductType());
                // The chosen article's clipping show item decides between the web overlay and the
                // section screen.
                String ClippingShowItem = MyApp.getController().getCurrentPage().getArticleList().get(position).getClipping().getShowItem();
                String ClippingURI = MyApp.getController().getCurrentPage().getArticleList().get(position).getURI();

                // Articles whose show item is DU or DV open their URI in the overlay web view
                // instead of in ASectionActivity.
                if(ClippingShowItem.equals("DU") || ClippingShowItem.equals("DV")) //開啟廣編頁
                {
                    mAdWebView.getSettings().setJavaScriptEnabled(true);
                    Log.v(LOGTAG, "position: " + String.valueOf(position));

                    mAdWebView.setWebViewClient(new AdWebClient());
                    // These settings turn on zoom without on-screen controls, and a wide viewport
                    // with overview mode, so the page is fitted to the overlay.
                    mAdWebView.getSettings().setSupportZoom(true);
                    mAdWebView.getSettings().setUseWideViewPort(true);
                    mAdWebView.getSettings().setBuiltInZoomControls(true);
                    mAdWebView.getSettings().setJavaScriptEnabled(true);
                    mAdWebView.getSettings().setDisplayZoomControls(false);
                    mAdWebView.getSettings().setLoadWithOverviewMode(true);
                    mAdWebView.loadUrl(ClippingURI);

                    // The close listener is set again on each open. It stops and blanks the page,
                    // drops history, cache and cookies, removes the overlay, and makes the top bar
                    // buttons that were disabled below clickable again.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdWebView.stopLoading();
                            mAdWebView.loadUrl("about:blank");
                            mAdWebView.clearHistory();
                            mAdWebView.clearCache(true);
                            mAdWebView.removeAllViews();
                            mAdWebView.destroyDrawingCache();
                            clearCookies(ASummaryPhotoActivity.this);

                            fr.removeView(mAdWebLayout);
                            _topbar.setClickable(true);
                            mHome.setClickable(true);
                            mHelp.setClickable(true);
                            mNavList.setClickable(true);
                            mSetting.setClickable(true);

                            if(selClickArea != null) selClickArea.setVisibility(View.INVISIBLE);
                        }
                    });


                    // While the overlay is up, the gallery is hidden and the top bar and its four
                    // buttons stop taking clicks until close restores them.
                    fr.addView(mAdWebLayout);
                    _loSummaryGallery.setVisibility(View.INVISIBLE);
                    _topbar.setClickable(false);
                    mHome.setClickable(false);
                    mHelp.setClickable(false);
                    mNavList.setClickable(false);
                    mSetting.setClickable(false);

                    //send tracking tag
                    String name;
                    String pageID;
                    String itemID;
                    String date;
                    // Both branches read the same fields from the current issue and page.
                    if(MyAppController.getCurrentIssue().getProductType().equals("Magazine")) {
                        name = MyAppController.getCurrentIssue().getName();
                        pageID = MyApp.getController().getCurrentPage().getPageID();
                        itemID = MyApp.getController().getCurrentPage().getArticleList().get(position).getItemID();
                        date = MyAppController.getCurrentIssue().getDate();
                    } else {
                        name = MyAppController.getCurrentIssue().getName();
                        pageID = MyApp.getController().getCurrentPage().getPageID();
                        itemID = MyApp.getController().getCurrentPage().getArticleList().get(position).getItemID();
                        date = MyAppController.getCurrentIssue().getDate();
                    }

                    Bundle bundle1 = new Bundle();
                    // publishId is a fixed value; the other fields identify the issue, page and
                    // article for AppTrackerService.
                    bundle1.putString("publishId", "253");
                    bundle1.putString("publishName", name);
                    bundle1.putString("banSeq", pageID);
                    bundle1.putString("xmlItemId", itemID);
                    bundle1.putString("title", "");
                    bundle1.putString("publishNo", date);

                    Intent servicei = new Intent(ASummaryPhotoActivity.this, AppTrackerService.class);
                    servicei.putExtras(bundle1);
                    startService(servicei);

                    //send GoogleAnalytics
                    String mPublishName = MyAppController.getCurrentIssue().getName();
                    String mPublishDate = MyAppController.getCurrentIssue().getDate();
                    String mTitle = MyApp.getController().getCurrentPage().getArticleList().get(position).getTitle();
                    String mPageID = MyApp.getController().getCurrentPage().getPageID();
                    String mPageNo = MyApp.getController().getCurrentPage().getPageNo();
                    String mPageName = MyApp.getController().getCurrentPage().getPageName();
                    GTManager.getInstance().SendThirdPage(mPublishName, mPublishDate, mTitle, mPageID, mPageNo, mPageName);

                } else {
                    // dispatch intend
                    Intent intent = new Intent();
                    // Non-ad articles open in ASectionActivity with the product id, article
                    // position, issue date and product type.
                    intent.setClass(ASummaryPhotoActivity.this, ASectionActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                // Errors from loading the section show an info dialog and leave the screen
                // unchanged.
                String title = mContext.getResources().getString(R.string.title_network_err);
                String msg = mContext.getResources().getString(R.string.msg_xml_err);
                Dialog dialog = DialogFactory.popInfoDialog(mContext, title, msg);
                dialog.show();
            }
        }
    }

    /**
     * Loads the summary for the date picked on the wheel screen in the background, swaps it in,
     * and rebuilds the gallery, the preload and the pager on the UI thread.
     */
    private class ChangeIssueDateTask extends AsyncTask<String, Void, AppException> {

        /**
         * Set from currFileName in doInBackground, before onPostExecute runs PreloadPics, which
         * overwrites currFileName; this way the old summary's cached images can still be found and
         * deleted.
         */
        String PerviousFileName;
        PageSummaryVO newSummary;

        @Override
        protected AppException doInBackground(String... params) {
            AppException result = null;
            try {
                // load the summary of the selected date
                PageSummaryVO summary = MyApp.getController().loadSummary(
                        ASummaryPhotoActivity.this,
                        _issue,
                        params[0]);
                if(summary != null) {
                    PerviousFileName = currFileName;
                    newSummary = summary;
                    String pID = _issue.getProductID();
                    String lastKey = "";
                    String lastKeyValue = "";
                    if (_issue.getProductType().equals("Newspaper")) {
                        lastKey = "SourceDate";
                        // Reformats _issue's eight-character date string into dashed form, so
                        // '12345678' becomes '1234-56-78'. Other product types send the new
                        // summary's version instead.
                        lastKeyValue = _issue.getDate().substring(0, 4) + "-" + _issue.getDate().substring(4, 6) + "-" + _issue.getDate().substring(6, 8);
                    } else {
                        lastKey = "PeriodNum";
                        lastKeyValue = summary.getVersion();
                    }

                    Bundle bundle = new Bundle();
                    // Passes the product id and the last key pair to BelreVexService.
                    bundle.putString("sourceID", pID);
                    bundle.putString("lastkey", lastKey);
                    bundle.putString("lastKeyValue", lastKeyValue);

                    Intent service = new Intent(ASummaryPhotoActivity.this, BelreVexService.class);
                    service.putExtras(bundle);
                    MyApp.getActivity().startService(service);

                    // The controller now points at the new summary before onPostExecute restarts
                    // the preload.
                    MyApp.getController().setCurrentIssue(_issue);
                    MyApp.getController().setCurrentSummary(summary);

                } else {
                    throw new AppException(115, "無法下載資料");
                }
            } catch (AppException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AppException e) {
            // On error, the progress dialog is closed and an error alert is shown; _summary stays
            // as it was.
            if (e != null) {
                if(_dialog2 != null) _dialog2.dismiss();
                Dialog dialog = DialogFactory.popErrorAlert(ASummaryPhotoActivity.this, e, null);
                dialog.show();
            } else {
                // Order matters here. _summary is replaced first so the gallery adapter and the
                // preload see the new pages, and the old cache is deleted using the name captured
                // in doInBackground.
                _summary = newSummary;
                DeletePreviousSummary(PerviousFileName);

                _imageAdapter.notifyDataSetChanged();

                // Reset so that Preload shows the progress indicator for the new pages instead of
                // the complete mark.
                isDownCompleted = false;

                PreloadPics();

                // reset the page array
                if(mIsLandscape) {
                    // Landscape shows two pages per pager item: 10 pages give 10/2+1 = 6 items and
                    // 9 pages give 9/2+1 = 5.
                    mPageCount = _summary.getPages().size() / 2 + 1;
                } else {
                    mPageCount = _summary.getPages().size();
                }

                //summary 由右至左
                mCurrentPage = (!mLeft2right) ? mPageCount - 1 : 0;

                // Right-to-left summaries start on the last item and left-to-right ones on item 0.
                // The adapter is refreshed before the pager moves so that the target index exists.
                mAdapter.notifyDataSetChanged();
                mPager.setCurrentItem(mCurrentPage);
            }
        }
    }

    private void PreloadPics() {
        // Sized for two URLs per page, laid out as described at the field.
        savedImgUrlStrAry = new String[_summary.getPages().size() * 2];

        //Preload Images
        mImagePipeline = Fresco.getImagePipeline();

        Preload(IMAGE);
    }

    private void Preload(final String imageName) {
        // The counters restart for each preload, so a reload after a date change counts from zero.
        mTotal = 0;
        mCount = 0;

        totalCount = _summary.getPages().size();

        // Each page's share of 100, rounded to two decimals. For example, 3 pages give 33.333...,
        // which times 100 rounds to 3333 and divides back to 33.33.
        mAliquots = (float)(100.0/(float)totalCount);
        mAliquots = (float)(Math.round(mAliquots * 100)) / 100;

        Log.v("ASummaryActivity", "mAliquots: " + String.valueOf(mAliquots));
        _txtProgress.setText("0%");

        // If an earlier run already finished, the complete mark shows at once. Otherwise the
        // percent text and the spinner show only while the network is available.
        if(isDownCompleted) {
            _txtProgress.setVisibility(View.GONE);
            _loProgress.setVisibility(View.GONE);
            _imgComplete.setVisibility(View.VISIBLE);
        } else {
            if (!MyApp.isNetworkAvailable()) {
                _loProgress.setVisibility(View.GONE);
                _txtProgress.setVisibility(View.GONE);
            } else {
                _loProgress.setVisibility(View.VISIBLE);
                _txtProgress.setVisibility(View.VISIBLE);
            }
            _imgComplete.setVisibility(View.GONE);
        }

        currFileName = MyApp.getController().getCurrentSummaryFileName();


        for (final PageVO page : _summary.getPages()) {

            // indexOf gives this page's position in the list, which is used for both halves of the
            // URL array.
            final int index = _summary.getPages().indexOf(page);
            String PageImgStr = page.getPageImg();

            savedImgUrlStrAry[index] = page.getPageImg();
            savedImgUrlStrAry[(_summary.getPages().size() + index)] = page.getThumbImg();

            if(PageImgStr != null) {
                final Uri uri = Uri.parse(PageImgStr);
                // Pages already in Fresco's disk cache, like pages with no image URL, count as
                // done at once without a request.
                boolean HasSaved = FrescoUtils.checkFrescoImgInDiskCacheSource(uri);

                if(!HasSaved) {
                    // FULL_FETCH lets the request go as far as the network, and HIGH priority
                    // moves it ahead of other requests. prefetchToDiskCache stores the bytes
                    // without decoding them.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setRequestPriority(Priority.HIGH)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .build();

                    final DataSource<Void> loadImgDataSource = mImagePipeline.prefetchToDiskCache(request, this);
                    // The callbacks run on the UI thread through UiThreadImmediateExecutorService,
                    // so setLoadProgess can touch views directly. Success and failure each close
                    // the data source and advance the count once.
                    loadImgDataSource.subscribe(new DataSubscriber<Void>() {
                        @Override
                        public void onNewResult(DataSource<Void> dataSource) {
                            dataSource.getProgress();

                            setLoadProgess();

                            if (loadImgDataSource != null) {
                                loadImgDataSource.close();
                            }

                        }

                        @Override
                        public void onFailure(DataSource<Void> dataSource) {
                            if (loadImgDataSource != null) {
                                loadImgDataSource.close();
                            }
                            setLoadProgess();
                        }

                        @Override
                        public void onCancellation(DataSource<Void> dataSource) {
                            if (loadImgDataSource != null) {
                                loadImgDataSource.close();
                            }
                        }

                        @Override
                        public void onProgressUpdate(DataSource<Void> dataSource) {
                            dataSource.getProgress();
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
                }else{
                    setLoadProgess();
                }
            } else {
                setLoadProgess();
            }
        }


        // Written as soon as the requests are issued, before they finish. DeletePreviousSummary
        // later reads this 'Fresco-' file to purge these URLs from the cache.
        String putValueToSharedPreferences = MyApp.JoinString(savedImgUrlStrAry, "|");
        String saveFileName = "Fresco-" + currFileName;
        MyApp.saveFile(saveFileName, putValueToSharedPreferences);
    }

    private void setLoadProgess() {

        // Called once per page that succeeds, fails or is skipped, so mCount reaches totalCount
        // when all of those pages are settled.
        mTotal += mAliquots;
        mCount++;

        Log.v("ASummaryActivity", "mTotal: " + String.valueOf(mTotal));

        // Formats with at most two decimals, so 33.33 + 33.33 shows as '66.66'; the text is then
        // parsed back to compare with 100.
        DecimalFormat df = new DecimalFormat("###,###,###.##");
        String loadResult = df.format(mTotal);

        float currResult = 0;
        try{
            // If the text cannot be parsed, for instance where the locale's decimal separator is a
            // comma, currResult stays 0 and completion then depends on the mCount test alone.
            currResult = Float.parseFloat(loadResult);
        }catch(NumberFormatException e){

        }

        if(isDownCompleted) {
            _txtProgress.setVisibility(View.GONE);
            _loProgress.setVisibility(View.GONE);
            _imgComplete.setVisibility(View.VISIBLE);
        } else {
            // Rounding can leave the sum just short of 100: 3 pages add 33.33 three times for
            // 99.99, and then mCount == totalCount ends the run. Completion shows the full mark,
            // closes the progress dialog and makes later calls take the first branch.
            if(currResult >= 100 || mCount == totalCount) {
                _txtProgress.setText("100%");
                _loProgress.setVisibility(View.GONE);
                _imgComplete.setVisibility(View.VISIBLE);
                if(_dialog2 != null) _dialog2.dismiss();
                isDownCompleted = true;
            } else {
                if (!MyApp.isNetworkAvailable()) {
                    _loProgress.setVisibility(View.GONE);
                    _txtProgress.setVisibility(View.GONE);
                } else {
                    _loProgress.setVisibility(View.VISIBLE);
                    _txtProgress.setVisibility(View.VISIBLE);
                }
                _imgComplete.setVisibility(View.GONE);
                _txtProgress.setText(loadResult + "%");
                isDownCompleted = false;
            }
        }
    }

    /**
     * Removes what an earlier Preload left for fileName. The images listed in 'Fresco-<fileName>'
     * are deleted from Fresco's cache, then that list file and the file named fileName are
     * removed; a null name does nothing.
     */
    private void DeletePreviousSummary(String fileName) {
        //須要刪除上期名字叫
        if(fileName != null) {
            String saveFileName = "Fresco-" + fileName;
            String savedImgUrlStr = null;

            if(MyApp.isHaveFile(saveFileName)) {
                try {
                    // A read failure is printed and the image purge is skipped, but the list file
                    // is still deleted.
                    savedImgUrlStr = MyApp.readFile(saveFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (savedImgUrlStr != null) {
                    FrescoUtils.DelFrescoSavedImgs(savedImgUrlStr);
                }
                File tmpFolder = MyApp.getFile(saveFileName);
                tmpFolder.delete();
            }

            if(MyApp.isHaveFile(fileName)) {
                File filterURLFolder = MyApp.getFile(fileName);
                filterURLFolder.delete();
            }
        }
    }

    /** PageClick 工具 */
    private ImageView selClickArea;

    @Override
    public boolean onPageClicked(PageVO page, int pgNo, ImageView mSelClickArea) {
        // A page without a source path cannot be mapped to a section file, so the click is refused
        // and false is returned.
        if(page.getSource()==null || page.getSource().length()==0) {
            Logger.w(LOGTAG, "onPageClicked page has null xml source->"+ page);
            return false;
        }

        selClickArea = mSelClickArea;
        // GoSectionTask reads the page from the controller, so it must be set before the task
        // starts; pgNo is passed on as the article index.
        MyApp.getController().setCurrentPage(page);
        GoSectionTask gsTask = new GoSectionTask();
        gsTask.execute(pgNo);
        return true;
    }

    @Override
    public boolean onPageIsAdWebChecked(PageVO page, int pgNo, ImageView mSelClickArea) {
        if(page.getSource()==null || page.getSource().length()==0) {
            Logger.w(LOGTAG, "onAdWebDialogClosed page has null xml source->"+ page);
            return false;
        }

        selClickArea = mSelClickArea;
        // Reads the article from the controller's current page, not from the page argument, so the
        // result depends on that page having been set; pgNo must be a valid article index in it.
        String ClippingShowItem = MyApp.getController().getCurrentPage().getArticleList().get(pgNo).getClipping().getShowItem();
        boolean isADClip = ClippingShowItem.equals("DU") || ClippingShowItem.equals("DV");

        return isADClip;
    }

    /**
     * WebViewClient for the ad overlay. It keeps navigation in place and routes SSL errors to a
     * dialog.
     */
    private class AdWebClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every link in the same web view and returns true, so the system does not hand
            // the URL to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL decision is handed to a dialog built with the handler and the overlay's
            // close button.
            Dialog dialog = DialogFactory.popWebOnReceivedSslErrorDialog(ASummaryPhotoActivity.this, handler, close);
            dialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    public static void clearCookies(Context context)
    {
        Log.d(LOGTAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
        // Passing null skips the completion callback; flush then writes the cookie store to
        // persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    @Override
    public boolean onPhotoPageOnDoubleTap() {
        // Each double tap on a photo page slides the top bar the opposite way from its current
        // state.
        slideTopbar(!_isTopbarIn);
        return false;
    }
}
