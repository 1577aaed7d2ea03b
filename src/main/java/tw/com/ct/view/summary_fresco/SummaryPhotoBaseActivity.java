/*
 * Shows an issue's page summary as a swipeable pager of photo pages, with a banner ad and a
 * thumbnail gallery kept in step. init reads the current issue and summary from the app
 * controller, works out the number of pager positions, and binds the pager, ad and gallery; it
 * returns false when either the issue or the summary is missing. The inner adapter maps each
 * position to one or two summary pages, pairing pages into spreads in landscape and reversing the
 * order for right-to-left issues. The activity passes itself as the click, double-tap and ad-check
 * listener to every page it builds.
 */
package tw.com.ct.view.summary_fresco;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Gallery;

import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.MyAppController;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;

public abstract class SummaryPhotoBaseActivity extends Activity implements
		OnPageClickListener,OnPhotoPageOnDoubleTapListener,OnPageIsAdWebCheckListener  {

	
	
	private static final String LOGTAG = "SummaryPhotoBaseActivity";
    /**
     * The pager, adapter and page count are set only by init, so nextPage, previousPage and the
     * adapter need init to have returned true first.
     */
    MultiTouchViewPager mPager;
    SummaryPhotoPageAdapter mAdapter;
    int mCurrentPage;
    /**
     * Number of pager positions: one per summary page in portrait, one per spread in landscape.
     */
    int mPageCount;
    IssueVO _issue=null;
	PageSummaryVO _summary=null;
    boolean mIsLandscape;
	/**
	 * True only when the issue type is exactly "LR"; any other type is laid out right to left.
	 */
	boolean mLeft2right;



	AdView mAdView;
	public Gallery _gallery;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary_fresco);

	}

	/**
	 * Setting the layout again replaces every view, so mPager, mAdView and _gallery keep pointing
	 * at the old views until init binds them again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_summary_fresco);
	}

    boolean init() {
        // Orientation is read only here, so mIsLandscape and mPageCount stay as they are until
        // init runs again.
        mIsLandscape = MyApp.getOrientation()==Configuration.ORIENTATION_LANDSCAPE;
		/* Controller 設定 */
        _issue = MyAppController.getCurrentIssue();
        _summary = MyApp.getController().getCurrentSummary();

        // 相關資料不正確。
		if ( ( _issue==null) || ( _summary==null) ) {
			// Nothing is bound in this case, so callers must not touch the pager after a false
			// return.
			return false;
		}
		
		mLeft2right = _issue.getType().equals("LR");

        // In landscape the first page stands alone and the rest go in pairs. Example: 6 pages give
        // 6/2+1 = 4 positions (0, 1-2, 3-4, 5); 5 pages give (5+1)/2 = 3 positions (0, 1-2, 3-4).
        if (mIsLandscape) {
            // 橫式，兩頁合併為一頁

            if (_summary.getPages().size()%2 == 0) {
                mPageCount = _summary.getPages().size() / 2 + 1;
            } else {
                mPageCount = _summary.getPages().size() + 1 ;
                mPageCount = mPageCount / 2;
            }
        } else {
            // 直式，頁數不用改變
            mPageCount = _summary.getPages().size();
        }

        Log.v(LOGTAG,"PageCount: " + mPageCount);

		mPager = findViewById(R.id.multi_touch_view_pager);
		mAdapter = new SummaryPhotoPageAdapter(getFragmentManager());
		mPager.setAdapter(mAdapter);
		// Keeps the pager from saving and restoring its state along with the rest of the view
		// hierarchy.
		mPager.setSaveFromParentEnabled(false);
		

        //廣告
        mAdView = findViewById(R.id.sec_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		
		_gallery = findViewById(R.id.imgGallery);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int currentPage) {

						mCurrentPage = currentPage;
                        // getItem builds a fresh fragment that is never attached; it is used here
                        // only to find which summary pages this position holds.
                        SummaryPhotoPage summaryPhotoPage = (SummaryPhotoPage) mAdapter.getItem(currentPage);

                        // The first slot is empty for the cover in left-to-right landscape and for
                        // a lone last page right to left, so the second slot is used then.
                        PageVO page= summaryPhotoPage.getPage1();
                        if(page!=null) {
                            MyApp.getController().setSummaryCurPageVO(page);
                        } else {
                            page= summaryPhotoPage.getPage2();
                            MyApp.getController().setSummaryCurPageVO(page);
                        }

						if (_gallery!=null && _gallery.getAdapter()!=null) {
							int count = _gallery.getAdapter().getCount();
							PageVO _curPage = MyApp.getController().getSummaryCurPageVO();
							if (_curPage!=null) {
								String imgurl = _curPage.getThumbImg();
								int all = _gallery.getAdapter().getCount();
								// Stays 0 when no gallery item has the same thumbnail URL, so the
								// first item, or the last one right to left, is selected.
								int select = 0;

								for (int i = 0; i < all; i++) {
									PageVO cur = (PageVO) (_gallery.getAdapter()
											.getItem(i));
									if (cur.getThumbImg().equals(imgurl)) {
										select = i;
										break;

									}

								}
							
								// 右至左時縮圖順序反轉
								if (!mLeft2right) {
									// Example: with 10 thumbnails and a match at 2, right to left
									// selects 10-1-2 = 7.
									_gallery.setSelection(count - 1 - select);
								} else {
									_gallery.setSelection(select);
								}
							}

						}

					}
				});
        return true;

	}


    public void nextPage() {
        // Moves forward only when not already at the last of mPageCount positions.
        if (mPager.getCurrentItem() < (mPageCount - 1)) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void previousPage() {
        if ( (mPager.getCurrentItem()) > 0 ) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }


	/**
	 * 摘要頁面 Pager Adapter
	 */
	class SummaryPhotoPageAdapter extends FragmentStatePagerAdapter {
		public SummaryPhotoPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
            // Right to left, positions are mirrored so the first summary page sits at the last
            // pager position: with 4 positions, position 0 maps to index 3.
            index = mLeft2right?index:mPageCount-index-1;
			// Integer.parseInt below throws NumberFormatException when the issue's paper size
			// strings are not plain integers.
			SummaryPhotoPage page = new SummaryPhotoPage();

			if (mIsLandscape) {
				// Index of the first summary page in a landscape spread. Example: index 2 gives 3,
				// so that spread holds pages 3 and 4.
				int index1 = index == 0 ? 0 : (index * 2) - 1;

				// The cover is shown alone, in the second slot left to right and in the first slot
				// right to left.
				if (index1 == 0) {
					if (mLeft2right) {
						// 左至右
						page.load(null, _summary.getPages().get(index1),
								Integer.parseInt(_issue.getPapersize_width()),
								Integer.parseInt(_issue.getPapersize_height()),
								_issue.getProductID(),
								_summary.getVersion(), SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this);
					} else {
						page.load(_summary.getPages().get(index1), null,
								Integer.parseInt(_issue.getPapersize_width()),
								Integer.parseInt(_issue.getPapersize_height()),
								_issue.getProductID(),
								_summary.getVersion(), SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this);
					}

				} else if (index1 >= _summary.getPages().size() - 1) {
					// A last page with no partner is shown alone. Example: 6 pages and index 3
					// give index1 5, the last page.
					if (mLeft2right) {
						page.load(_summary.getPages().get(index1), null,
								Integer.parseInt(_issue.getPapersize_width()),
								Integer.parseInt(_issue.getPapersize_height()),
								_issue.getProductID(),
								_summary.getVersion(), SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this);
					} else {
						page.load(null, _summary.getPages().get(index1),
								Integer.parseInt(_issue.getPapersize_width()),
								Integer.parseInt(_issue.getPapersize_height()),
								_issue.getProductID(),
								_summary.getVersion(), SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this);
					}
				} else {
					// Middle spread; index1 + 1 is still a valid page here because index1 is below
					// the last index.
					if (mLeft2right) {
						page.load(_summary.getPages().get(index1),
								_summary.getPages().get(index1 + 1),
								Integer.parseInt(_issue.getPapersize_width()),
								Integer.parseInt(_issue.getPapersize_height()),
								_issue.getProductID(),
								_summary.getVersion(), SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this);
					} else {
						// 右至左 Page 1、2 顛倒
						page.load(_summary.getPages().get(index1 + 1),
								_summary.getPages().get(index1),
								Integer.parseInt(_issue.getPapersize_width()),
								Integer.parseInt(_issue.getPapersize_height()),
								_issue.getProductID(),
								_summary.getVersion(), SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this,
								SummaryPhotoBaseActivity.this);
					}
				}
			} else {
				// 縱式，頁面不用改變
				page.load(_summary.getPages().get(index), null,
						Integer.parseInt(_issue.getPapersize_width()),
						Integer.parseInt(_issue.getPapersize_height()),
						_issue.getProductID(),
						_summary.getVersion(), SummaryPhotoBaseActivity.this,
						SummaryPhotoBaseActivity.this,
						SummaryPhotoBaseActivity.this);
			}

			return page;
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
			// instead of keeping existing fragments.
			return POSITION_NONE;
		}

	}


}
