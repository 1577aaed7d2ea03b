/*
 * Turns the SAX events of one page-section document into a SectionMLVO. The root carries version
 * and page attributes. Each Article holds a clipping, headlines and news items, and each news item
 * holds authors and text segments. startElement opens objects and reads attributes, characters
 * appends text to the open object chosen by the current tag, and endElement adds each finished
 * child to its parent. The open objects live in fields, so SectionML, Article, NewsItem and
 * Segment must nest in that order, with HeadLine and Clipping inside an Article.
 */
package tw.com.ct.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tw.com.ct.data.HeadLineVO;
import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionArticleVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.data.SegmentVO;

public class SectionHandler extends DefaultHandler {

	/**
	 * Result root; it is created only by a SectionML start tag and is null until then.
	 */
	private SectionMLVO sectionML;
	private SectionArticleVO curArticle;
	private String curElement; // 目前正在處理的 XML element tag
	private HeadLineVO curHeadLine;
	private NewsItemVO curNewsItem;
	/**
	 * Open segment; it is added to the open news item when its end tag arrives.
	 */
	private SegmentVO curSegment;
	/**
	 * One buffer is reused for every author: characters fills it, and endElement empties it after
	 * copying its text into the news item.
	 */
	private StringBuilder curAuthor = new StringBuilder(); // 一位作者的文字, 可能分成數段送來

	// SectionML
	public final static String SectionML = "SectionML";
	public final static String Version = "Version";
	public final static String PageID = "PageID";
	public final static String PageRef = "PageRef";
	public final static String Paper = "Paper";
	public final static String IssueDate = "IssueDate";
	public final static String PageNo = "PageNo";
	public final static String PageName = "PageName";
	// Segment
	public final static String Segment = "Segment";

    public final static String ArtCode = "ArtCode";
	// NewsItem
	public final static String NewsItem = "NewsItem";
	public final static String ItemPath = "ItemPath";
	// NewsItem's Tag
	public final static String Author = "Author";
	public final static String KeyWords = "KeyWords";
	public final static String Summary = "Summary";

	public final static String Type = "Type";
	public final static String Clipping = "Clipping";
	public final static String Left = "Left";
	public final static String Top = "Top";
	public final static String Width = "Width";
	public final static String Height = "Height";

	public final static String Articles = "Articles";
	public final static String Article = "Article";
	public final static String NewsItems = "NewsItems";
	public final static String Segments = "Segments";
	public final static String UrlShare = "Urlshare";

	// GroupName
	public final static String GroupName = "GroupName";
	// HeadLines
	public final static String HeadLines = "HeadLines";
	public final static String HeadLine = "HeadLine";
	public final static String TitleID = "TitleID";
	// Authors
	public final static String Authors = "Authors";
	// Items ID
	public final static String ItemID = "ItemID";

	/**
	 * Meant to be read after parsing; it returns the object the handler built.
	 */
	public SectionMLVO getSectionML() {
		return sectionML;
	}

	/**
	 * Element names are compared by exact, case-sensitive match on the local name, so a tag
	 * spelled differently is still recorded as curElement but builds nothing.
	 */
	@Override
	public void startElement(String uri, String name, String qName, Attributes attr) throws SAXException {
		curElement = name;
		if (SectionML.equals(name)) {
			sectionML = new SectionMLVO();
			sectionML.setVersion(attr.getValue(Version));
			sectionML.setPageID(attr.getValue(PageID));
			sectionML.setPageRef(attr.getValue(PageRef));
		} else if (Article.equals(name)) {
			curArticle = new SectionArticleVO();
			curArticle.setType(attr.getValue(Type));
			curArticle.setGroupName(attr.getValue(GroupName));
		} else if (Clipping.equals(name)) {
			// The coordinates come from the Clipping element's own attributes and need an open
			// Article. A missing or non-numeric value makes Integer.parseInt throw
			// NumberFormatException.
			curArticle.getClipping().setLeft(Integer.parseInt(attr.getValue(Left)));
			curArticle.getClipping().setTop(Integer.parseInt(attr.getValue(Top)));
			curArticle.getClipping().setWidth(Integer.parseInt(attr.getValue(Width)));
			curArticle.getClipping().setHeight(Integer.parseInt(attr.getValue(Height)));
		} else if (HeadLine.equals(name)) {
			curHeadLine = new HeadLineVO();
			curHeadLine.setTitleID(attr.getValue(TitleID));
		} else if (NewsItem.equals(name)) {

			curNewsItem = new NewsItemVO();
			curNewsItem.setType(attr.getValue(Type));
			// Here Clipping is read as a plain attribute string on the news item, separate from
			// the Clipping element handled above.
			curNewsItem.setClipping(attr.getValue(Clipping));
			curNewsItem.setArtCode(attr.getValue(ArtCode));
            curNewsItem.setItemID(attr.getValue(ItemID));
			curNewsItem.setItemPath(attr.getValue(ItemPath));

		} else if (Segment.equals(name)) {
			curSegment = new SegmentVO();
			curSegment.setType(attr.getValue(Type));
			curSegment.setArtCode(attr.getValue(ArtCode));
		}
	}

