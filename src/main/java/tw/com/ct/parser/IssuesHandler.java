/*
 * SAX handler that turns a response document into issues, groups with their items, a launch item
 * of videos and ad images, and the Status, Code and Message attributes of Resp. startElement
 * records the current element and creates the list or object it opens. characters appends trimmed
 * text to the matching field of the current issue, group, item or ad. endElement clears the
 * current element and moves finished objects into their lists. When Resp closes, each group item
 * is linked to the issue whose product ID matches it. Results are read through the getters after
 * parsing.
 */
package tw.com.ct.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tw.com.ct.app.MyApp;
import tw.com.ct.data.AdVO;
import tw.com.ct.data.GroupVO;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.ItemVO;
import tw.com.ct.data.LaunchItemVO;
import tw.com.ct.data.VolListVO;

public class IssuesHandler extends DefaultHandler {
	@SuppressWarnings("unused")
	private static final String LOGTAG = "IssuesHandler";
	
	public static final String RESP = "Resp";
	public static final String ISSUELIST = "IssueList";
	public static final String ISSUE = "Issue";
	public static final String REGIONS = "Regions";
	public static final String NO = "No";
	public static final String DATE = "Date";
	public static final String HEADLINELIST = "HeadlineList";
	public static final String HEADLINE = "Headline";
	public static final String TYPE = "Type";
	public static final String MEMBER = "Member";
	public static final String COVER = "Cover";
	public static final String COVERTYPE = "CoverType";
	public static final String COVERURL = "CoverURL";
	public static final String SUMMARYURL = "SummaryURL";
	public static final String PRODUCTID = "ProductID";
	public static final String VOLLIST = "VolList";
	public static final String VOL = "Vol";
	public static final String PADLOGO = "Padlogo";
	public static final String PAPERSIZEW = "papersize_width";
	public static final String PAPERSIZEH = "papersize_height";
	public static final String GROUP = "Group";
	public static final String GROUPLIST = "GroupList";
	public static final String GROUPID = "GroupID";
	public static final String Name = "Name";
	public static final String ITEMLIST = "ItemList";
	public static final String ITEM = "Item";
	public static final String PRODUCTTYPE = "ProductType";
	public static final String UPDISSUETIME = "UpdIssueTime";
	public static final String LOGOURL = "Logourl";
	public static final String COLORLOGO = "ColorLogo";
	public static final String MONOLOGO = "MonoLogo";
	public static final String MINILOGO = "minilogo";
	public static final String FULLSCREEN = "FullScreen";
	public static final String LAUNCH = "Launch";
	public static final String VIDEO = "Video";
	public static final String IMAGE = "Image";
	public static final String IMG_AD_URL = "Url";
	public static final String PATH = "Path";
	
	/**
	 * Ad being built inside the current Image; a Path there creates it, and the end of Image adds
	 * it to launchItem.
	 */
	private AdVO mAdVO;
	/**
	 * True between the start and end of Video, so Path text there becomes a launch video instead
	 * of an issue path.
	 */
	private boolean onVideo;
	private boolean onImage;

	/**
	 * curElement is the innermost open element's local name; any end tag clears it, so text that
	 * follows a closed child is ignored.
	 */
	private String curElement, status, code, message;
	private ArrayList<IssueVO> issueList;
	private IssueVO curIssue;
	/**
	 * Created up front, so getLaunchItem never returns null even when the response has no Launch
	 * data.
	 */
	private LaunchItemVO launchItem = new LaunchItemVO();
	/**
	 * Stays null until a GroupList element starts, as issueList does until IssueList starts.
	 */
	private ArrayList<GroupVO> GroupList;
	private GroupVO curGroup;
	private ArrayList<ItemVO> ItemList;
	private ItemVO curItem;
	public ArrayList<GroupVO> getGroupList(){
		return GroupList;
	}
	public ArrayList<IssueVO> getIssueList() {
		return issueList;
	}
	public LaunchItemVO getLaunchItem(){
		return launchItem;
	}
	public String getStatus() {
		return status;
	}
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		if (curElement == null)
			return;
		// SAX may deliver one element's text in several calls, so most branches append to the
		// field; Headline and Vol add each chunk as a list entry, and Regions keeps only the last
		// chunk.
		String value = new String(ch, start, length).trim();
		if(value.length() == 0)
			return;
		if (NO.equals(curElement))
		{
			// No and Name go to the open Group when there is one, otherwise to the current issue.
			if (curGroup != null) curGroup.setNo(curGroup.getNo() + value);
			else curIssue.setNo(curIssue.getNo() + value);
		}
		else if (COVER.equals(curElement))
		{
			curIssue.setCover(curIssue.getCover() + value);
		}
		else if (PATH.equals(curElement))
		{
			// Path inside Video adds a video, Path inside Image starts a new AdVO, and any other
			// Path goes to the issue; both ad cases set MyApp.SHOW_AD.
			if (onVideo){
				launchItem.addVideo(value);
				MyApp.SHOW_AD = true;
			}else if(onImage){
				mAdVO = new AdVO();
				mAdVO.setImgUrl(value);
				MyApp.SHOW_AD = true;
			}else
				curIssue.setPath(curIssue.getPath() + value);
		}
		else if(IMG_AD_URL.equals(curElement)){
			// Url is stored only inside an Image while MyApp.SHOW_AD is true, as the outside link
			// of mAdVO.
			if(onImage && MyApp.SHOW_AD)
				mAdVO.setOutsideUrl(value);
		}
		else if (Name.equals(curElement))
		{
			if (curGroup != null) curGroup.setName(curGroup.getName() + value);
			else curIssue.setName(curIssue.getName() + value);
		}
		else if (GROUPID.equals(curElement))
		{
			if (curGroup != null) curGroup.setGroupID(curGroup.getGroupID() + value);
		}
		else if (DATE.equals(curElement))
			curIssue.setDate(curIssue.getDate() + value);
		else if (COVERTYPE.equals(curElement))
			curIssue.setCovertype(curIssue.getCovertype() + value);
		else if (HEADLINE.equals(curElement))
			curIssue.getHeadlineList().add(value);
		else if (TYPE.equals(curElement))
			curIssue.setType(curIssue.getType() + value);
		else if (MEMBER.equals(curElement))
			curIssue.setMember(curIssue.getMember() + value);
		else if (COVERURL.equals(curElement))
			curIssue.setCoverURL(curIssue.getCoverURL() + value);
		else if (SUMMARYURL.equals(curElement))
			curIssue.setSummaryURL(curIssue.getSummaryURL() + value);
		else if (PRODUCTID.equals(curElement))
			curIssue.setProductID(curIssue.getProductID() + value);
		else if (REGIONS.equals(curElement))
			curIssue.setRegions(value);
		else if (PAPERSIZEW.equals(curElement))
			curIssue.setPapersize_width(curIssue.getPapersize_width() + value);
		else if (PAPERSIZEH.equals(curElement))
			curIssue.setPapersize_height(curIssue.getPapersize_height() + value);
		else if (PRODUCTTYPE.equals(curElement))
			curIssue.setProductType(curIssue.getProductType() + value);
		else if (UPDISSUETIME.equals(curElement))
			curIssue.setUpdIssueTime(curIssue.getUpdIssueTime() + value);
		else if (VOL.equals(curElement))
			curIssue.getVolist().getVol().add(value);
		else if (FULLSCREEN.equals(curElement))
		{
		}
		else if (PADLOGO.equals(curElement))
			curIssue.setPadLogo(curIssue.getPadLogo() + value);
		
