/*
 * A fragment for one pager item that holds up to two page thumbnail frames. The adapter calls load
 * to store the pages, paper size, cache keys and listeners, and onCreateView later hands these to
 * the frames, so load must run before the view is created. onResume and onDestroy forward to the
 * frames; the second frame exists only if the inflated layout contains it.
 */
package tw.com.ct.view.summary;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldano.android.comp.zimg.ImageViewTouch;
import tw.com.ct.util.Logger;

import tw.com.melmerio.anr.R;
import tw.com.ct.data.PageVO;

public class SummaryPage extends Fragment {
	
	private static final String LOGTAG = "SummaryBaseActivity";
	
	private SummaryPageFrame mSummaryPV1, mSummaryPV2;
	private PageVO mPage1, mPage2;
    private int mPaperWidth, mPaperHeight;
    private String mProductId;
    private String mVersion;
    private OnPageClickListener mPageClickListener;
    private ImageViewTouch.OnImageViewTouchDoubleTapListener mDoubleTapListener;

    private PageLoader mPageLoader;
    
    protected interface PageLoader{
    	PageVO loadPage1();
    	PageVO loadPage2();
    }
    
    /**
     * An argument of 1 returns the second frame and any other value returns the first; both are
     * null until onCreateView has run.
     */
    public SummaryPageFrame getSummaryPageView(int page){
    	return page==1?mSummaryPV2:mSummaryPV1;
    }
    
    /**
     * Only stores its arguments, and nothing is shown until onCreateView. Either page may be null,
     * as for a cover or closing page that fills one slot of a spread.
     */
    public void load(PageVO page1, PageVO page2, 
            int paperSizeW, int paperSizeH, 
            String productId, String version,
            OnPageClickListener pageClickListener, 
            ImageViewTouch.OnImageViewTouchDoubleTapListener touchDoubleListener )
    { 
    	mPage1 = page1;
    	mPage2 = page2;
    	mPaperWidth = paperSizeW;
    	mPaperHeight = paperSizeH;
    	mProductId = productId;
    	mVersion = version;
    	mPageClickListener = pageClickListener;
    	mDoubleTapListener = touchDoubleListener;
    	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        ViewGroup rootview = (ViewGroup) inflater.inflate(R.layout.summary_page, container, false);
        
        mSummaryPV1 = rootview.findViewById(R.id.summaryPage1);
        // A null first page is logged, and its frame is neither loaded nor made visible here.
        if( mPage1!=null ){
        	mSummaryPV1.load( mPage1, mPaperWidth, mPaperHeight, mProductId, mVersion, mPageClickListener, mDoubleTapListener );
        	mSummaryPV1.setVisibility(View.VISIBLE);
        }else{
        	Logger.e(LOGTAG, "page1 is null!");
        }
        
        mSummaryPV2 = rootview.findViewById(R.id.summaryPage2);
        // The second frame is optional: a layout without summaryPage2 yields null, and the
        // fragment then shows a single page.
        if( mSummaryPV2 != null ){
        	if( mPage2!=null ){
        		mSummaryPV2.load( mPage2, mPaperWidth, mPaperHeight, mProductId, mVersion, mPageClickListener, mDoubleTapListener );
        		mSummaryPV2.setVisibility(View.VISIBLE);
        	}else{
        		Logger.e(LOGTAG, "page2 is null!");
        	}
        }
        
        return rootview;
    }
    
    @Override
	public void onResume() {
    	super.onResume();
    	// The first frame is used without a null check, so the layout must always contain
    	// summaryPage1 and onCreateView must have run.
    	mSummaryPV1.onResume();
    	if( mSummaryPV2!=null )
    		mSummaryPV2.onResume();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	mSummaryPV1.onDestroy();
    	if( mSummaryPV2!=null )
    		mSummaryPV2.onDestroy();
    }
    
}
