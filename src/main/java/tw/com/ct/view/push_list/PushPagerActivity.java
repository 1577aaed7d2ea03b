/*
 * Shows push items one per page in a swipeable pager, built from a JSON array string passed in the
 * launching intent, and starts at the page named by the "selPos" extra. Init parses the intent
 * into list_Push and sets the font size, and ProcEvent then builds one PushItemPage fragment per
 * item and attaches the adapter, so Init must run first. The static context, page index, adapter
 * and fragment list are shared so that the static navigation and cleanup helpers can reach the
 * running screen.
 */
package tw.com.ct.view.push_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.PushListModel;
import tw.com.ct.view.issue.Issue2;

public class PushPagerActivity extends FragmentActivity {

	private static final String LOGTAG = "PushPagerActivity";
	/**
	 * Static and set in onCreate to the latest instance; returnPervious and returnHome cast it to
	 * Activity in order to finish it.
	 */
	private static Context mContext;
	/**
	 * Static so returnPervious can read it; it is set from "selPos" and then updated on every page
	 * change.
	 */
	protected static int mCurrentPage;
	protected int mPageCount;

	protected String mStrJsAry;
	protected JSONArray mJsAryResult;
	protected int mFontSize;
	private int mDefaultFontSize;
	private int mMaxFontSize;
	private int mMinFontSize;

	private ViewPager mViewPager;
	private PushItemPage mCurrPage;
	/**
	 * Static adapter that outlives an instance; onCreate reuses it through swapData when it is
	 * still set, and onDestroy and clearPageWebBrowser reset it to null.
	 */
	protected static PushPageAdapter mAdapter;
	static List<PushItemPage> pageFragmentList = null;
	public List<PushListModel> list_Push = null;
	private ImageView mImgBack;
	private TextView tv_PageName;
	private PushListModel selItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		// remove old fragment
		if (mCurrPage != null) {
			getSupportFragmentManager().beginTransaction().remove(mCurrPage).commit();
			Log.e(LOGTAG, "Remove the Current Page onCreate");
		}

		setContentView(R.layout.activity_push_pager);
		Init();
		ProcEvent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(LOGTAG, "onPause()");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(LOGTAG, "onStop()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(LOGTAG, "onDestroy()");
		initListData();
		if (mAdapter != null) {
			mViewPager.removeAllViews();
			mAdapter = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void Init() {
		list_Push = new ArrayList<PushListModel>();

		// 獲取設定的字型大小, 預設字型大小依螢幕大小而定
		int ds_type = MyApp.getDeviceSizeType(this);
		// For example, an xlarge screen gives a default size of 16, which applies when no
		// "font_size" setting is saved.
		if (ds_type >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			mDefaultFontSize = 16;
			mMaxFontSize = 20;
			mMinFontSize = 12;
		} else if (ds_type == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			mDefaultFontSize = 14;
			mMaxFontSize = 18;
			mMinFontSize = 10;
		} else {
			mDefaultFontSize = 12;
			mMaxFontSize = 16;
			mMinFontSize = 8;
		}
		mFontSize = MyApp.getIntSetting("font_size", mDefaultFontSize);

		if (getIntent() != null) {
			String position = getIntent().getStringExtra("selPos");
			if (position != null) {
				// The extra arrives as a string; a non-numeric value makes parseInt throw
				// NumberFormatException.
				mCurrentPage = Integer.parseInt(position);
			} else {
				mCurrentPage = 0;
			}

			mStrJsAry = getIntent().getStringExtra("strJsAry");
			if (mStrJsAry != null) {
				try {
					mJsAryResult = new JSONArray(mStrJsAry);

					if (list_Push != null) {
						initListData();
					}
					for (int i = 0; i < mJsAryResult.length(); i++) {
						// Entries that are not objects, or that newInstance turns into null, are
						// skipped, so mPageCount can be smaller than the JSON array length.
						PushListModel item = PushListModel.newInstance(mJsAryResult.optJSONObject(i));
						if (item != null) {
							list_Push.add(item);
						}
					}
					// If parsing fails, mPageCount stays 0 and the list stays empty, so ProcEvent
					// skips the pager setup entirely.
					mPageCount = list_Push.size();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		mViewPager = findViewById(R.id.pager_push);
		mImgBack = findViewById(R.id.img_push_back);
		tv_PageName = findViewById(R.id.tv_page_name);
	}

	private void ProcEvent() {
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPageWebBrowser();
				returnPervious();
			}
		});

		// 切換頁面時更新目前頁面與選取的項目
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				mPageCount = list_Push.size();
				// With five items, position 3 maps to 3; the modulo keeps the index within
				// list_Push.
				mCurrentPage = position % mPageCount;
				selItem = list_Push.get(mCurrentPage);
				// Uses the raw position, which matches the fragment list because getCount equals
				// its size.
				mCurrPage = pageFragmentList.get(position);
			}

		});

