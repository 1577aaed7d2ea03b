/*
 * Loads and parses the app's XML feeds (issue list, per-date page summaries and sections), using
 * the network when it is available and cached files through MyApp when it is not. loadXMLString is
 * the shared fetch step: online it downloads the file and rewrites its cache copy, and offline it
 * reads that copy. loadIssues also copies status, code, message, launch item and group list from
 * the parsed response into this object, so call it before the matching getters. queryForMedia
 * checks a content-provider cache first and posts to a web service only on a miss.
 */
package tw.com.ct.app;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tw.com.ct.config.Config;
import tw.com.ct.data.GroupVO;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.LaunchItemVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.http.NetHelper;
import tw.com.ct.parser.IssuesHandler;
import tw.com.ct.parser.PageHandler;
import tw.com.ct.parser.SectionHandler;
import tw.com.ct.util.Logger;
import tw.com.ct.util.StringUtils;
import tw.com.ct.util.XMLLoader;

public class AppDAO {

	private static final String LOGTAG = "AppDAO";

	private String status;
	private String code;
	private String message;
	private ArrayList<GroupVO> GroupList;
	private LaunchItemVO launchItem;
	
	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public LaunchItemVO getLaunchItem() {
		return launchItem;
	}
	
	public void setLaunchItem(LaunchItemVO _vo) {
		launchItem = _vo;
	}

	/*
	 * Load XML string from url (Net) or file (Cache). 
	 * Return null if the url is null or, when offline, no cached file can be read
	 */
	public String loadXMLString(Activity _act, String _fileName, String _url) throws AppException {
		String s = null;
		// A null URL returns null without touching the network or the cache.
		if (_url == null) {
			Logger.w(LOGTAG, "=============> loadXMLString: NULL URL");
			return s;
		}
		Logger.d(LOGTAG, "loadXMLString->" + _url);
		Logger.d(LOGTAG, "fileName->" + _fileName);

		if (App.isNetworkAvailable()) {
			NetHelper router = new NetHelper();
			// The download is cached under _fileName, so a later offline call with the same name
			// returns this text.
			s = router.doHttpGet(_url);
			// Save a new copy file if reading is OK
			try {
				MyApp.saveFile(_fileName, s);
			} catch (Exception e) {
				// Caching failures are ignored
			}
		} else {
			// Load files if offline
			if (MyApp.isHaveFile(_fileName)) {
				try {
					s = MyApp.readFile(_fileName);
				} catch (Exception e) {
					// Unreadable cache is treated as missing
				}
			}
		}
		return s;
	}

	public ArrayList<IssueVO> loadIssues(Activity _act) throws AppException {
		ArrayList<IssueVO> issueList = null;
		Locale locale = Locale.getDefault();
		String deviceLanguage = locale.getLanguage();
		String country = locale.getCountry();
		String url = Config.getIssueListUrl(_act);
		
		// Only the zh-CN locale switches to this feed; other Chinese locales keep the URL from
		// Config.
		if (deviceLanguage.equals("zh")&&country.equals("CN"))
			url = "https://pad.newsapp.example/action/ipadcover2.xml";

		// XML to String
		String s = loadXMLString(_act, "Issue",url);
		// When nothing was loaded, the fields keep their values from any earlier call and null is
		// returned.
		if (s != null) {
			// String to XML
			IssuesHandler handler = new IssuesHandler();
			XMLLoader.parse(s, handler);
			issueList = handler.getIssueList();
			
			status = handler.getStatus();
			code = handler.getCode();
			message = handler.getMessage();
			launchItem=handler.getLaunchItem();
			handler.getGroupList();
			setGroupList(handler.getGroupList());
		}
		return issueList;
	}

	public void setGroupList(ArrayList<GroupVO> grouplist) {
		GroupList = grouplist;
	}

	public ArrayList<GroupVO> getGroupList() {
		return GroupList;
	}

	/*
	 * Check local update time against remote <updIssueTime>, then reload or not
	 */
	public boolean isSummaryNeedLoad(IssueVO _issue, String _fileName) {

		// If there is no cached file, the summary is always reloaded.
		if (!MyApp.isHaveFile(_fileName)) {
			return true;
		}

		// The saved update time is keyed by the file name and is "" if never saved; parsing ""
		// then throws, and the catch below forces a reload.
		String localUpdTime = MyApp.getStrSetting(_fileName, "");
		String remoteUpdTime = _issue.getUpdIssueTime();
		boolean needLoad = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		if (localUpdTime.equals(null)) {
			return true;
		}
		try {
			Date tmpLocal = sdf.parse(localUpdTime);
			Date tmpRemote = sdf.parse(remoteUpdTime);
			// Only a strictly later remote time triggers a reload; equal times keep the cache, and
			// a time that fails to parse on either side reloads.
			if (tmpRemote.after(tmpLocal))
				needLoad = true;
			else
				needLoad = false;
		} catch (Exception e) {
			e.printStackTrace();
			needLoad = true;
		}
		return needLoad;
	}

