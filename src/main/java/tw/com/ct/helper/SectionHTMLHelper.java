package tw.com.ct.helper;

import tw.com.ct.app.AppException;
import com.zaldano.android.util.DataHelper;
import tw.com.ct.util.Logger;

import java.util.ArrayList;
import java.util.List;

import tw.com.ct.config.Config;
import tw.com.ct.data.HeadLineVO;
import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionArticleVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.data.SectionVideoVO;
import tw.com.ct.data.SegmentVO;
import tw.com.ct.view.pageslide.MediaItem;

public class SectionHTMLHelper {
	
	private static final String LOGTAG = "SectionHTMLHelper";
	
	private SectionMLVO _section;
	private List<SectionVideoVO> _videos;
	private String _textbody;
	private String _htmlout;
	private String _headImg;
	/**
	 * When non-empty, this sidebar markup switches makeHeadStyle to the two-column layout and is
	 * appended after the head images.
	 */
	private String _sidebar;
	private String _date;
	
	/**
	 * Items are kept in the order their markup is emitted, and each click link uses the list size
	 * before the add, so link N opens item N.
	 */
	private ArrayList<MediaItem> _medialist = new ArrayList<MediaItem>();
    /**
     * Returns the live list, which the next getHtmlString call clears.
     */
    public ArrayList<MediaItem> getMediaList() {return _medialist;}
    
    /**
     * Chooses a 72%/25% floated layout when there is sidebar content and a full-width body
     * otherwise. Both variants leave content_head open for the title lines.
     */
    private String makeHeadStyle(){
    	if(_sidebar.length() > 0) {
    		return "<html><head><style type='text/css'>html, body { margin:0; padding:0; height:100%;font-size:100%; color:#000000} #canvas {width:97%;padding:0 0 100;} #content_head {width:100%;padding-bottom:20;border-bottom: 1px solid #aaaaaa;} #content_sidebar {width:25%;padding:20 0 0 0;margin:0,5,0,0;float:right;} #content_body {width:72%;padding:20 0 0 5;font-size:1.4em;float:left;} #title {font-size:2.5em;}" +
            " #subtitle {font-size:2em;padding-top:4;}" +
            " #author{padding-top:4;font-size:1.4em;} #imgdesc {margin-top:6;background-color:#666666;color:#ffffff;} #vdo img {position: absolute;} #utube {width: 100%;} #utube img {padding-top:5; max-width: 100%;background-color:#666666;} #utube img.play { width=100px; height=100px; vertical-align: middle;} </style></head><body onload=\"javascript:scroll(0,0)\"><div id='canvas'><div id='content_head'>";
    	}
    	return "<html><head><style type='text/css'>html, body { margin:0; padding:0; height:100%;font-size:100%; color:#000000} #canvas {width:97%;padding:0 0 100;} #content_head {width:100%;padding-bottom:20;border-bottom: 1px solid #aaaaaa;} #content_body {width:100%;padding:20 0 0 5;font-size:1.4em;float:left;} #title {font-size:2.5em;}" +
        " #subtitle {font-size:2em;padding-top:4;}" +
         " #author{padding-top:4;font-size:1.4em;} #imgdesc {margin-top:6;background-color:#666666;color:#ffffff;} #vdo {position: absolute; vertical-align : middle;} #utube {width: 100%;text-align : center;} #utube img {padding:60;margin:10 max-width: 100%;background-color:#F0F0F0;} #utube img.play { width=100px; height=100px; vertical-align: middle;} </style></head><body onload=\"javascript:scroll(0,0)\"><div id='canvas'><div id='content_head'>";
    }
    
    private void addToSidebar(String clipping, String pid, String desc) {
    	String imgUrl;
    	if(clipping.startsWith("hhttp")) {
    		imgUrl = Config.toContentCacheURL(clipping.substring(1), pid, _date);
        }
    	else if(clipping.startsWith("http")) {
    		imgUrl = Config.toContentCacheURL(clipping, pid, _date);
        }
    	else {
    		imgUrl = Config.toContentCacheURL(_section.getSourceBase()+clipping.substring(1), pid, _date);
        }
        _sidebar += "<img src=\"" + imgUrl + "\" onclick=\"location.href ='content://"+_medialist.size()+"';\" border=0  bordercolor=\"#ffffff\" width=100% />\n";
        _medialist.add(new MediaItem(imgUrl, desc, null));
    }
    