		// A fresh list holds one fragment per parsed item, in the same order as list_Push.
		pageFragmentList = new ArrayList<PushItemPage>();
		if (list_Push != null && list_Push.size() > 0) {
			for (int i = 0; i < list_Push.size(); i++) {
				PushItemPage page = new PushItemPage();
				pageFragmentList.add(page);
			}

			if (mAdapter == null) {
				mAdapter = new PushPageAdapter(getSupportFragmentManager(), pageFragmentList);
			} else {
				mAdapter.swapData(pageFragmentList);
			}

			// 設定字型大小
			for (int i = 0; i < mPageCount; i++) {
				// 跟取得該頁已經存在的ItemFragment
				if (mAdapter.getPushContentPage(i) != null) {
					// 通知(呼叫) ItemFragment 進行修改
					mAdapter.getPushContentPage(i).setFontSize(mFontSize);
				}
			}

			// The adapter is attached only after the font size has been pushed to the existing
			// fragments.
			mViewPager.setAdapter(mAdapter);

			// 設定從第幾頁開始
			mViewPager.setCurrentItem(mCurrentPage);
			// selPos must lie within 0 to size minus 1, otherwise this get throws.
			selItem = list_Push.get(mCurrentPage);
		}
	}

	private void initListData() {
		if (list_Push.size() > 0) {
			list_Push.clear();
			// Clears the old list and then replaces it with a new one; an empty list is left
			// untouched.
			list_Push = new ArrayList<PushListModel>();
		}
	}

	/**
	 * Inner Class: PushPageAdapter extends FragmentStatePagerAdapter
	 */
	protected class PushPageAdapter extends FragmentStatePagerAdapter {

		int curPos = 0;

		List<PushItemPage> mFragmentList;

		public PushPageAdapter(FragmentManager fm, List<PushItemPage> list) {
			super(fm);
			mFragmentList = list;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void swapData(List<PushItemPage> list) {
			mFragmentList = list;
			notifyDataSetChanged();
		}

		public PushItemPage getPushContentPage(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public PushItemPage getItem(int position) {
			// Sets the font size and loads the item into the prebuilt fragment at the same index,
			// so the pager always receives the same fragment instances rather than new ones.
			int pos = position % mPageCount;

			PushListModel item = list_Push.get(pos);
			PushItemPage page = mFragmentList.get(pos);
			page.setFontSize(mFontSize);
			page.load(PushPagerActivity.this, item, pos);

			return page;
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// An IllegalStateException raised while the superclass removes the page is printed
				// and swallowed, and the pager carries on.
				super.destroyItem(container, position, object);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// 回傳 POSITION_NONE, 讓 Adapter 刷新時重建所有頁面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearPageWebBrowser();
			returnPervious();
		}

		// The key still reaches the superclass after navigation has started.
		return super.onKeyUp(keyCode, event);
	}

	public static void returnPervious() {
		Activity atv = (Activity) mContext;
		Intent intent = new Intent(mContext, PushListActivity.class);
		// Hands the current page back as a string under "curPos"; CLEAR_TOP brings the list screen
		// forward by clearing the activities stacked above it.
		intent.putExtra("curPos", String.valueOf(mCurrentPage));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);

		atv.finish();
	}

	public static void returnHome() {
		Activity atv = (Activity) mContext;
		Intent intent = new Intent(mContext, Issue2.class);
		// SINGLE_TOP together with CLEAR_TOP reuses an Issue2 instance already at the top of the
		// stack instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);

		atv.finish();
	}

	public static void clearPageWebBrowser() {
		if (mAdapter != null) {
			if (pageFragmentList != null && pageFragmentList.size() > 0) {
				for (int i = 0; i < pageFragmentList.size(); i++) {
					// 跟取得該頁已經存在的ItemFragment
					if (mAdapter.getPushContentPage(i) != null) {
						// 通知(呼叫) ItemFragment 清除瀏覽器
						mAdapter.getPushContentPage(i).clearWebBrowser();
					}
				}
				// Emptying the shared list drops getCount to 0, so the notify that follows removes
				// every page.
				pageFragmentList.clear();
			}
			mAdapter.notifyDataSetChanged();
			// With the adapter null, the next onCreate builds a new one instead of calling
			// swapData.
			mAdapter = null;
		}
	}
}
