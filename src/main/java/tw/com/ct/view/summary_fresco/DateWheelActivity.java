/*
 * Lets the user pick a year, month and day on three linked wheels bounded by the issue's start and
 * end dates, shows the cover for the chosen date, and returns that date as a yyyyMMdd string in
 * the "select" extra. onCreate loads the "issue" extra and fills the year wheel. Each change to
 * the year or month rebuilds the wheels below it, so their lists are cut to the range. Cover URLs
 * already shown are kept in a list that is read from a per-issue, per-day file and written back to
 * it, split and joined on "|". Submit, close and back all write that list before finishing.
 */
package tw.com.ct.view.summary_fresco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.FrescoUtils;
import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;
import tw.com.ct.data.IssueVO;
import tw.com.ct.util.Logger;

public class DateWheelActivity extends Activity{

	/**
	 * Set from the "issue" extra. init, the scroll listener and the file name all read it, so it
	 * must be non-null before any of them run.
	 */
	private IssueVO _issue = null;
	
	/*----------------------------UI----------------------------*/
	WheelView _wheelyear;
	WheelView _wheelmonth;
	WheelView _wheelday;
	
	/**
	 * Index i of _years, _months and _days holds the number shown at item i of the matching wheel,
	 * so getCurrentItem() indexes these arrays to build the date.
	 */
	int[] _years;
	int[] _months;
	int[] _days;
	
	ImageButton _btnSubmit;
	
	SimpleDraweeView _imgIssue;
	/**
	 * Built in checkFile2CoverUrlList from the issue name and today's yyyyMMdd, so the cover list
	 * is stored in a new file each day.
	 */
	private String savedFileName;
	private Context mContext;
	
	/**
	 * Cover URLs already displayed, with each URL kept once. It is seeded from savedFileName and
	 * saved back on exit.
	 */
	private ArrayList<String> mCoverUrlList;

	// 日期確定範圍
	private Calendar _start;
	/**
	 * Inclusive bounds parsed from the issue's volume list. They clip the months of the first and
	 * last year and the days of the first and last month.
	 */
	private Calendar _end;
	
	//--------------------------------------------------------------------------------------------------
    // Base
    //--------------------------------------------------------------------------------------------------    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 設定布局檔
		setContentView(R.layout.date_wheel);
		mContext = this;
				
        // init fails when there are no extras or no issue. Finishing and returning here keeps the
        // wheel updates below from reading null fields.
        if( !init() )
        {
        	finish();
        	return;
        }

