package tw.com.ct.view.section;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.ct.app.AppException;
import tw.com.ct.config.Config;
import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionArticleVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.data.SectionVideoVO;
import tw.com.ct.util.DataHelper;
import tw.com.ct.view.pageslide.MediaItem;

public class SectionHTMLHelper {
	private static final String LOGTAG = "SectionHTMLHelper";
	private SectionMLVO _section;
	/**
	 * One list instance for the helper's whole life; getHtmlString clears it and refills it in the
	 * order items appear on the page.
	 */
	private ArrayList<MediaItem> _medialist;
	private String _htmlout;
	private String _sidebar;
	private String _headImg;
	private String _textbody;
	private String _date;
	private List<SectionVideoVO> _videos;
	/**
	 * When true, getHtmlString leaves out the donate block; its CSS is still emitted.
	 */
	private boolean noArticleAndArtID;

	public SectionHTMLHelper() {
		_medialist = new ArrayList<MediaItem>();
	}

	/**
	 * Returns the live list, not a copy, so a caller holding it sees it cleared and refilled by
	 * the next getHtmlString.
	 */
	public ArrayList<MediaItem> getMediaList() {
		return _medialist;
	}

	/**
	 * Opens html, head, body and the canvas and content_head divs; getHtmlString closes
	 * content_head after the author line and canvas at the very end. It must run after the items
	 * are processed, because it reads _sidebar.
	 */
	private String makeHeadStyle() {
		Date dateObj = new Date(System.currentTimeMillis());
		// The seconds-resolution timestamp is appended as a query parameter to the linkify script
		// URL, so that URL changes on each render in a new second.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = s.format(dateObj);
		// A non-empty sidebar selects the two-column layout (body 72% floated left, sidebar 25%
		// floated right); otherwise the body takes the full width.
		if (_sidebar.length() > 0) {
			return "<html><head><style type='text/css'>"
					+ "html, body { margin:0; padding:0; height:100%;font-size:100%; color:#000000} "
					+ "#canvas {width:97%;padding:0 0 100;} "
					+ "#content_head {width:100%;padding-bottom:20;border-bottom: 1px solid #aaaaaa;} "
					+ "#content_sidebar {width:25%;padding:20 0 0 0;margin:0,5,0,0;float:right;} "
					+ "#content_body {width:72%;padding:20 0 0 5;font-size:1.4em;float:left;}"
					+ " #title {font-size:2.5em;}"
					+ " #subtitle {font-size:2em;padding-top:4;}"
					+ " #author{padding-top:4;font-size:1.4em;}"
					+ " #imgdesc {margin-top:6;background-color:#666666;color:#ffffff;}"
					+ " #vdo img {position: absolute;}"
					+ " #utube {width: 100%;} "
					+ "#utube img {padding-top:5; max-width: 100%;background-color:#666666;}"
					+ " #utube img.play { width=100px; height=100px; vertical-align: middle;}"
					+ getDonateViewCss()
					+ " </style><script src=\"https://static.newspaper.example/action/PadLogo/jquery.min.js\" ></script><script src=\"https://static.newspaper.example/action/PadLogo/linkify.js?t="
					+ dateStr
					+ "\" ></script></head><body onload=\"javascript:scroll(0,0)\"><div id='canvas'><div id='content_head'>";
		} else {
			return "<html><head><style type='text/css'>"
					+ "html, body { margin:0; padding:0; height:100%;font-size:100%; color:#000000} "
					+ "#canvas {width:97%;padding:0 0 100;} "
					+ "#content_head {width:100%;padding-bottom:20;border-bottom: 1px solid #aaaaaa;} "
					+ "#content_body {width:100%;padding:20 0 0 5;font-size:1.4em;float:left;}"
					+ " #title {font-size:2.5em;}"
					+ " #subtitle {font-size:2em;padding-top:4;}"
					+ " #author{padding-top:4;font-size:1.4em;}"
					+ " #imgdesc {margin-top:6;background-color:#666666;color:#ffffff;}"
					+ " #vdo {position: absolute; vertical-align : middle;}"
					+ " #utube {width: 100%;text-align : center;} "
					+ "#utube img {padding:60;margin:10 max-width: 100%;background-color:#F0F0F0;}"
					+ " #utube img.play { width=100px; height=100px; vertical-align: middle;}"
					+ getDonateViewCss()
					+ " </style><script src=\"https://static.newspaper.example/action/PadLogo/jquery.min.js\" ></script><script src=\"https://static.newspaper.example/action/PadLogo/linkify.js?t="
					+ dateStr
					+ "\" ></script></head><body onload=\"javascript:scroll(0,0)\"><div id='canvas'><div id='content_head'>";
		}
	}

