/*
 * Shows one newspaper-section article as generated HTML in a WebView and links the page's donate
 * button to the in-app purchase flow. load() stores the section, position and host activity, then
 * starts LoadBrowserTask, which collects the article's videos, decides whether the donate block is
 * hidden, builds the HTML through SectionHTMLHelper and loads it into the WebView on the UI
 * thread. onCreateView sets up the WebView, registers a purchase callback that opens a
 * DonateDialog, and exposes a JavaScript object named "ok" whose performClick starts a purchase.
 * SectionWebClient sends http links to an external viewer and every other link to
 * MediaSlideshowActivity. onPostExecute and the web client use the WebView, loading indicator and
 * parentAct, so both load() and onCreateView must have run before the task finishes or a link is
 * tapped.
 */
package tw.com.ct.view.section;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.AppException;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionArticleVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.data.SectionVideoVO;
import tw.com.ct.util.Logger;
import tw.com.ct.util.StringUtils;
import tw.com.ct.view.pageslide.MediaSlideshowActivity;

public class SectionPage extends Fragment {

    private static final String LOGTAG = "SectionPage";
    private Activity parentAct;
    private WebView _wvBrowser;
    private String _pid;
    private String _htmlString;
    private SectionMLVO _section;
    private String _issueDate;
    private ProgressBar _loadingIndicator;
    /**
     * Index of the shown article in _section.getArticles(); it is also the last part of the
     * slideshow file name.
     */
    public int _curPosition;
    private int _fontSize;
    /**
     * Builds the page HTML, and keeps the media list that the web client later hands to the
     * slideshow.
     */
    private SectionHTMLHelper _htmlHelper;
    /**
     * Filled by LoadBrowserTask with the videos whose item ID matches one of the article's news
     * items.
     */
    private ArrayList<SectionVideoVO> _videos;

    private String wArticleID;
    private String wArtCode;
    /**
     * Set in the background task and passed to the HTML helper before the page is generated.
     */
    private boolean isHideDonate;
    InAppPurchase inAppPurchase;

    private boolean showDonateFromApi;
    private boolean isForceShowDonate;
    private SharedPreferences sharedPreferences;
    String[] bill = {"ctada20240030"};

    /**
     * The helper and the video list are created once and reused by every load() call.
     */
    public SectionPage() {
        _htmlHelper = new SectionHTMLHelper();
        _videos = new ArrayList<SectionVideoVO>();
    }

