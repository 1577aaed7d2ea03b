/*
 * Fragment that shows one or two summary pages, each in its own SummaryPhotoPageFrame. Its creator
 * calls load first to hand over the pages, paper size, product ID, version and listeners;
 * onCreateView then fills a frame for each non-null page, makes it visible and sends an analytics
 * event. Resume and destroy are forwarded to the frames that were filled, and getPage1 and
 * getPage2 let the pager read back which pages it holds.
 */
package tw.com.ct.view.summary_fresco;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyAppController;
import tw.com.ct.data.PageVO;
import tw.com.ct.ga.GTManager;

public class SummaryPhotoPage extends Fragment {

	private static final String LOGTAG = "SummaryPhotoPage";

	private PageVO mPage1;
	private PageVO mPage2;
	private String mVersion;
	private String mProductId;
	private int mPaperWidth;
	private int mPaperHeight;
	private OnPageClickListener mPageClickListener;
	private OnPhotoPageOnDoubleTapListener mDoubleTapListener;
	private OnPageIsAdWebCheckListener mPageIsAdWebCheckListener;
	private SummaryPhotoPageFrame mSummaryPV1;
	private SummaryPhotoPageFrame mSummaryPV2;
	
	
	/**
	 * Returns the second frame for 1 and the first for any other value; either is null when its
	 * page was not loaded or the view is not yet created.
	 */
	public SummaryPhotoPageFrame getSummaryPageView(int view){
		if(view == 1)
			return mSummaryPV2;
		else
			return mSummaryPV1;
	}

	protected interface PageLoader {
		PageVO loadPage1();
		PageVO loadPage2();
	}

	private PageLoader mPageLoader;

	/**
	 * Only stores the arguments, so it must run before onCreateView; a null page leaves its slot
	 * empty.
	 */
	public void load(final PageVO page1, final PageVO page2,final int paperWidth,final int paperHigth,
					 final String productId,final String version,final OnPageClickListener pageClickListener,
					 final OnPhotoPageOnDoubleTapListener doubleTapListener,
					 final OnPageIsAdWebCheckListener pageIsAdWebCheckListener) {
		mPage1 = page1;
		mPage2 = page2;
		mPaperWidth = paperWidth;
		mPaperHeight = paperHigth;
		mProductId = productId;
		mVersion = version;
		mPageClickListener = pageClickListener;
		mDoubleTapListener = doubleTapListener;
		mPageIsAdWebCheckListener = pageIsAdWebCheckListener;
		Log.v(LOGTAG, "load");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.summary_photo_page, container, false);
		// Frames for null pages are left as the layout defines them; only loaded pages are made
		// visible.
		if (mPage1 != null) {
			mSummaryPV1 = view
					.findViewById(R.id.summaryPhotoPage1);
			mSummaryPV1.load(getActivity(), mPage1, mPaperWidth,
					mPaperHeight, mProductId, mVersion, mPageClickListener,
					mDoubleTapListener,mPageIsAdWebCheckListener);
			mSummaryPV1.setVisibility(View.VISIBLE);

			// Reports each shown page with the current issue's name and date, once per view
			// creation.
			GTManager.getInstance().SendSecondPage(MyAppController.getCurrentIssue().getName(),
					MyAppController.getCurrentIssue().getDate(),
					mPage1.getPageID(), mPage1.getPageNo(),
					mPage1.getPageName());
			Log.v(LOGTAG, "CreateView Page 1" + mPage1.getPageID());
		}

		if (mPage2 != null) {
			mSummaryPV2 = view
					.findViewById(R.id.summaryPhotoPage2);
			mSummaryPV2.load(getActivity(), mPage2, mPaperWidth,
					mPaperHeight, mProductId, mVersion, mPageClickListener,
					mDoubleTapListener,mPageIsAdWebCheckListener);
			mSummaryPV2.setVisibility(View.VISIBLE);

			GTManager.getInstance().SendSecondPage(MyAppController.getCurrentIssue().getName(),
					MyAppController.getCurrentIssue().getDate(),
					mPage2.getPageID(), mPage2.getPageNo(),
					mPage2.getPageName());
			Log.v(LOGTAG, "CreateView Page 2" + mPage2.getPageID());
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null checks skip slots whose page was never loaded or whose view was never created.
		if (mSummaryPV1 != null) {
			mSummaryPV1.onResume();
		}
		if (mSummaryPV2 != null) {
			mSummaryPV2.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSummaryPV1 != null) {
			mSummaryPV1.onDestroy();
		}
		if (mSummaryPV2 != null) {
			mSummaryPV2.onDestroy();
		}
	}

	/**
	 * Null when the first slot is empty, as for a left-to-right cover in landscape.
	 */
	public PageVO getPage1() {
		if (mPage1 != null) {
			return mPage1;
		} else {
            return null;
        }
	}

	public PageVO getPage2() {
		if (mPage2 != null) {
			return mPage2;
		} else {
            return null;
        }
	}

}