	/**
	 * Image paths starting with "hhttp" lose the first character, those starting with "http" are
	 * used as given, and any other path loses its first character and is appended to the section's
	 * source base, e.g. "/a.jpg" becomes base + "a.jpg".
	 */
	private void addToSidebar(String img, String imgcode, String desc) {
		String url;
		if (img.startsWith("hhttp")) {
			url = Config.toContentCacheURL(img.substring(1), imgcode, _date);
		} else if (img.startsWith("http")) {
			url = Config.toContentCacheURL(img, imgcode, _date);
		} else {
			url = Config.toContentCacheURL(_section.getSourceBase()
					+ img.substring(1), imgcode, _date);
		}
		_sidebar += "<img src=\"" + url
				+ "\" onclick=\"location.href ='content://" + _medialist.size()
				+ "';\" border=0  bordercolor=\"#ffffff\" width=100% />\n";
		_medialist.add(new MediaItem(url, desc, null));
	}

	/**
	 * Same URL rules as addToSidebar, but also writes the description as a caption below the
	 * image.
	 */
	private void addToHeadImg(String img, String imgcode, String desc) {
		String url;
		if (img.startsWith("hhttp")) {
			url = Config.toContentCacheURL(img.substring(1), imgcode, _date);
		} else if (img.startsWith("http")) {
			url = Config.toContentCacheURL(img, imgcode, _date);
		} else {
			url = Config.toContentCacheURL(_section.getSourceBase()
					+ img.substring(1), imgcode, _date);
		}
		_headImg += "<img src=\"" + url
				+ "\" onclick=\"location.href ='content://" + _medialist.size()
				+ "';\" border=0 width=100% />\n";
		_headImg += "<div id='imgdesc'>" + desc + "</div>\n";
		_medialist.add(new MediaItem(url, desc, null));
	}

	/**
	 * Both the thumbnail and the video path are treated as relative: the first character is
	 * dropped and the rest appended to the source base. Tapping the thumbnail opens the video URL
	 * directly.
	 */
	private void addVdo(String imgurl, String vdourl, String imgcode) {
		String url = Config.toContentCacheURL(_section.getSourceBase()
				+ imgurl.substring(1), imgcode, _date);
		String vurl = _section.getSourceBase() + vdourl.substring(1);
		_headImg += "<div id='vdo'><img src=\"" + url
				+ "\" onclick=\"location.href ='" + vurl
				+ "';\" border=0 width=100% />\n";
		_headImg += "<img class='play' src=\"file:///android_asset/bk_video.png\" border=0 /></div>\n";
		_medialist.add(new MediaItem(url, null, vurl));
	}

	/**
	 * The page shows only a local play icon linking to the video location; the cached thumbnail
	 * URL goes only into the media list.
	 */
	private void addYouTube(String imgurl, String vdourl, String imgcode) {
		String url = Config.toContentCacheURL(imgurl, imgcode, _date);
		String img = "<div id='utube'><img src=\"file:///android_asset/play.png\" onclick=\"location.href ='"
				+ vdourl + "';\"/></div>";
		_headImg += img;
		_headImg += "<div id='imgdesc'>影音請點</div>\n";

		_medialist.add(new MediaItem(url, null, vdourl));
	}

	private void addToTextbody(String p) {
		_textbody += "<p>" + p + "</p>\n";
	}

	/**
	 * Replaces the extension after the last dot with "jpg", e.g. "p/x.png" becomes "p/x.jpg"; a
	 * path with no dot, or whose only dot is its first character, is returned unchanged.
	 */
	private String ImgPathToJpeg(String imgpath) {
		int dotp = imgpath.lastIndexOf('.');
		if (dotp > 0) {
			imgpath = imgpath.substring(0, dotp + 1) + "jpg";
		}
		return imgpath;
	}