	/*
	 * Load summary data from issue going to load and date
	 */
	public PageSummaryVO loadSummary(Activity _act, IssueVO _issue,
			String _getDate) throws AppException {
		// The date replaces the "YYYYMMDD" placeholder, and the cache name is the issue name
		// followed by the date, so each issue and date pair has its own file.
		String url = _issue.getSummaryURL().replace("YYYYMMDD", _getDate);
		String fileName = _issue.getName() + _getDate;
		// The name is recorded before loading and stays set even if loading then returns null.
		MyApp.getController().setCurrentSummaryFileName(fileName);
		String s;
		if (isSummaryNeedLoad(_issue, fileName)) {
			// NEW - Retrieve XML from network
			s = loadXMLString(_act, fileName, url);
		} else {
			// OLD - Retrieve XML from cache
			try {
				s=MyApp.readFile(fileName);
				// An empty or unreadable cache file falls back to the normal fetch path.
				if (TextUtils.isEmpty(s))
					s = loadXMLString(_act, fileName, url);
			} catch (Exception e) {
				e.printStackTrace();
				s = loadXMLString(_act, fileName, url);
			}
		}
		// Parsing XML
		if (s != null) {

			// Save updIssueTime for checking if file is newest or not (online only: offline, s is the cached copy)
			if (App.isNetworkAvailable())
				MyApp.saveSetting(fileName, _issue.getUpdIssueTime());

			// Load plobal pageHandler
			PageHandler handler = new PageHandler();
			XMLLoader.parse(s, handler);
			PageSummaryVO pageSummary = handler.getPageSummary();
			// The summary is tagged with the requested date, not a date from the XML.
			pageSummary.setVersion(_getDate);
			return pageSummary;
		} else
			return null;

	}

	public SectionMLVO loadSection(Activity _act, String _sectionID, PageVO _page)
			throws AppException {
		SectionMLVO sectionML = null;
		// The cache name joins the section ID with Config.toCacheName of the source URL, so the
		// same source cached under a different section ID gets a separate file.
		String s = loadXMLString(_act, _sectionID + Config.toCacheName(_page.getSource()), _page.getSource());

		if (s != null) {
			// Load section
			SectionHandler sectionHandler = new SectionHandler();
			XMLLoader.parse(s, sectionHandler);
			sectionML = sectionHandler.getSectionML();

			// Save parent base
			Logger.d(LOGTAG, "parsing page.getSource()->" + _page.getSource());
			if (!TextUtils.isEmpty(_page.getSource())) {
				// Chop off the last path segment to get the base path
				String urlBase = _page.getSource();
				// Cuts at the last '/', so "a/b/c.xml" gives "a/b"; a source with no '/' makes
				// lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
				urlBase = urlBase.substring(0, urlBase.lastIndexOf('/'));
				sectionML.setSourceBase(urlBase);
			} else {
				Logger.w(LOGTAG, "==> NULL page.getSource()");
			}
		}

		return sectionML;
	}

	public String queryForMedia(Activity _act, String articleDate, String banSeq, String itemId) {
		// The escaped item ID is used both in the cache key URL and in the POST body.
		itemId = StringUtils.sqliteEscape(itemId);
		// This URL serves only as the cache lookup key; the network request posts the same three
		// values to the endpoint without a query string.
		String url = "http://ws.newsapp.example/ws/ecsearchv2.ashx?AtricleDate="+articleDate+"&BanSeq="+banSeq+"&itemid="+itemId;
		String queryString = "url=?";
		String ret;
		Cursor cursor = _act.getContentResolver().query(Config.ContentURI(articleDate), mProjection, queryString, new String[] { url }, null);
		
		// On a hit, the stored cache_string is returned and the network is not used.
		if (cursor.moveToFirst()) {
			// pull data from database
			int iData = cursor.getColumnIndex("cache_string");
			ret = cursor.getString(iData);
			cursor.close();
		} else {
			if ((cursor != null) && !cursor.isClosed())
				cursor.close();
			
			// Internet query
			Logger.d(LOGTAG, "queryForMedia downloading ->"+url);
			ContentValues postData = new ContentValues();
			postData.put("AtricleDate", articleDate);
			postData.put("BanSeq", banSeq);
			postData.put("itemid", itemId);
			         
			// Download XML to String
			try {
				NetHelper router = new NetHelper();
				// On a network error the method returns null and nothing is cached.
				ret = router.doHttpPost2("http://ws.newsapp.example/ws/ecsearchv2.ashx", postData);
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
			
			// Only non-null responses are stored, with the date and URL, so a later call with the
			// same arguments can find them by URL.
			if (ret != null) {
				// Cache the response
				ContentValues values = new ContentValues(); 
			    values.put("date", articleDate); 
			    values.put("url", url); 
			    values.put("cache_string", ret);
			    _act.getContentResolver().insert(Config.ContentURI(null), values);
			}
		}
		
		return ret;
	}

	/**
	 * Only cache_string is read from these columns.
	 */
	String[] mProjection = new String[] { "date", "url", "cache_string" };
}
