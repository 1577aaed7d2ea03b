/*
 * Shows an issue's page summary as a swipeable pager of thumbnails, one page per item in portrait
 * or a two-page spread in landscape. init must run after the layout is set: it pulls the current
 * issue and summary from the app controller, sizes the pager, attaches the inner adapter and loads
 * a banner ad. The adapter reads the fields mLeft2right, mIsLandscape, mPageCount, _issue and
 * _summary that init fills, and it is only attached once they are set. nextPage and previousPage
 * step the pager within 0..mPageCount-1, and the activity itself is handed to every page as both
 * its click listener and its double-tap listener.
 */
package tw.com.ct.view.summary;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldano.android.comp.zimg.ImageViewTouch;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageSummaryVO;

public abstract class SummaryBaseActivity extends Activity
			implements OnPageClickListener, ImageViewTouch.OnImageViewTouchDoubleTapListener{

	private static final String LOGTAG = "SummaryBaseActivity";
	
	/**
	 * True when the issue type is exactly "LR"; otherwise the pager order is mirrored so that the
	 * first page sits at the highest position.
	 */
	boolean mLeft2right;
	ViewPager mPager;
    SummaryPageAdapter mAdapter;
    int mCurrentPage;
    /**
     * Number of pager items, not of summary pages: it equals the page count in portrait and the
     * spread count in landscape.
     */
    int mPageCount;
    boolean mIsLandscape;
    
    IssueVO _issue = null;
    PageSummaryVO _summary = null;
    
    AdView mAdView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_summary);
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	
    	// Reinflating replaces the view hierarchy, so the pager and ad view that init found belong
    	// to the old views until init runs again.
    	setContentView(R.layout.activity_summary);
    }
    

	/**
	 * Returns false and leaves the pager and adapter unset when the current issue or summary is
	 * missing, so paging must wait for a true result.
	 */
	boolean init(){
		
		boolean ready = true;
		// Orientation is sampled only here, so mIsLandscape stays fixed until init is called
		// again.
		mIsLandscape = MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		
		_issue = MyApp.getController().getCurrentIssue();
		_summary = MyApp.getController().getCurrentSummary();
		
		if(_summary!=null){
			Log.v(LOGTAG, "Summary size: " + _summary.getPages().size());
		}
		
		if(_issue==null || _summary==null){
			ready = false;
		}else{
			mLeft2right = _issue.getType().equals("LR");
			
			if(mIsLandscape){ // device is on landscape mode.
		        // The division is integer, so both branches give size/2 + 1: one item for the lone
		        // cover plus one per following pair. Example: 7 pages give 3+1 = 4 items (0, 1-2,
		        // 3-4, 5-6), and 8 pages give 4+1 = 5 items, the last holding page 7 alone.
		        if(_summary.getPages().size()%2 == 0){
		        	mPageCount = (int) Math.ceil(_summary.getPages().size()/2) + 1;
		        }else{
		        	mPageCount = (int) Math.ceil(_summary.getPages().size()/2)  + 1;
		        }
			} else {  // portrait mode.
				mPageCount = _summary.getPages().size();
			}
	        
	        Log.v(LOGTAG, "PageCount: " + mPageCount);
	        
	        // Instantiate a ViewPager and a PagerAdapter.
	        mPager = findViewById(R.id.pager);
	        mAdapter = new SummaryPageAdapter(getFragmentManager());
	        mPager.setAdapter(mAdapter);
	        
            mAdView = findViewById(R.id.sec_adView);
            // The banner is requested only on the success path, after a valid issue and summary
            // exist.
            mAdView.loadAd(new AdRequest.Builder().build());
		}
		
		return ready;
	}
	
	public void nextPage(){
		// The upper bound of mPageCount-1 keeps the pager on its last item, and in mirrored order
		// "next" still means the higher pager position.
		if(mPager.getCurrentItem() < mPageCount-1){
			mPager.setCurrentItem(mPager.getCurrentItem()+1);			
		}
	}

	public void previousPage(){
		if(mPager.getCurrentItem() > 0){
			mPager.setCurrentItem(mPager.getCurrentItem()-1);
		}
	}
    
    
    /**
     * Pager adapter that creates a SummaryPage for each position,
     * holding two pages in landscape mode and one page in portrait mode.
     */
    class SummaryPageAdapter extends FragmentStatePagerAdapter {

        public SummaryPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// If layout is right to left, get mirror position.
        	int idx = position;
        	// In right-to-left issues, pager position p shows spread mPageCount-p-1. With 4 items,
        	// position 0 shows spread 3, so the cover ends up at the last position.
        	if( mLeft2right == false){
        		idx = mPageCount-position-1;
        	}
        	
        	SummaryPage page = new SummaryPage();
            // If configuration is landscape, get 2 pages,
        	// otherwise, just get 1 page.
        	if( mIsLandscape ){
	        	// Spread 0 is the cover alone, and each spread k>0 starts at page 2k-1, so spread
	        	// 1 holds pages 1-2 and spread 2 holds pages 3-4.
	        	int pageIndex = (idx==0)?0:(idx*2-1);
	        	
	        	if( pageIndex==0 ){ // position to cover page.
	        		// For left-to-right issues the cover goes in the second slot, and otherwise in
	        		// the first, leaving the other slot null.
	        		if( mLeft2right ){
		        		// Paper width and height are stored as strings on the issue and parsed for
		        		// every item, so a non-numeric value throws NumberFormatException here.
		        		page.load( null, _summary.getPages().get(pageIndex), 
		        				Integer.parseInt(_issue.getPapersize_width()),		                   
		        				Integer.parseInt(_issue.getPapersize_height()), 
		                   		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
	        		}else{
		        		page.load( _summary.getPages().get(pageIndex), null, 
		        				Integer.parseInt(_issue.getPapersize_width()),		                   
		        				Integer.parseInt(_issue.getPapersize_height()), 
		                  		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
	        		}
	        	}else{
	        		// A spread whose first page is the last summary page shows that page alone.
	        		// With 8 pages, spread 4 gives pageIndex 7, which equals size-1. With 7 pages,
	        		// spread 3 gives pageIndex 5 and pairs pages 5 and 6.
	        		if( pageIndex >= _summary.getPages().size()-1 ){
	        			if( mLeft2right ){
			        		page.load( _summary.getPages().get(pageIndex), null, 
			        				Integer.parseInt(_issue.getPapersize_width()),		                   
			        				Integer.parseInt(_issue.getPapersize_height()), 
			                   		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
	        			}else{
			        		page.load( null, _summary.getPages().get(pageIndex), 
			        				Integer.parseInt(_issue.getPapersize_width()),		                   
			        				Integer.parseInt(_issue.getPapersize_height()), 
			                  		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
		        		}
	        		}else{
		        		if( mLeft2right ){
			        		page.load( _summary.getPages().get(pageIndex), _summary.getPages().get(pageIndex+1), 
				        				Integer.parseInt(_issue.getPapersize_width()),		                   
				        				Integer.parseInt(_issue.getPapersize_height()), 
				                   		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
		        		}else{
		            		// Right-to-left order swaps the pair so that the higher-numbered page
		            		// fills the first slot.
		            		page.load( _summary.getPages().get(pageIndex+1), _summary.getPages().get(pageIndex), 
			        				Integer.parseInt(_issue.getPapersize_width()),		                   
			        				Integer.parseInt(_issue.getPapersize_height()), 
			                  		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
		        		}
	        		}
	        	}
        	}else{
        		// Portrait uses the possibly mirrored index directly as the page index, one page
        		// per item.
        		page.load( _summary.getPages().get(idx), null, 
        				Integer.parseInt(_issue.getPapersize_width()),		                   
        				Integer.parseInt(_issue.getPapersize_height()), 
                   		_issue.getProductID(), _summary.getVersion(), SummaryBaseActivity.this, SummaryBaseActivity.this );
        	}
        	
        	return page;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every item when the data set is
            // reported as changed.
            return POSITION_NONE;
        }
    }
}