	/**
	 * pageIndex must address an existing article, and that article needs at least one news item
	 * because the author line reads the first one; videos may be null.
	 */
	public String getHtmlString(SectionMLVO section, String imgcode,
			String issueDate, int pageIndex, List<SectionVideoVO> videos)
			throws AppException {
		_section = section;
		_date = issueDate;
		_videos = videos;
		_textbody = "";
		_headImg = "";
		_sidebar = "";
		_medialist.clear();

		SectionArticleVO article = _section.getArticles().get(pageIndex);

		// Text segments are split into paragraphs on the platform line separator.
		String lb = System.getProperty("line.separator");
		for (int j = 0; j < article.getNewsItems().size(); j++) {
			NewsItemVO item = article.getNewsItems().get(j);
			if (item.getType().equals("DN")) {
				for (int k = 0; k < item.getSegments().size(); k++) {
					String p = item.getSegments().get(k).getValue();
					if (p != null && p.length() > 0) {
						int ps = 0;
						int pe;
						// Example with separator "\n" and p = "ab\ncd": first pass finds pe = 2
						// and adds "ab", ps becomes 3; next pass finds none (-1), adds "cd" and
						// the loop ends.
						do {
							pe = p.indexOf(lb, ps);
							if (pe > 0) {
								addToTextbody(p.substring(ps, pe));
							} else {
								addToTextbody(p.substring(ps));
							}
							ps = pe + 1;

						} while (pe > 0);
					}
				}

			} else if (item.getType().equals("DP")
					|| item.getType().equals("DT")) {
				String imgpath = ImgPathToJpeg(item.getItemPath());
				// All segments of a picture item are joined with no separator to form its caption.
				int imgdesc_count = item.getSegments().size();
				String imgdesc = "";
				if (imgdesc_count > 0) {
					for (int k = 0; k < imgdesc_count; k++) {
						String d = item.getSegments().get(k).getValue();
						imgdesc += d;
					}
				}
				if (_headImg.length() == 0) {
					addToHeadImg(imgpath, imgcode, imgdesc);
				} else {
					addToHeadImg(imgpath, imgcode, imgdesc);
				}
			} else if (item.getType().equals("DV")) {
				// The video thumbnail is the video path with its extension changed to jpg.
				String imgpath = ImgPathToJpeg(item.getItemPath());
				addVdo(imgpath, item.getItemPath(), imgcode);
			}
		}

		if (_videos != null) {
			for (int j = 0; j < _videos.size(); j++) {
				String vimg = DataHelper.parseYoutubeImage(_videos.get(j)
						.getLocation());
				addYouTube(vimg, _videos.get(j).getLocation(), imgcode);
			}
		}

		// Built only now, after all items are processed, since the layout depends on whether the
		// sidebar buffer is empty.
		_htmlout = makeHeadStyle();
		for (int j = 0; j < article.getHeadLines().size(); j++) {
			// Headlines with ID "C" become titles and, in a second pass, those with "CC" become
			// subtitles, so all titles come before all subtitles whatever their order in the list.
			if (article.getHeadLines().get(j).getTitleID().equals("C")) {
				_htmlout += "<div id='title'>"
						+ article.getHeadLines().get(j).getValue() + "</div>";
			}
		}
		for (int j = 0; j < article.getHeadLines().size(); j++) {
			if (article.getHeadLines().get(j).getTitleID().equals("CC")) {
				_htmlout += "<div id='subtitle'>"
						+ article.getHeadLines().get(j).getValue() + "</div>";
			}
		}
		// The line starts with the section's issue date; if the first news item has authors, " |"
		// and each author separated by spaces follow.
		String aut = section.getIssueDate();
		if (article.getNewsItems().get(0).getAuthors().size() > 0) {
			aut += " |";
			for (int j = 0; j < article.getNewsItems().get(0).getAuthors()
					.size(); j++) {
				aut += " "
						+ article.getNewsItems().get(0).getAuthors().get(j);
			}
		}
		// The second closing tag ends the content_head div opened by makeHeadStyle.
		_htmlout += "<div id='author'>" + aut + "</div></div>";

		if (_sidebar.length() > 0) {
			_headImg += _sidebar;
		}

		if (isNoArticleAndArtID()) {
			_htmlout += "<div id='content_body'>" + _headImg + _textbody
					+ "</div>";
		} else {
			_htmlout += "<div id='content_body'>" + _headImg + _textbody + getDonateViewHtml() + "</div>";
		}

		// Closes the canvas div opened in makeHeadStyle.
		_htmlout += "</div></body></html>";
		return _htmlout;
	}

	private String getDonateViewHtml() {
		// The button's click calls performClick on a page-level object named ok, which must exist
		// in the web view for the tap to do anything.
		return "<div id='donate_view' class='center'>" +
				"<div id='donate_button'  class='center' value='showDonate' onClick='ok.performClick();'>" +
				" <img id='donate_img' src='file:///android_asset/icon_donate2.png'><span id='donate_word'>贊助本文章</span> " +
				"</div> </div>";
	}

	private String getDonateViewCss(){
		return ".center{ " +
				"display:flex;justify-content: center; " +
				"align-items:center; }#donate_view{ width:100%; margin-top:15px; margin-bottom:15px;}" +
				"#donate_button { width:80%; border-radius:500px; color:white; background-color:red; text-align: center;}" +
				"#donate_img{height:45px;width:45px;}" +
				"#donate_word{margin:15px;font-size:22px;}";
	}


	public boolean isNoArticleAndArtID() {
		return noArticleAndArtID;
	}

	public void setNoArticleAndArtID(boolean noArticleAndArtID) {
		this.noArticleAndArtID = noArticleAndArtID;
	}
}
