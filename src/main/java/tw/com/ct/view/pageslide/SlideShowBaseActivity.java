/*
 * Serves as an abstract base for a full-screen paged slideshow. A subclass supplies page fragments
 * through createPage and reacts to page changes through onPageChanged. It must call init after its
 * layout with the R.id.pager view is set. The page list is built from the static medialist, which
 * must be filled before init is called. A double tap on the pager finishes the activity, the
 * selected page is written to saved state, and resume and pause report foreground changes to the
 * analytics library.
 */
package tw.com.ct.view.pageslide;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.comscore.Analytics;

import java.util.ArrayList;
import java.util.List;

import tw.com.melmerio.anr.R;
import tw.com.ct.view.summary_fresco.MultiTouchViewPager;

public abstract class SlideShowBaseActivity extends FragmentActivity {

    private static final String LOGTAG = SlideShowBaseActivity.class.getSimpleName();
    protected MultiTouchViewPager mPager;

    protected String mFileName;
    protected SlideShowPageAdapter mAdapter;

    protected int mPageCount;
    protected int mCurrentPage;

    /**
     * These static lists are shared by all instances. init reads medialist and replaces
     * pageFragmentList on each call.
     */
    public static ArrayList<MediaItem> medialist;
    public static List<SlideShowPage> pageFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The last selected page is stored under the key "position".
        outState.putInt("position", mCurrentPage);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Comscore Tracker
        Analytics.notifyEnterForeground();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Comscore Tracker
        Analytics.notifyExitForeground();
    }

    protected abstract SlideShowPage createPage(int position);

    protected abstract void onPageChanged(int newPage);

    /**
     * Precondition: the content view must already contain R.id.pager. pageCount only caps the
     * offscreen limit, because mPageCount is replaced by the medialist size when that list is
     * non-empty. This method always returns true.
     */
    protected boolean init(int pageCount, int pageLimit) {

        mPageCount = pageCount;

        mPager = findViewById(R.id.pager);

        mPager.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector;
            {
                GestureDetector.SimpleOnGestureListener gestureOnClick = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        finish();
                        return true;
                    }

                };
                gestureDetector = new GestureDetector(SlideShowBaseActivity.this, gestureOnClick);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned as the touch listener's result.
                return gestureDetector.onTouchEvent(event);
            }

        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // mCurrentPage is updated before the subclass callback runs, so both the callback
                // and onSaveInstanceState see the new page.
                mCurrentPage = position;
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The offscreen limit is the smaller of the two values. For example, 3 pages with a limit
        // of 5 keeps 3 pages, and 10 pages with a limit of 5 keeps 5.
        mPager.setOffscreenPageLimit(mPageCount < pageLimit ? mPageCount : pageLimit);
        pageFragmentList = new ArrayList<SlideShowPage>();
        // One empty placeholder fragment is added per media item. With a null or empty medialist,
        // the list stays empty and the adapter reports 0 pages.
        if (null != medialist && medialist.size() > 0) {
            mPageCount = medialist.size();
            for (int i = 0; i < medialist.size(); i++) {
                MediaItem mediaItem = medialist.get(i);
                SlideShowPage f = new SlideShowPage();
                pageFragmentList.add(f);
            }
        }
        // On a repeat init, the existing adapter is reused and given the new list. swapData then
        // notifies the pager, which rebuilds its pages because getItemPosition returns
        // POSITION_NONE.
        if(mAdapter == null)
            mAdapter = new SlideShowPageAdapter(getSupportFragmentManager(), pageFragmentList);
        else
            mAdapter.swapData(pageFragmentList);

        mPager.setAdapter(mAdapter);
        // The pager jumps to the stored current page, which is 0 before any selection.
        mPager.setCurrentItem(mCurrentPage);
        return true;
    }

    protected class SlideShowPageAdapter extends FragmentStatePagerAdapter {
        List<SlideShowPage> mFragmentList;

        public SlideShowPageAdapter(FragmentManager fm, List<SlideShowPage> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void swapData(List<SlideShowPage> fragmentList) {
            mFragmentList = fragmentList;
            notifyDataSetChanged();
        }

        public SlideShowPage getSlideShowPage(int index) {
           return mFragmentList.get(index);
        }

        /**
         * The pager calls this only for positions below getCount, so mPageCount and medialist are
         * set by then. The returned fragment always comes from the subclass's createPage.
         */
        public SlideShowPage getItem(int position) {
            int i = position % mPageCount;
            MediaItem mediaItem = medialist.get(i);
            SlideShowPage Page = getSlideShowPage(position);
            SlideShowPage frag = createPage(position);
            return frag;
        }

        public int getCount() {
            if(mFragmentList.size() == 1){
                return 1;
            }
            return mFragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // An IllegalStateException from the base removal is printed and swallowed, so the
            // pager keeps running.
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone, so each notifyDataSetChanged
            // destroys all pages and recreates them through getItem.
            return POSITION_NONE;
        }

    }

}
