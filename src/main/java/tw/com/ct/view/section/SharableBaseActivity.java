/*
 * Holds what a sharing screen shares: subclasses fill the protected subject, content, position and
 * section fields, and the private helpers read them. The helpers build a mail chooser and find the
 * address of an article's first image. isImgExist reads mSection and mPosition, so both must be
 * set before it runs, and it leaves the address it finds in picPath.
 */
package tw.com.ct.view.section;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.util.Logger;

public abstract class SharableBaseActivity extends Activity{

    private final static String LOGTAG = "SharableBaseActivity";

	public static enum ShareDestination{Facebook,Email,Calendar};


	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private String mPendingFBMessageToSend = null;

	protected String mShareSubject;
	protected String mShareContent;
	protected int mPosition;
	protected String mShareFrom;
	protected String picPath;
	
    protected SectionMLVO mSection;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
        Logger.d(LOGTAG,"onActivityResult");
	}

	/**
	 * Walks the news items of the article at mPosition in order and stops at the first one with a
	 * non-empty item path, storing its address in picPath. It returns false, with picPath
	 * unchanged, when no item has a path. mPosition must be a valid index into the section's
	 * articles.
	 */
	private boolean isImgExist(){
        for(NewsItemVO newsItem : mSection.getArticles().get(mPosition).getNewsItems()){
        	if(null != newsItem.getItemPath() && newsItem.getItemPath().length() > 0){
        		String urlstr = getURL(newsItem.getItemPath());
        		if(null != urlstr){
            		picPath = urlstr;
        			return true;
        		}
        	}
        }
        
    	return false;
    }
	
    private String getURL(String path){
    	
    	String mainPic = "";
    	// The result is the section's source base followed directly by the adjusted path, with no
    	// separator added between them.
    	String url = mSection.getSourceBase();

    	// strip the first and last character of the stored path
    	path = path.substring(1,path.length()-1);
    	// A path that already ends in jpg is kept as it is.
    	if(!path.endsWith("jpg")){
			path = path.replace(path.substring(path.length() - 2, path.length()), "jpg");
    	}
    	mainPic = url + path ;
    	
    	return mainPic;
    }
    
    private void doEmailShare(){
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	emailIntent.setType("plain/text");
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mShareSubject);
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mShareContent); 
    	// Wrapping the send intent in a chooser asks the user to pick a sending app each time,
    	// instead of using a remembered default.
    	this.startActivity(Intent.createChooser(emailIntent, "send mail"));
    }
    
 
}