	/**
	 * Text can arrive in pieces, so each field is built by appending the new chunk to the value it
	 * already holds.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (curElement == null)
			return;
		String value = new String(ch, start, length);
		// Segment keeps whitespace-only chunks so that spacing inside segment text survives, for
		// example a lone space chunk between two words. Every other tag drops such chunks.
		if (value.trim().length() == 0 && !Segment.equals(curElement))
			return;

        if (Paper.equals(curElement)) {
            sectionML.setPaper(sectionML.getPaper() + value);
        } else if (IssueDate.equals(curElement)) {
            sectionML.setIssueDate(sectionML.getIssueDate() + value);
        } else if (PageNo.equals(curElement)) {
            sectionML.setPageNo(sectionML.getPageNo() + value);
        } else if (PageName.equals(curElement)) {
            sectionML.setPageName(sectionML.getPageName() + value);
        } else if (Clipping.equals(curElement)) {
            // Text of a Clipping element goes into the article's clipping value, alongside the
            // coordinates read from its attributes.
            curArticle.getClipping().setValue(curArticle.getClipping().getValue() + value);
        } else if (HeadLine.equals(curElement)) {
            curHeadLine.setValue(curHeadLine.getValue() + value);
        } else if (Author.equals(curElement)) {
            // Author text goes into the shared buffer rather than the news item, because the full
            // text is only copied when Author closes.
            curAuthor.append(value);
        } else if (Summary.equals(curElement)) {
            curNewsItem.setSummary(curNewsItem.getSummary() + value);
        } else if (KeyWords.equals(curElement)) {
            curNewsItem.setKeyWords(curNewsItem.getKeyWords() + value);
        } else if (Segment.equals(curElement)) {
            curSegment.setValue(curSegment.getValue() + value);
        } else if (UrlShare.equals(curElement)) {
            curArticle.setUrlshare(curArticle.getUrlshare() + value);
        }
	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		// Cleared so that text after a child closes is not appended to the parent's field.
		curElement = null;
		if (Article.equals(name)) {
			sectionML.getArticles().add(curArticle);
			curArticle = null;
		} else if (HeadLine.equals(name)) {
			// HeadLine and NewsItem end tags need an open Article; Segment and Author end tags
			// need an open NewsItem.
			curArticle.getHeadLines().add(curHeadLine);
			curHeadLine = null;
		} else if (NewsItem.equals(name)) {
			curArticle.getNewsItems().add(curNewsItem);
			curNewsItem = null;
		} else if (Segment.equals(name)) {
			curNewsItem.getSegments().add(curSegment);
			curSegment = null;
		} else if (Author.equals(name)) {
			// setLength(0) empties the buffer so the next Author starts fresh; for example, chunks
			// "ab" and "cd" become the single entry "abcd".
			curNewsItem.getAuthors().add(curAuthor.toString());
			curAuthor.setLength(0);
		}

	}

	/**
	 * Left empty, so whitespace reported as ignorable is never added, even inside Segment.
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}
}