    /**
     * The size is stored so that onCreateView applies it when no WebView exists yet; otherwise it
     * takes effect at once.
     */
    public void setFontSize(int fontsize) {
        _fontSize = fontsize;
        if (_wvBrowser != null) {
            _wvBrowser.getSettings().setDefaultFontSize(_fontSize);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.section_page,
                container, false);
        _wvBrowser = (WebView) view.findViewById(R.id.wvBrowser);
        _wvBrowser.setVerticalScrollBarEnabled(false);
        _wvBrowser.getSettings().setDomStorageEnabled(true);
        _wvBrowser.getSettings().setAllowContentAccess(true);
        _wvBrowser.getSettings().setBuiltInZoomControls(true);
        _wvBrowser.getSettings().setDisplayZoomControls(false);
        _wvBrowser.getSettings().setSupportZoom(true);
        // JavaScript must be on for the page to reach the "ok" interface added below.
        _wvBrowser.getSettings().setJavaScriptEnabled(true);
        _wvBrowser.setWebViewClient(new SectionWebClient());

        _wvBrowser.getSettings().setDefaultFontSize(_fontSize);
        _wvBrowser.getSettings().setLoadsImagesAutomatically(true);
        // The purchase object is a static field on MyApp, and each created view registers its own
        // callback on it that uses this fragment's parentAct.
        inAppPurchase = MyApp.inAppPurchase;
        inAppPurchase.setCallback( product_ID ->{
            try {
                // The dialog is built and shown through runOnUiThread, so this works whichever
                // thread invokes the callback.
                parentAct.runOnUiThread(()->{
                    DonateDialog donateDialog = new DonateDialog(
                            parentAct,
                            product_ID,
                            inAppPurchase,
                            new InAppPurchase.SendListener() {
                                @Override
                                public void send(String productID, long effectiveYear, String sendString) {
                                    inAppPurchase.btn_sub_click(productID,effectiveYear,sendString);
                                }
                            });
                    // The dialog is handed to the purchase object before it is shown.
                    inAppPurchase.setDialog(donateDialog);
                    donateDialog.show();
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        _loadingIndicator = (ProgressBar) view
                .findViewById(R.id.loadingIndicator);
        // Called from the donate button in the page through the "ok" interface
        _wvBrowser.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                try {
                        // The work runs on CompletableFuture's default async executor, off the
                        // JavaScript bridge thread that calls performClick.
                        CompletableFuture.supplyAsync(() -> {
                            // A null billingID list means no product IDs are loaded; the error
                            // dialog's OK button calls MyApp.onProductList().
                            if(MyApp.billingID != null) {
                                for (String id: MyApp.billingID) {
                                    Log.i("@@@@@", "@@@@_連線成功 = " + id);
                                }
                                return MyApp.billingID;

                            }else {
                                String title = parentAct.getResources().getString(R.string.title_network_err);
                                String msg = parentAct.getResources().getString(R.string.msg_xml_err);
                                String ok = parentAct.getResources().getString(R.string.ok);
                                parentAct.runOnUiThread(()-> DialogFactory.popInfoDialog(
                                        parentAct,
                                        title,
                                        msg,
                                        ok,
                                        (dialog, which) -> MyApp.onProductList()
                                        ).show());
                            }
                            return null;
                        }).thenApply(product_id_array -> {
                         try {
                            // A saved record is restored only when both the "dbVO" JSON and the
                            // "productID" string are non-empty; the product ID is set on the
                            // parsed object before it goes to setDataToDB.
                            String dbVoString = MyApp.getSharedPreferences().getString("dbVO", "");
                            String productId = MyApp.getSharedPreferences().getString("productID", "");
                            if (!dbVoString.isEmpty() && !productId.isEmpty()) {
                                Gson gson = new Gson();
                                InAppPurchase.DbVO dbVO = gson.fromJson(dbVoString, InAppPurchase.DbVO.class);
                                dbVO.setProductId(productId);
                                inAppPurchase.setDataToDB(dbVO);
                            }
                         }catch ( NullPointerException e){
                             e.printStackTrace();
                         }
                         // Marks this page as the origin of the purchase before purchase() starts
                         // it.
                         inAppPurchase.setEnterPoint("SectionPage");
                         inAppPurchase.purchase();
                         return null;
                     }
                   );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "ok");

        try{
            // The host must be an ASectionActivity; its mCurrentPage selects the article whose ID
            // goes to the purchase object.
            int mCurrentPage =  ((ASectionActivity) getContext()).mCurrentPage;
            Log.v("LOGTAG"," mCurrentPage❤ = "+mCurrentPage);
            SectionArticleVO section = _section.getArticles().get(mCurrentPage);
            wArticleID = StringUtils.getShareUrl(section.getUrlshare());
            wArtCode = StringUtils.getArtCode(section.getNewsItems().get(0).getArtCode());

           // When the share URL gives no article ID, the first news item's art code is used as the
           // purchase's article ID.
           if(wArticleID.equals(String.valueOf(StringUtils.ArticleAndArtCodeType.NO_ARTICLE_ID_EXIST))){
               inAppPurchase.setArticleID(wArtCode);
           }else {
               inAppPurchase.setArticleID(wArticleID);
           }
            Log.v(LOGTAG," wArticleID: "+wArticleID+ " get_wArtCode_@: "+ wArtCode+" mCurrentPage = "+mCurrentPage);
            }catch (Exception e){
            e.printStackTrace();
        }


        return view;
    }

    /**
     * The section must be non-null and position a valid index into its articles; for a null
     * article no page is built.
     */
    public void load(Activity parentAct, SectionMLVO section, int position,
                     String pid, String issueDate) {
        this.parentAct = parentAct;
        _section = section;
        _curPosition = position;
        _pid = pid;
        _issueDate = issueDate;
        // Cleared so that videos from an earlier load do not pile up in the next page.
        _videos.clear();
        SectionArticleVO article = _section.getArticles().get(_curPosition);
        if (article != null) {
            LoadBrowserTask task = new LoadBrowserTask();
            task.execute(article);
        }

    }

    private class SectionWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with "http" open in an external viewer through ACTION_VIEW; every
            // other link is read as a media link into the slideshow.
            if (url.startsWith("http")) {
                Intent openUrlintent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(openUrlintent);
            } else {
                Bundle data = new Bundle();
                data.putSerializable("medialist", _htmlHelper.getMediaList());
                // The file name joins paper, page name, issue date, pid, page ID and position; for
                // example paper P, page name N, date D, pid 7, page 3 and position 2 give
                // "PND-7-3-2".
                data.putString("filename", _section.getPaper()
                        + _section.getPageName() + _issueDate + "-" + _pid
                        + "-" + _section.getPageID() + "-" + _curPosition);
                // The slideshow index is the text after the last slash, so ".../4" gives 4; with
                // no slash, or only a leading one, no position is sent, and non-numeric text makes
                // Integer.valueOf throw.
                int start = url.lastIndexOf('/');
                if (start > 0) {
                    data.putInt("position",
                            Integer.valueOf(url.substring(start + 1)));
                }
                Intent intent = new Intent();
                intent.setClass(parentAct, MediaSlideshowActivity.class);
                intent.putExtras(data);
                startActivity(intent);
            }
            // Returning true stops the WebView from loading the URL itself in every case.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            _loadingIndicator.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The SslErrorHandler goes to the dialog, which settles the pending load.
            DialogFactory
                    .popWebOnReceivedSslErrorDialog(getActivity(), handler, null)
                    .show();
        }

    }

    private class LoadBrowserTask extends
            AsyncTask<SectionArticleVO, Void, AppException> {
        SectionArticleVO article;

        @Override
        protected AppException doInBackground(SectionArticleVO... params) {
            article = params[0];
            Log.v(LOGTAG, "Article Size: " + article.getNewsItems().size());
            for (int i = 0; i < article.getNewsItems().size(); i++) {
                NewsItemVO item = article.getNewsItems().get(i);

                Log.v(LOGTAG, "ItemID: " + item.getItemID());
                Log.v(LOGTAG, "ItemID###artiCode: " + item.getArtCode());

                List<SectionVideoVO> videos = null;
                // Media is queried for each news item, and only entries whose item ID equals that
                // item's ID are kept.
                videos = MyApp.getController().queryForMedia(parentAct,
                        _section.getIssueDate(), _section.getPageID(),
                        item.getItemID());

                if (videos != null && videos.size() > 0) {
                    for (int j = 0; j < videos.size(); j++) {
                        Log.v(LOGTAG, "Video ItemID: "
                                + videos.get(j).getItemID());
                        if (item.getItemID().equals(videos.get(j).getItemID())) {
                            _videos.add(videos.get(j));
                            Logger.d(LOGTAG,
                                    "Add video " + videos.get(j).getLocation());
                        }
                    }
                }
            }

            // The article ID and art code are computed again from the task's article, not from
            // mCurrentPage as in onCreateView.
            String wArtCode = StringUtils.getArtCode(article.getNewsItems().get(0).getArtCode());
            String wArticleID = StringUtils.getShareUrl(article.getUrlshare());

            SharedPreferences sharedPreferences = MyApp.getSharedPreferences();
            boolean showDonateFromApi = sharedPreferences.getBoolean("show_donate_from_api", Boolean.parseBoolean(""));
            boolean isForceShowDonate = sharedPreferences.getBoolean("check_click_new", Boolean.parseBoolean(""));

            Log.v(LOGTAG, " isForceShowDonate@@@ " + isForceShowDonate);
            Log.v(LOGTAG, " showDonateFromApi@@@ " + showDonateFromApi);
            // Donate is hidden when both IDs are missing; otherwise it shows if either flag is
            // true, e.g. force false and API true give isHideDonate false.
            if (wArticleID.equals(String.valueOf(StringUtils.ArticleAndArtCodeType.NO_ARTICLE_ID_EXIST)) && wArtCode.equals(String.valueOf(StringUtils.ArticleAndArtCodeType.NO_ART_CODE_EXIST))) {
                isHideDonate = true;
            } else {
                isHideDonate =  !(isForceShowDonate || showDonateFromApi);
            }

            // An AppException is rethrown unchecked, so doInBackground only ever returns null and
            // onPostExecute takes the load branch.
            try {
                _htmlHelper.setNoArticleAndArtID(isHideDonate);
                _htmlString = _htmlHelper.getHtmlString(_section, _pid,
                        _issueDate, _curPosition, _videos);
            } catch (AppException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(AppException err) {
            if (err != null) {
                DialogFactory
                        .popErrorAlert(parentAct, err, null)
                        .show();
            } else {
                // The page loads with no base URL and "about:blank" as its history URL.
                _wvBrowser.loadDataWithBaseURL(null, _htmlString, "text/html",
                        "utf-8", "about:blank");
            }
        }
    }
}
