/*
 * Builds an HTML page that shows one or two newspaper page images side by side, scaled to fit a
 * display area, with an invisible clickable box over each article clipping. Callers set the
 * display width and height first, because calScale and the layout offsets read them. getHtmlString
 * then picks the pages for the left and right slots and calls calDimensions, which stores the
 * scale, canvas size and offsets in fields. It then joins CSS and markup built from those fields.
 * Each getHtmlString call overwrites all layout fields, so the getters reflect the most recent
 * call.
 */
package tw.com.ct.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;

import tw.com.ct.app.AppException;
import tw.com.ct.app.AppState;
import tw.com.ct.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageArticleVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;

public class SummaryHTMLHelper {
	private static final String LOGTAG = "SummaryHTMLHelper";
	/**
	 * Page indexes placed in the left and right slots; each becomes the first part of its page's
	 * hotspot links.
	 */
	private int _indexL, _indexR;
	/**
	 * Unscaled page size, taken from the issue's paper size when both strings are non-empty,
	 * otherwise from the decoded image bounds.
	 */
	private int _orgw, _orgh;
	private int _displayAreaH;
	private int _displayAreaW;
	private int _canvasW;
	private int _canvasH;
	
	/**
	 * Top-left screen position of each page image; in single-page mode the right offsets equal the
	 * left ones.
	 */
	private int _offsetXL;
	private int _offsetYL;
	private int _offsetXR;
	private int _offsetYR;
	private int _centerPadding;
	
	/**
	 * One factor applied to every page dimension and clipping coordinate, so both pages are drawn
	 * at the same size.
	 */
	private float _scale;

	private static final String DIVL = "clipL", DIVR = "clipR";

	private boolean _2pageMode;
	private boolean _left2right;
	private PageVO _pageL, _pageR;
	private String _urlImgL, _urlImgR;
	private IssueVO _issue = null;
	private String _htmlout;
	private Context _context = null;
	
	public SummaryHTMLHelper(Context context, IssueVO issue) {
		_issue = issue;
		_context = context;
	}
	public int getCanvasWidth() {
		return _canvasW;
	}
	
	public int getCanvasHeigh() {
		return _canvasH;
	}
	
	public int getcenterPadding() {
		return _centerPadding;
	}
	
	public float getScale() {
		return _scale;
	}

	public void setDisplayAreaW(int displayAreaW) {
		this._displayAreaW = displayAreaW;
	}
	
	public void setDisplayAreaH(int displayAreaH) {
		this._displayAreaH = displayAreaH;
	}
	
	private void calDimensions(String imgUrl, PageVO page) throws AppException {
		long startTime = System.currentTimeMillis();
		// The issue's paper size takes precedence, and the image is opened only when either string
		// is empty; Integer.parseInt throws NumberFormatException on non-numeric text.
		if(_issue.getPapersize_width().length()>0 && _issue.getPapersize_height().length()>0){
			_orgw = Integer.parseInt(_issue.getPapersize_width());
			_orgh = Integer.parseInt(_issue.getPapersize_height());
			Logger.d(LOGTAG, "scale from xml.");
		} else {
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				option.inJustDecodeBounds = true;
				try (InputStream in = _context.getContentResolver().openInputStream(Uri.parse(imgUrl))) {
					BitmapFactory.decodeStream(in, null, option);
				}
				_orgw = option.outWidth;
				_orgh = option.outHeight;
			} catch (IOException e1) {
				
				throw new AppException(AppState.NO_ENTITY_FOUND, "無法下載檔案。");
			}
			Logger.d(LOGTAG, "scale from image real size.");
		}

		_scale = calScale(_orgw, _orgh);
		Logger.d(LOGTAG, "scale (" + _orgw + ", " + _orgh + ") = " + _scale);
		
		// Example in two-page mode with scale 1.0 and a 600-wide page: canvas width is 600*2+10 =
		// 1210, capped at the display width.
		if(_2pageMode) {
			_centerPadding = 10;//TODO: transform pixel for padding.
			_canvasW = ((int)(_orgw*_scale))*2+_centerPadding;
			if(_canvasW > _displayAreaW) {
				_canvasW = _displayAreaW;
				//TODO: reconstruct html with new scale from _displayAreaW
			}
		} else {
			_centerPadding = 0;
			_canvasW = (int)(_orgw*_scale);
			if(_canvasW > _displayAreaW) {
				_canvasW = _displayAreaW;
				//TODO: reconstruct html with new scale from _displayAreaW
			}
		}
		_canvasH = (int)(_orgh*_scale);
		if(_canvasH > _displayAreaH) {
			_canvasH = _displayAreaH;
			//TODO: reconstruct html with new scale from _displayAreaH
		}
		