    /**
     * Resolves the clipping to a cached content URL. A leading "hhttp" loses its first character,
     * an "http" prefix is used as is, and anything else is treated as relative: its first
     * character is dropped and the section's source base is prefixed. For example, "/img/a.jpg"
     * becomes source base + "img/a.jpg" before caching.
     */
    private void addToHeadImg(String clipping, String pid, String desc) {
    	String imgUrl;
		  if(clipping.startsWith("hhttp")) {
			    imgUrl = Config.toContentCacheURL(clipping.substring(1), pid, _date);
		  }
		  else if(clipping.startsWith("http")) {
			  imgUrl = Config.toContentCacheURL(clipping, pid, _date);
          }
		  else {
			  imgUrl = Config.toContentCacheURL(_section.getSourceBase()+clipping.substring(1), pid, _date);
          }
		// The click index is read before the add at the end of this method, so it equals the new
		// item's position.
		_headImg += "<img src=\"" + imgUrl + "\" onclick=\"location.href ='content://"+_medialist.size()+"';\" border=0 width=100% />\n";
		_headImg += "<div id='imgdesc'>" + desc + "</div>\n";
		_medialist.add(new MediaItem(imgUrl, desc, null));
    }
    
    private void addVdo(String clipping, String itempath, String pid) {
    	String imgUrl = Config.toContentCacheURL(_section.getSourceBase()+clipping.substring(1), pid, _date);
        String path = _section.getSourceBase()+itempath.substring(1);
        _headImg += "<div id='vdo'><img src=\"" + imgUrl + "\" onclick=\"location.href ='" + path + "';\" border=0 width=100% />\n";
        _headImg += "<img class='play' src=\"file:///android_asset/bk_video.png\" border=0 /></div>\n";

        _medialist.add(new MediaItem(imgUrl, null, path));
    }
    
	/**
	 * The thumbnail URL goes only into the media list, and the page shows a bundled play image
	 * linking straight to the video location, followed by a fixed caption.
	 */
	private void addYouTube(String imgSrc, String path, String pid) {
	    String imgUrl = Config.toContentCacheURL(imgSrc, pid, _date);
		String utubeHtml = "<div id='utube'><img src=\"file:///android_asset/play.png\" onclick=\"location.href ='" + path + "';\"/></div>";
        _headImg += utubeHtml;
		_headImg += "<div id='imgdesc'>影音請點</div>\n";
		
		_medialist.add(new MediaItem(imgUrl, null, path));
	}
	
	private void addToTextbody(String text) {
        _textbody += "<p>"+text+"</p>\n";
    }
	
	/**
	 * Replaces everything after the last dot with "jpg", so "a/b.png" becomes "a/b.jpg". A path
	 * with no dot, or whose only dot is at index 0, is returned unchanged.
	 */
	private String ImgPathToJpeg(String path) {
	    int i = path.lastIndexOf('.');
	    if(i > 0) {
	        return path.substring(0, i+1) + "jpg";
	    }
	    return path;
	}
	