        setHandlers();
        // The order matters because each update reads the current items of the wheels above it.
        updateYears();
        updateMonths();
        updateDays();
	}
	
	private boolean init()
	{
		if( !loadBundleData() )
			return false;
		
		//儲存使用到的Cover到cache file內
		checkFile2CoverUrlList();
		
		//先設定第一張封面
		_imgIssue = findViewById(R.id.imgIssue);
		setFresoDisplay(_imgIssue, _issue.getCover());
						
		// 確定 UI 內容
        _wheelyear = findViewById(R.id.year);
        _wheelmonth = findViewById(R.id.month);
        _wheelday = findViewById(R.id.day);
        
        _btnSubmit = findViewById(R.id.btnSubmit);
        
        _start = Calendar.getInstance();
        _end = Calendar.getInstance();
        
        _start.setTime(Config.parseDate(_issue.getVolist().getStartDate()));
        _end.setTime(Config.parseDate(_issue.getVolist().getEndDate()));
        
		return true;
	}

	/************************將每一張不同大小的封面存到檔案中 *************************/
	private void checkFile2CoverUrlList() {
		mCoverUrlList = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String toDay = sdf.format(new Date());
		// The name takes the form Fresco-DateWheel-<issue name>-<today as yyyyMMdd>.
		savedFileName = "Fresco-DateWheel-"+_issue.getName()+"-"+toDay;
		if( MyApp.isHaveFile(savedFileName) ){
			String inputString = null;
			try {
				inputString = MyApp.readFile(savedFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if( inputString != null ){
				// The pipe is escaped because split takes a regular expression.
				String[] inputAry = inputString.split("\\|");
				if( inputAry != null &&  inputAry.length > 0 ){
					for( String s : inputAry ){
						mCoverUrlList.add(s);
					}
				}
			}
		}
		
	}
	
	private void saveCoverUrlAry2File() {
		// An empty list writes nothing, so any existing file is left as it was.
		if( mCoverUrlList != null && mCoverUrlList.size() > 0 ){
			//save mCoverUrlList into file--------start
			String[] aryFileNames = new String[mCoverUrlList.size()];
			aryFileNames = mCoverUrlList.toArray(aryFileNames);
			String savedStr = MyApp.JoinString(aryFileNames,"|");
			MyApp.saveFile(savedFileName,savedStr);
			//save mCoverUrlList into file--------end
		}
	}
	
	/**
	 * The same URL is loaded in both branches. The loop only decides whether coverUrl is new and
	 * must be appended, which keeps each URL in the list once.
	 */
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
	
	public void onClose(View view) {
		saveCoverUrlAry2File();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		saveCoverUrlAry2File();
		finish();
	}
	
	
	public void onNothing(View view) {
	}
	
	private void setHandlers()
	{
		_btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveCoverUrlAry2File();
				// The month and day are zero-padded to two digits. For example, month 3 and day 7
				// give "0307" after the four-digit year.
				String selectedDate = _years[_wheelyear.getCurrentItem()]+""+
						 String.format("%02d",_months[_wheelmonth.getCurrentItem()])+ 
						 String.format("%02d",_days[_wheelday.getCurrentItem()]);
				Intent intent = getIntent();
				intent.putExtra("select", selectedDate); 
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	private boolean loadBundleData()
	{
		Bundle extras = getIntent().getExtras();
		if( extras == null )
			return false;		

		// 讀 Issue 資料
    	_issue = (IssueVO)extras.getSerializable("issue");    	 
    	if( _issue == null )
    		return false;
    	else
    		return true;    	
	}
	
	private void updateYears() {
		// Counts the years inclusively. If the end year is two after the start year, count is 3.
		int count = _end.get(Calendar.YEAR)-_start.get(Calendar.YEAR)+1;
		if( count > 0 ) {
			_years = new int[count];
			String[] years = new String[count];
			for( int i=0; i<count; i++ ) {
				// Fills in ascending order: i = count-1 gives the end year, and i = 0 gives the
				// end year minus count-1, which is the start year.
				_years[i] = _end.get(Calendar.YEAR)-(count-i-1);
				years[i] = _years[i]+"年";
			}
			initWheelViewContent(years,_wheelyear);
			// Defaults to the last item, which is the end year.
			_wheelyear.setCurrentItem(_years.length-1);
		}
		
		updateMonths();
	}
	
	/**
	 * One listener serves all three wheels, which it tells apart by view id; any wheel that is not
	 * the year or month wheel is treated as the day wheel. After the cascading update, it reads
	 * all three wheels and puts the date in place of YYYYMMDD in the cover URL template.
	 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}
		public void onScrollingFinished(WheelView wheel) {			
			if(wheel.getId()==R.id.year){
				int yearNum = wheel.getCurrentItem();
				_wheelyear.setCurrentItem(yearNum, true);
				// Rebuilding the months also rebuilds the days, and both reset to their last item.
				updateMonths();
				Logger.d("OnWheelScrollListener", "Year");
			}else  if(wheel.getId()==R.id.month){
				int monthNum = wheel.getCurrentItem();
				_wheelmonth.setCurrentItem(monthNum, true);
				updateDays();
				Logger.d("OnWheelScrollListener", "Month");
			}else{
				int dayNum = wheel.getCurrentItem();
				_wheelday.setCurrentItem(dayNum, true);
			}
			
			//update cover display
        	String yearNum = _years[_wheelyear.getCurrentItem()]+"";  
        	String monthNum = String.format("%02d",_months[_wheelmonth.getCurrentItem()]);
        	String dayNum = String.format("%02d",_days[_wheelday.getCurrentItem()]);
        	String selectedDate = yearNum+monthNum+dayNum;
        	String coverUrl = _issue.getCoverURL().replace("YYYYMMDD", selectedDate);
        	setFresoDisplay(_imgIssue, coverUrl);
		}
	};
	
	private void updateMonths() {
		// Calendar.MONTH is zero-based, hence the +1. The first year starts at _start's month, the
		// last year ends at _end's month, and other years run from 1 to 12; when there is only one
		// year, both bounds apply. For example, a start month index of 2 gives 3.
		int start = _wheelyear.getCurrentItem()==0?_start.get(Calendar.MONTH)+1:1;
		int end = _wheelyear.getCurrentItem()==_years.length-1?_end.get(Calendar.MONTH)+1:12;
		int count = end-start+1;
		
		_months = new int[count];
		String[] months = new String[count];
		
		for( int i=0; i<_months.length; i++ ) {
			_months[i] = start;
			months[i] = _months[i]+"月";
			start++;
		}
		
		initWheelViewContent(months,_wheelmonth);
		// Selects the last month, then rebuilds the days for it.
		_wheelmonth.setCurrentItem(_months.length-1);
		
		updateDays();
	}
	
	void updateDays() {
		Calendar newCal = Calendar.getInstance();
		// start at day 1 so the month does not roll over on the 29th-31st
		newCal.set(Calendar.DAY_OF_MONTH, 1);
		newCal.set(Calendar.YEAR, _years[_wheelyear.getCurrentItem()]);
		// The wheel holds months as 1 to 12, so 1 is subtracted to get Calendar's zero-based
		// month.
		newCal.set(Calendar.MONTH, _months[_wheelmonth.getCurrentItem()]-1);
		// Gives the length of the selected month, for example 29 for February in a leap year.
		int maxDate = newCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// The start day comes from _start only when both the first year and the first month are
		// selected. The end day comes from _end only when both the last year and the last month
		// are selected; otherwise it is the month's length.
		int start = _wheelyear.getCurrentItem()==0&&_wheelmonth.getCurrentItem()==0?_start.get(Calendar.DAY_OF_MONTH):1;
		int end = _wheelyear.getCurrentItem()==_years.length-1&&_wheelmonth.getCurrentItem()==_months.length-1?_end.get(Calendar.DAY_OF_MONTH):maxDate;
		int count = end-start+1;
		
		_days = new int[count];
		String[] days = new String[count];
		for( int i=0; i<_days.length; i++ ) {
			_days[i] = start;
			days[i] = _days[i]+"日";
			start++;
		}
		
		initWheelViewContent(days,_wheelday);
		_wheelday.setCurrentItem(_days.length-1);
	}
	
	/**
	 * Replaces the wheel's adapter with one built from the labels, applies the text size, shows 5
	 * rows and attaches scrollListener.
	 */
	public void initWheelViewContent(String[] input_num, WheelView wheelView) {
		ArrayWheelAdapter<String> popItemsAdapter = new ArrayWheelAdapter<String>(
				mContext, input_num);
		wheelView.setViewAdapter(popItemsAdapter);
		setWheelViewTextSize(wheelView);
		wheelView.setVisibleItems(5);
		wheelView.addScrollingListener(scrollListener);
	}
	
	public void setWheelViewTextSize(WheelView input_wheel){
		TextView textView = new TextView(mContext);
		textView.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
		ArrayWheelAdapter popItemsAdapter = (ArrayWheelAdapter) input_wheel
				.getViewAdapter();
		// Uses three quarters of the small text appearance's size in pixels, capped at 20. For
		// example, 28 becomes 21 and is then capped to 20.
		int postDefSize = (int) ((textView.getTextSize() * 3) / 4);
		if ( postDefSize > 20)
			postDefSize = 20;
		popItemsAdapter.setTextSize(postDefSize);
		
	}

}