		// Centers the canvas; with a 1600x900 display, canvas 1210x900 and a 600-wide page, the
		// left page starts at x=195, y=0 and the right page at 195+600+10 = 805.
		_offsetXL = (_displayAreaW-_canvasW)/2;
		_offsetYL = (_displayAreaH-_canvasH)/2;
		_offsetYR = _offsetYL;
		if(_2pageMode) {
			_offsetXR = (int)(_offsetXL + _orgw * _scale + _centerPadding);		
		} else {
			_offsetXR = _offsetXL;
		}
		
		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		Logger.d(LOGTAG, "calDimensions spent " + totalTime);
	}

	/**
	 * Opens the document and the style block without closing them; getHtmlString appends the
	 * remaining rules and the closing tags.
	 */
	public String getHtmlHead() {
		return "<html><head>" + "<meta name='viewport' " +
								"content=\"width=" 			+ _displayAreaW + ", " +
										"target-densitydpi=device-dpi, " +
										"width=device-width " +
										", height=device-height\" />" + 

				"<style type=\"text/css\">" + "html, body {" + "margin: 0; "
				+ "padding: 0;" +
				  "height: 100%;" + "}\n";
	}

	
	/**
	 * Returns a complete HTML document and keeps it in _htmlout; throws AppException when neither
	 * slot ends up with an image URL.
	 */
	public String getHtmlString(PageSummaryVO summary, int index, boolean export2pages, boolean left2right) throws AppException {
		
		Logger.d(LOGTAG, ">>>>>>>>>>>>>>> getHtmlString!!!");
		_pageL = null;
		_urlImgL = null;
		_pageR = null;
		_urlImgR = null;
		_2pageMode = export2pages;		
		_left2right = left2right;
		// Page 0 in two-page left-to-right mode goes alone to the right slot, and otherwise page 0
		// goes alone to the left slot. Any other index goes to the left slot in left-to-right
		// order or to the right slot in right-to-left order. In two-page mode, index+1 fills the
		// other slot when it exists.
		if(index==0) {
			if(_2pageMode && _left2right) {
				_pageR = summary.getPages().get(index);
				_urlImgR = Config.toContentCacheURL(_pageR.getPageImg(), _issue.getProductID(), summary.getVersion());				
				_indexR  = index;
			} else {
				_pageL = summary.getPages().get(index);
				_urlImgL = Config.toContentCacheURL(_pageL.getPageImg(), _issue.getProductID(), summary.getVersion());
				_indexL  = index;
			}
		} else {
			if(_left2right) {
				_pageL = summary.getPages().get(index);
				_urlImgL = Config.toContentCacheURL(_pageL.getPageImg(), _issue.getProductID(), summary.getVersion());
				_indexL  = index;
				if(_2pageMode) {
					if((index+1)<summary.getPages().size()) {
						_pageR = summary.getPages().get(index+1);
						_urlImgR = Config.toContentCacheURL(_pageR.getPageImg(), _issue.getProductID(), summary.getVersion());				
						_indexR  = index+1;
					}
					
				}
			} else {
				_pageR = summary.getPages().get(index);
				_urlImgR = Config.toContentCacheURL(_pageR.getPageImg(), _issue.getProductID(), summary.getVersion());
				_indexR  = index;			
				if(_2pageMode) {
					if((index+1)<summary.getPages().size()) {
						_pageL = summary.getPages().get(index+1);
						_urlImgL = Config.toContentCacheURL(_pageL.getPageImg(), _issue.getProductID(), summary.getVersion());
						_indexL  = index+1;
					}					
					
				}
			}
		}
				

		// Dimensions come from one page only, the left one when present, so the right page is
		// drawn at the same size.
		if(_urlImgL !=null) {
			calDimensions(_urlImgL, _pageL);
		} else if(_urlImgR !=null) {
			calDimensions(_urlImgR, _pageR);
		} else 	{
			throw new AppException(AppState.NO_ENTITY_FOUND, "無法載入資料:" + summary.getPages().get(index));
		}

		_htmlout = getHtmlHead();
		
		// The top padding equals the vertical centering offset.
		_htmlout += "#main {" + "border:none;" 
				+ "width:100%; "
				+ "padding:" 
				+ _offsetYL + " 0 0 0;"
				+ "}\n";		

		if(_pageL !=null) {
			// Page images use the ids clipL and clipR, and articles use clipL0, clipL1 and so on;
			// each article box is offset from its page origin by scaled clipping coordinates, e.g.
			// clipping top 100 at scale 0.8 with offsetYL 50 gives top 130.
			_htmlout += "#" + DIVL + " {" + "position: absolute; "
				+ "top:"    + _offsetYL + "; "
				+ "left:"   + _offsetXL 
				+ "; width:"+ calPosition(_orgw, _scale) + "px; "
				+ "height:" + calPosition(_orgh, _scale) + "px;}\n";
			
			for (int i = 0; i < _pageL.getArticleList().size(); i++) {
				PageArticleVO clip = _pageL.getArticleList().get(i);
				
				_htmlout += "#" + DIVL + i + " {" + "position: absolute; "
					+ "top:"    + (_offsetYL + calPosition(clip.getClipping().getTop(),  _scale)) + "; "
					+ "left:"   + (_offsetXL + calPosition(clip.getClipping().getLeft(), _scale)) 
					+ "; width:"+  calPosition(clip.getClipping().getWidth(),  _scale) + "px; "
					+ "height:" + calPosition(clip.getClipping().getHeight(), _scale) + "px;}\n";			
			}
		}

		if(_pageR !=null) {
			_htmlout += "#" + DIVR + " {" + "position: absolute; "
				+ "top:"   + _offsetYR + "; "
				+ "left:"  + _offsetXR 
				+ "; width:"+ calPosition(_orgw, _scale) + "px; "
				+ "height:" + calPosition(_orgh, _scale) + "px;}\n";

			for (int i = 0; i < _pageR.getArticleList().size(); i++) {
				PageArticleVO clip = _pageR.getArticleList().get(i);
				_htmlout += "#" + DIVR + i + " {" + "position: absolute; "
					+ "top:"    + (_offsetYR + calPosition(clip.getClipping().getTop(),  _scale)) + "; "
					+ "left:"   + (_offsetXR + calPosition(clip.getClipping().getLeft(), _scale)) 
					+ "; width:"+  calPosition(clip.getClipping().getWidth(),  _scale) + "px; "
					+ "height:" + calPosition(clip.getClipping().getHeight(), _scale) + "px;}\n";				
			}
		}
		
		_htmlout += "</style></head><body>" 
				+ "<div id='main'>\n";
		
		if(_pageL !=null) {
			_htmlout += "<div id='" + DIVL + "'>"
				+ "<img src=\"" +  _urlImgL
				+ "\" border=0 width=" + calPosition(_orgw, _scale) + " height=" + calPosition(_orgh, _scale) + "/>" 
				+ "</div>\n";
			
			// Hotspot divs are written only when the page has a non-empty source, though their CSS
			// rules above are always written; clicking article 2 on page 3 sets location.href to
			// "3/2".
			if(_pageL.getSource()!=null && _pageL.getSource().length()>0){
				for (int i = 0; i < _pageL.getArticleList().size(); i++) {
					PageArticleVO clip = _pageL.getArticleList().get(i);
					_htmlout += "<div id='" + DIVL + i + "'" 
							  + " onmouseover=\"this.style.backgroundColor='rgba(0,0,0,0.1)';\""
							  + " onmouseout=\"this.style.backgroundColor='rgba(0,0,0,0)';\""
							  + " onclick=\"location.href ='" + _indexL + "/" + i + "';\""
							  + "> </div>\n";
					
				}			
			}
		}
		if(_pageR !=null) {
			_htmlout += "<div id='" + DIVR + "'>" 
				+ "<img src=\"" + _urlImgR
				+ "\" border=0 width=" + calPosition(_orgw, _scale) + " height=" + calPosition(_orgh, _scale) + "/>" 
				+ "</div>\n";
			if(_pageR.getSource()!=null && _pageR.getSource().length()>0) {			
				for (int i = 0; i < _pageR.getArticleList().size(); i++) {
					PageArticleVO clip = _pageR.getArticleList().get(i);
					_htmlout += "<div id='" + DIVR + i + "'"
						+   " onmouseover=\"this.style.backgroundColor='rgba(0,0,0,0.1)';\""
						+   " onmouseout=\"this.style.backgroundColor='rgba(0,0,0,0)';\""
							+ " onclick=\"location.href ='" + _indexR + "/" + i + "';\""
							+ "> </div>\n";
	
				}
			} 
		}
		
		_htmlout += "</div>"
				+ "</body></html>";

		return _htmlout;
	}
	
	/**
	 * Scales a coordinate, treating negative values as zero.
	 */
	private  int calPosition(int d, float scale) {
		
		if(d < 0)
			d = 0;
		// The cast truncates toward zero, e.g. 333 at scale 0.8 gives 266.
		return (int) (d * scale);
	}

	/**
	 * Takes the smaller of the height-fit and width-fit ratios so the page fits both ways. In
	 * landscape the width ratio is computed for two pages side by side, whatever the two-page
	 * setting. Example: display 1600x900, page 600x900, landscape: scaleH 1.0, scaleW 1600/1200 ≈
	 * 1.33, result 1.0.
	 */
	private float calScale(int w, int h) {
		float scaleH = (float) _displayAreaH / (float) h;
		float scaleW;
		if(MyApp.getOrientation()==Configuration.ORIENTATION_LANDSCAPE) {
			scaleW = (float)_displayAreaW / ((float) w*2.0f);
		} else {
			scaleW = (float) _displayAreaW / (float) w;
		}
		
		return scaleH > scaleW ? scaleW : scaleH;
	}
}