	public String getHtmlString(SectionMLVO section, String pid, String date, int position, List<SectionVideoVO> videos) throws AppException {
		_section = section;
		_date = date;
		_videos = videos;
		
		// Reset on every call because the instance is reused, and the null checks in makeHeadStyle
		// rely on these being non-null.
		_textbody = "";
		_headImg = "";
		_sidebar = "";
		_medialist.clear();
		
		// position must index an existing article, and an out-of-range value throws
		// IndexOutOfBoundsException rather than AppException.
		SectionArticleVO article = section.getArticles().get(position);
		
        String NL = System.getProperty("line.separator");
		for(int i=0; i<article.getNewsItems().size(); i++) {
		    NewsItemVO ni = article.getNewsItems().get(i);
			if(ni.getType().equals("DN")) {
			    for(int j=0; j<ni.getSegments().size(); j++) {
			        // Format text string
			        String s = ni.getSegments().get(j).getValue();
			        if(s != null && s.length() > 0) {
			            int start = 0;
			            int next;
			            // Splits on the line separator into paragraphs. With "\n", "ab\ncd" finds
			            // next=2 and adds "ab", sets start=3, then finds -1 and adds "cd". A
			            // trailing separator yields an empty paragraph, and a separator at index 0
			            // counts as not found, so the whole string is added.
			            do {
			                next = s.indexOf(NL, start);
			                if(next > 0) {
			                    addToTextbody(s.substring(start, next));
			                }
			                else {
			                    addToTextbody(s.substring(start));
			                }
                            start = next+1;
			            } while(next > 0);
			        }
			    }
			    
			} else if(ni.getType().equals("DP") || ni.getType().equals("DT")) {
			    String imgPath = ImgPathToJpeg(ni.getItemPath());
                String desc = "";
                int segmentCount = ni.getSegments().size();
                if(segmentCount > 0) {
                    for(int j=0; j<segmentCount; j++) {
                        // Segment values are concatenated with no separator, and a null value
                        // appends "null".
                        desc += ni.getSegments().get(j).getValue();
                    }
                }
                if(_headImg.length() == 0) {
                    addToHeadImg(imgPath, pid, desc);
                }
                else {
                    addToHeadImg(imgPath, pid, desc);
                }
                
			} else if(ni.getType().equals("DV")) { //Video
			    String imgPath = ImgPathToJpeg(ni.getItemPath());
			    // The jpg-converted path is the poster, and the unchanged item path is the video
			    // link.
			    addVdo(imgPath, ni.getItemPath(), pid);
            }
		}
		
		// Each video's location serves as both the thumbnail source and the click target, and a
		// null list adds nothing.
		if(_videos != null) {
		    for(int i=0; i< _videos.size(); i++) {
		        String imgPath = DataHelper.parseYoutubeImage(_videos.get(i).getLocation());
                addYouTube(imgPath, _videos.get(i).getLocation(), pid);
		    }
		}
		
		// Built only after all items are processed, because the layout choice depends on the final
		// sidebar content.
		_htmlout = makeHeadStyle();
		
		// Title
		for(int i=0; i < article.getHeadLines().size(); i++) {
		    // All titles with ID C come first, then all CC subtitles, each in headline order
		    // however they interleave.
		    if(article.getHeadLines().get(i).getTitleID().equals("C")) {
		    	_htmlout += "<div id='title'>" + article.getHeadLines().get(i).getValue() + "</div>";
            }
		}
		// Sub-title
		for(int i=0; i < article.getHeadLines().size(); i++) {
		    if(article.getHeadLines().get(i).getTitleID().equals("CC")) {
		    	_htmlout += "<div id='subtitle'>" + article.getHeadLines().get(i).getValue() + "</div>";
            }
		}
		
		// Date
		String date_author = section.getIssueDate();
		
		// Authors
		if(article.getNewsItems().get(0).getAuthors().size() > 0) {
		    // Authors come only from the first news item, so an article with no news items throws
		    // here. Issue date D with authors A and B gives "D | A B".
		    date_author += " |";
		    for(int i=0; i< article.getNewsItems().get(0).getAuthors().size(); i++) {
		        date_author += " " + article.getNewsItems().get(0).getAuthors().get(i);
		    }
		}
		
		// The second closing div ends content_head, which makeHeadStyle left open.
		_htmlout += "<div id='author'>" + date_author + "</div></div>";
		
		if(_sidebar.length() > 0) {
        	_headImg += _sidebar;
        }
        _htmlout += "<div id='content_body'>" + _headImg + _textbody + "</div>";
        _htmlout += "</div></body></html>";

		Logger.d(LOGTAG, _htmlout);
		return _htmlout;
	}
}