		else if (ITEM.equals(curElement))
		{
			// Item text is a product ID that is matched against issues when Resp closes.
			curItem.setItem(curItem.getItem()+value);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		curElement = null;
		if (ISSUE.equals(localName))
		{
			// Requires an open IssueList, because issueList is only created when that element
			// starts.
			issueList.add(curIssue);
			curIssue = null;
		}
		else if(VIDEO.equals(localName))
			onVideo = false;
		else if(IMAGE.equals(localName)){
			// The ad is added only if a Path inside the Image created one.
			if(mAdVO != null){
				launchItem.addAdImage(mAdVO);
			}
			onImage = false;
		}else if(ITEM.equals(localName))
		{
			ItemList.add(curItem);
			curItem = null;
		}
		else if(GROUP.equals(localName))
		{
			GroupList.add(curGroup);
			curGroup = null;
		}
		else if(ITEMLIST.equals(localName))
		{
			// Attaches the finished items to the enclosing group, so ItemList must sit inside a
			// Group that is still open.
			curGroup.setItemList(ItemList);
			ItemList = null;
		}
		else if(RESP.equals(localName) && GroupList != null && issueList != null)
		{
			// Runs only if both lists were parsed. For example, an item whose text is "P1" gets
			// the issue whose ProductID is "P1"; items with no matching issue are left unchanged.
			for (int i = 0; i < GroupList.size(); i++)
			{
				for (int j = 0; j < GroupList.get(i).getItemList().size(); j++)
				{
					for (int k = 0; k < issueList.size(); k++)
					{
						if (GroupList.get(i).getItemList().get(j).getItem().equals(issueList.get(k).getProductID()))
						{
							IssueVO issue = issueList.get(k);
							GroupList.get(i).getItemList().get(j).setIssue(issue);
							// Stops at the first match, so when product IDs repeat the earliest
							// issue in document order is linked.
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Recorded on every start tag so characters can route text by element name; localName is
		// filled only when the SAX parser processes namespaces.
		curElement = localName;
		if (RESP.equals(localName)){
			// A missing attribute gives null.
			status = attributes.getValue("Status");
			code = attributes.getValue("Code");
			message = attributes.getValue("Message");
		}
		else if (ISSUELIST.equals(localName))
			issueList = new ArrayList<IssueVO>();
		else if (ISSUE.equals(localName))
			curIssue = new IssueVO();
		else if (VOLLIST.equals(localName))
		{
			// The VolList belongs to the current issue; each later Vol text is added to its list.
			VolListVO vl = new VolListVO();
			vl.setStartDate(attributes.getValue("StartDate"));
			vl.setEndDate(attributes.getValue("EndDate"));
			curIssue.setVolist(vl);
		}
		else if (VIDEO.equals(localName)){
			onVideo = true;
		}
		else if(IMAGE.equals(localName)){
			onImage = true;
		}else if (GROUPLIST.equals(localName))
		{
			GroupList = new ArrayList<GroupVO>();
		}
		else if (GROUP.equals(localName))
		{
			curGroup = new GroupVO();
			// Logo values come from attributes; while this Group is open, No and Name text also go
			// to it.
			curGroup.setLogoUrl(attributes.getValue("Logourl"));
			curGroup.setColorLogo(attributes.getValue("ColorLogo"));
			curGroup.setMonoLogo(attributes.getValue("MonoLogo"));
			curGroup.setMiniLogo(attributes.getValue("minilogo"));
		}
		else if (ITEMLIST.equals(localName))
		{
			ItemList = new ArrayList<ItemVO>();
		}
		else if (ITEM.equals(localName))
		{
			curItem = new ItemVO();
		}
	}
	/**
	 * Ignorable whitespace is dropped; characters likewise skips text that is blank after
	 * trimming.
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}
}
