/*
 * Lets the user pick one entry from the issue's volume list on a single wheel, shows its cover,
 * and returns the chosen string as the "select" extra. init copies the volume list into _listdata,
 * selects the last entry and loads the issue's cover. When scrolling stops, the chosen entry
 * replaces YYYYMMDD in the cover URL template, and the result is passed through
 * MyApp.toContentCacheURL before display. As in the date picker, the cover URLs shown are kept in
 * a list that is read from a per-issue, per-day file and written back on submit, close or back.
 */
package tw.com.ct.view.summary_fresco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;

public class JournalWheelActivity extends Activity {

	private IssueVO _issue = null;
	private String savedFileName;

	// UI
	WheelView _wheeljournal;
	SimpleDraweeView _imgIssue;
	ImageButton _btnSubmit;
	/**
	 * Wheel item i shows _listdata[i], so the wheel's current item indexes this array both on
	 * submit and on scroll.
	 */
	String[] _listdata;

	/**
	 * Cover URLs already displayed, with each kept once. After a scroll it holds the
	 * cache-converted URLs, not the raw template results.
	 */
	ArrayList<String> mCoverUrlList;

	// --------------------------------------------------------------------------------------------------
	// Base
	// --------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 設定布局檔
		setContentView(R.layout.journal_wheel);

		if (!init()) {
			finish();
			return;
		}

		setHandlers();
	}

	private boolean init() {
		if (!loadBundleData())
			return false;
		
		// init use WheelView
		ArrayList<String> vols = _issue.getVolist().getVol();
		_listdata = new String[vols.size()];
		for( int i=0;i<vols.size();i++ )	_listdata[i] = vols.get(i);
		_wheeljournal = findViewById(R.id.journal);
		WheelPicerAdapter adapter = new WheelPicerAdapter(this, _listdata, 0);
		_wheeljournal.setViewAdapter(adapter);
		// Starts on the last volume in the list.
		_wheeljournal.setCurrentItem(_listdata.length-1);
		
		//儲存使用到的Cover到cache file內
		checkFile2CoverUrlList();
		//先設定第一張封面
		_imgIssue = findViewById(R.id.imgIssue);
		setFresoDisplay(_imgIssue, _issue.getCover());
				
		// 確定 UI 內容
		_btnSubmit = findViewById(R.id.btnSubmit);

		return true;
	}

	public void onClose(View view) {
		saveCoverUrlAry2File();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		saveCoverUrlAry2File();
		finish();
	}
	

	/************************將每一張不同大小的封面存到檔案中 *************************/
	private void checkFile2CoverUrlList() {
		mCoverUrlList = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String toDay = sdf.format(new Date());
		// The prefix differs from the date picker's, so the two screens keep separate lists even
		// for the same issue on the same day.
		savedFileName = "Fresco-JournalWheel-" + _issue.getName() + "-" + toDay;
		if (MyApp.isHaveFile(savedFileName)) {
			String inputString = null;
			try {
				inputString = MyApp.readFile(savedFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (inputString != null) {
				String[] inputAry = inputString.split("\\|");
				if (inputAry != null && inputAry.length > 0) {
					for (String s : inputAry) {
						mCoverUrlList.add(s);
					}
				}
			}
		}

	}

	private void saveCoverUrlAry2File() {
		if (mCoverUrlList != null && mCoverUrlList.size() > 0) {
			// save mCoverUrlList into file--------start
			String[] aryFileNames = new String[mCoverUrlList.size()];
			aryFileNames = mCoverUrlList.toArray(aryFileNames);
			String savedStr = MyApp.JoinString(aryFileNames, "|");
			MyApp.saveFile(savedFileName, savedStr);
			// save mCoverUrlList into file--------end
		}
	}
	
	private void setFresoDisplay(SimpleDraweeView imgIssue,String coverUrl){
		if( mCoverUrlList != null  ){
			if( mCoverUrlList.size() > 0 ){
				for( String s : mCoverUrlList ){
					if( s.equals(coverUrl) ){
						FrescoUtils.LoadUrl(imgIssue, coverUrl, R.drawable.store_book_coverflow_shadow_2+"");
						return;
					}
				}
			}
			//if has not coverUrl then add it.
			mCoverUrlList.add(coverUrl);
		}	
		FrescoUtils.LoadUrl(imgIssue, coverUrl, R.drawable.store_book_coverflow_shadow_2+"");
	}
	
	

	public void onNothing(View view) {
	}

	private void setHandlers() {
		_btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCoverUrlAry2File();
				// Guards the empty list, in which case a null "select" extra is returned.
				String data = _listdata.length > 0 ? _listdata[_wheeljournal.getCurrentItem()] : null;
				Intent intent = getIntent();
				intent.putExtra("select", data);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		OnWheelScrollListener listener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Re-sets the wheel's current item with animation before the current item is read.
				_wheeljournal.setCurrentItem(wheel.getCurrentItem(), true);
				String data = _listdata[_wheeljournal.getCurrentItem()];
				// The volume string itself is put in place of the YYYYMMDD token, and the issue's
				// product id and date are passed to the cache conversion.
				String coverUrl = _issue.getCoverURL().replace("YYYYMMDD", data);
				String cacheUrl = MyApp.toContentCacheURL(coverUrl,_issue.getProductID(),_issue.getDate());
				setFresoDisplay(_imgIssue, cacheUrl);
			}
		};

		_wheeljournal.addScrollingListener(listener);

	}

	private boolean loadBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			return false;

		_issue = (IssueVO) extras.getSerializable("issue");
		if (_issue == null)
			return false;
		else
			return true;
	}

	/**
	 * Sets the item text to size 24 and a sans-serif typeface. getItem only delegates to the base
	 * adapter.
	 */
	private class WheelPicerAdapter extends ArrayWheelAdapter<String> {

		public WheelPicerAdapter(Context context, String[] items,
				int paddingWeek) {
			super(context, items);
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			View view = super.getItem(index, convertView, parent);
			return view;
		}
	}

}
