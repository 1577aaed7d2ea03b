/*
 * Builds one PageSummaryVO from the SAX events of a newspaper page listing. startElement creates
 * the summary, each Page, each Article and the Launch ad object, and copies their attributes.
 * characters appends element text to whichever object is open, and endElement attaches each
 * finished object to its parent. The open objects and the current tag live in fields, so one
 * instance serves one parse. Elements must nest as PageSummary, then Page, then Article, with Path
 * and Url inside Launch; otherwise a handler reaches a null field.
 */
package tw.com.ct.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tw.com.ct.data.AdVO;
import tw.com.ct.data.PageArticleVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;

/**
 * 整份報紙的內容;摘要+版次(圖檔+剪報+AD)
 */
public class PageHandler extends DefaultHandler {
	private static final String LOGTAG = PageHandler.class.getSimpleName();

	/**
	 * Root result; it stays null until a PageSummary start tag is seen, so getPageSummary returns
	 * null before that or when the tag never appears.
	 */
	private PageSummaryVO psummary;

	/**
	 * Page currently open; set at its start tag and cleared once it is added to the summary, so it
	 * is non-null only between the Page tags.
	 */
	private PageVO curPage;

	private PageArticleVO curArticle;

	private String curElement; // 目前正在處理的 XML element tag

	// PageSummary
	public final static String PageSummary = "PageSummary";

	public final static String IssueDate = "IssueDate";

	public final static String UpdIssueTime = "UpdIssueTime";

	public final static String Launch = "Launch";

	// Page
	public final static String Page = "Page";

	public final static String PageID = "PageID";
	public final static String PageSpread = "PageSpread";

	public final static String PageNo = "PageNo";

	public final static String PageName = "PageName";

	public final static String PageImg = "PageImg";

	public final static String ThumbImg = "ThumbImg";

	public final static String Source = "Source";

	public final static String PhotoPath = "PhotoPath";

	public final static String ClipPath = "ClipPath";

	// Page.Article
	public final static String Article = "Article";

	public final static String Left = "Left";

	public final static String Top = "Top";

	public final static String Width = "Width";

	public final static String Height = "Height";

	public final static String CanShow = "CanShow";

	public final static String ShowItem = "ShowItem";

	public final static String ItemID = "ItemID";

	public static final String Title = "Title";

	public static final String URI = "URI";

	public static final String Path = "Path";

	public static final String Url = "Url";

	// AdVo
	private AdVO mAdVO;

	/**
	 * Meant to be read after parsing finishes; it returns the same object the handler filled, not
	 * a copy.
	 */
	public PageSummaryVO getPageSummary() {
		return psummary;
	}

	/**
	 * SAX may split one element's text over several calls, so most fields are built by appending
	 * each chunk to the current value. A chunk made only of whitespace is dropped, which also
	 * drops whitespace that arrives alone between chunks of the same text.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// curElement is null after any end tag, so text that follows a closed child inside its
		// parent is skipped.
		if (curElement == null)
			return;
		String value = new String(ch, start, length);
		if (value.trim().length() == 0) { // ignore white space
			return;
		}

		if (IssueDate.equals(curElement)) {
			psummary.setIssueDate(psummary.getIssueDate() + value);
		} else if (UpdIssueTime.equals(curElement)) {
			// UpdIssueTime is not stored
		} else if (PageNo.equals(curElement)) {
			curPage.setPageNo(curPage.getPageNo() + value);
		} else if (PageName.equals(curElement)) {
			curPage.setPageName(curPage.getPageName() + value);
		} else if (PageImg.equals(curElement)) {
			curPage.setPageImg(curPage.getPageImg() + value);
		} else if (ThumbImg.equals(curElement)) {
			curPage.setThumbImg(curPage.getThumbImg() + value);
		} else if (Source.equals(curElement)) {
			curPage.setSource(curPage.getSource() + value);
		} else if (ClipPath.equals(curElement)) {
			curPage.setClipPath(curPage.getClipPath() + value);
		} else if (PhotoPath.equals(curElement)) {
			curPage.setPhotoPath(curPage.getPhotoPath() + value);
		} else if (Title.equals(curElement)) {
			curArticle.setTitle(curArticle.getTitle() + value);
		} else if (URI.equals(curElement)) {
			curArticle.setURI(curArticle.getURI() + value);
		} else if (Path.equals(curElement)) {
			// Path and Url are set from the single chunk instead of being appended, so each holds
			// the last chunk received for its element.
			mAdVO.setImgUrl(value);
		} else if (Url.equals(curElement)) {
			mAdVO.setOutsideUrl(value);
		}

	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		// Cleared first so that trailing text of the parent is ignored until another start tag
		// arrives.
		curElement = null;
		if (Page.equals(name)) {
			// Matching uses the local-name argument; the finished page is stored in the summary
			// before the reference is dropped.
			psummary.getPages().add(curPage);
			curPage = null;
		} else if (Article.equals(name)) {
			// An Article end tag needs an open Page, because the article is added to that page's
			// article list.
			curPage.getArticleList().add(curArticle);
			curArticle = null;
		} else if (Launch.equals(name)) {
			// The ad object is attached to the summary only when Launch closes; until then it
			// stays in mAdVO.
			psummary.setAdVO(mAdVO);
		}
	}

	/**
	 * Left empty, so whitespace reported as ignorable never reaches characters.
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attr) throws SAXException {
		// Recorded for every tag, even ones with no branch below, so characters knows where text
		// belongs.
		curElement = name;
		if (PageSummary.equals(name)) {
			psummary = new PageSummaryVO();
		} else if (Page.equals(name)) {
			curPage = new PageVO();
			curPage.setPageID(attr.getValue(PageID));
			curPage.setPageSpread(attr.getValue(PageSpread));
		} else if (Article.equals(name)) {
			curArticle = new PageArticleVO();
			// Integer.parseInt throws NumberFormatException if a coordinate attribute is missing
			// (getValue gives null) or is not a decimal integer, so all four must be present, for
			// example Left="120".
			curArticle.getClipping().setLeft(Integer.parseInt(attr.getValue(Left)));
			curArticle.getClipping().setTop(Integer.parseInt(attr.getValue(Top)));
			curArticle.getClipping().setWidth(Integer.parseInt(attr.getValue(Width)));
			curArticle.getClipping().setHeight(Integer.parseInt(attr.getValue(Height)));
			curArticle.setCanShow(attr.getValue(CanShow));
			// ShowItem is optional; when it is absent the clipping keeps whatever value it already
			// had.
			if (attr.getValue(ShowItem) != null)
				curArticle.getClipping().setShowItem(attr.getValue(ShowItem));
			curArticle.setItemID(attr.getValue(ItemID));
		} else if (Launch.equals(name)) {
			// A new Launch replaces any earlier ad object that has not yet been attached.
			mAdVO = new AdVO();
		}
	}
}
