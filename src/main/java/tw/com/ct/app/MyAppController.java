/*
 * Holds the reader's navigation state (current issue, section, page summary and pages) and
 * forwards loading calls to the shared AppDAO from MyApp.getDAO. init runs first: it starts the
 * background service when the deep-link scheme key exists in preferences, then loads the issue
 * list and throws AppException when no list has ever been loaded. currentIssue and currentDate are
 * static and shared by every instance, while the other fields belong to each instance.
 * queryForMedia turns the media query JSON into SectionVideoVO items.
 */
package tw.com.ct.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.BelreVex.BelreVexService;
import tw.com.ct.data.GroupVO;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.LaunchItemVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.data.SectionVideoVO;

public class MyAppController {
    private static final String LOGTAG = "MyAppController";
    /**
     * Static even though it is set through an instance setter, so every controller sees the same
     * issue.
     */
    private static IssueVO currentIssue;
    /**
     * Date of the first issue in the last list loaded; null until loadIssues succeeds.
     */
    private static String currentDate;
    /**
     * Null until a load returns a list; a later null result keeps the previous list.
     */
    ArrayList<IssueVO> issues = null;
    LaunchItemVO launchItem;

    private SectionMLVO currentSection;
    private PageSummaryVO currentSummary;
    /**
     * Public and separate from currentPage; set and read through the SummaryCurPageVO methods.
     */
    public PageVO curPageVO;
    private String currSummaryFileName;
    private PageVO currentPage;

    public PageVO getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(PageVO currentPage) {
        this.currentPage = currentPage;
    }

    public SectionMLVO getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(SectionMLVO currentSection) {
        this.currentSection = currentSection;
    }

    public static IssueVO getCurrentIssue() {
        return currentIssue;
    }

    public void setCurrentIssue(IssueVO currentIssue) {
        MyAppController.currentIssue = currentIssue;
    }

    public PageSummaryVO getCurrentSummary() {
        return currentSummary;
    }

    public void setCurrentSummary(PageSummaryVO currentSummary) {
        this.currentSummary = currentSummary;
    }

    public String getCurrentSummaryFileName() {
        return currSummaryFileName;
    }

    public void setCurrentSummaryFileName(String currSummaryFileName) { this.currSummaryFileName = currSummaryFileName; }

    // ========================================================

    public void init(Activity act) throws AppException {

        // Only when a preference keyed by APPURL_SCHEME_MYAPP exists does this start
        // BelreVexService, with sourceID START and today's date in yyyy-MM-dd form, in the default
        // time zone, under lastKeyValue.
        if (MyApp.isPreferenceKeyExist(MyApp.APPURL_SCHEME_MYAPP))
        {
            Bundle extras = new Bundle();
            extras.putString("sourceID", "START");
            extras.putString("lastkey", "SourceDate");
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            extras.putString("lastKeyValue", date);
            Intent intent = new Intent(MyApp.getActivity(), BelreVexService.class);
            intent.putExtras(extras);

            MyApp.getActivity().startService(intent);
        }

        loadIssues(act);

        // issues is null only if no load has ever returned a list, so a failed reload after an
        // earlier success does not throw.
        if (issues == null)
            throw new AppException(AppState.NO_ENTITY_FOUND, "很抱歉！沒辦法下載您要的資料，請檢查網路後重試。");
    }

    public ArrayList<IssueVO> loadIssues(Activity act)
            throws AppException {
        ArrayList<IssueVO> result = MyApp.getDAO().loadIssues(act);

        // The launch item is refreshed on every call, even when the issue list comes back null.
        launchItem =  MyApp.getDAO().getLaunchItem();

        if (result != null) {
            issues = result;
            // Requires a non-empty list, since an empty result makes get(0) throw.
            currentDate = issues.get(0).getDate();
        }
        return result;
    }

    public ArrayList<GroupVO> getGroupList() {
        return MyApp.getDAO().getGroupList();
    }

    public LaunchItemVO getLaunchItem() { return launchItem; }

    public PageSummaryVO loadSummary(Activity act, IssueVO issue, String date) throws AppException {
        return MyApp.getDAO().loadSummary(act, issue, date);
    }

    public SectionMLVO loadSection(Activity act, String sectionID, PageVO item) throws AppException {
        return MyApp.getDAO().loadSection(act, sectionID, item);
    }

    public List<SectionVideoVO> queryForMedia(Activity act, String stDate, String stPageId, String stItemId) {
        Log.v(LOGTAG, "Date: " + stDate);
        Log.v(LOGTAG, "PageId: " + stPageId);
        Log.v(LOGTAG, "PageRef: " + stItemId);

        // Returns null when offline, when the DAO gives null, on a JSON error, or when Returncode
        // is 0, Total is 0 or QueryDocs is empty. Otherwise it returns one SectionVideoVO per
        // document, in array order; a non-zero Returncode is the success case here.
        if (!App.isNetworkAvailable())
            return null;

        String jsonResult = MyApp.getDAO().queryForMedia(act, stDate, stPageId, stItemId);
        if (jsonResult == null)
            return null;

        try {
            JSONObject qresult = new JSONObject(jsonResult);
            int returnCode = qresult.getInt("Returncode");
            if (returnCode != 0) {
                int total = qresult.getInt("Total");
                if (total != 0) {
                    JSONArray items = qresult.getJSONArray("QueryDocs");
                    int size = items.length();
                    if (size != 0) {
                        // get all articles of media playlist
                        List<SectionVideoVO> sectionvideoList = new ArrayList<SectionVideoVO>();
                        for (int i = 0; i < items.length(); i++) {
                            // A missing field throws JSONException, which discards the whole list
                            // and makes the method return null.
                            JSONObject itemJSONObj = items.getJSONObject(i);

                            SectionVideoVO section_video = new SectionVideoVO();
                            section_video.setArticleID(itemJSONObj.getString("ArticleID"));
                            section_video.setTitle(itemJSONObj.getString("Title"));
                            section_video.setLocation(itemJSONObj.getString("Location"));
                            section_video.setContent(itemJSONObj.getString("Content"));
                            section_video.setPublishDatetime(itemJSONObj.getString("PublishDatetime"));
                            section_video.setWeight(itemJSONObj.getString("Weight"));
                            section_video.setItemID(itemJSONObj.getString("ItemId"));

                            sectionvideoList.add(section_video);
                        }

                        return sectionvideoList;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setSummaryCurPageVO(PageVO pageVO) {
        curPageVO = pageVO;
    }

    public PageVO getSummaryCurPageVO() {
        return curPageVO;
    }

    // for the screens of other versions
    private boolean login = false;
    private String userID;

    public ArrayList<IssueVO> getIssues() {
        return issues;
    }

    /**
     * Static, so it returns the date from the most recent successful loadIssues by any controller.
     */
    public static String getCurrentDate() {
        return currentDate;
    }

    public void login() {
        login = true;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
