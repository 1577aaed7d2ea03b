/*
 * Lets the user pick a date within an issue's volume range on three linked wheels for year, month
 * and day, and returns it to the caller as a yyyyMMdd string under the "select" extra with
 * RESULT_OK. The issue arrives as the serialized "issue" extra, and without it the activity
 * finishes at once. Ranges cascade: updateYears fills the years and calls updateMonths, which
 * fills the months and calls updateDays, so rebuilding one wheel also rebuilds the wheels below
 * it. Scrolling a wheel also swaps the preview image to the cover URL for the newly chosen date.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.ct.app.AppException;
import tw.com.ct.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageSummaryVO;

public class DateWheelActivity extends Activity {

	WheelView _wheelyear;
	WheelView _wheelmonth;
	WheelView _wheelday;

	/**
	 * These arrays run parallel to the wheel items: index i on a wheel maps to the int at index i
	 * here, and that int is used to build the selected date.
	 */
	int[] _years;
	int[] _months;
	int[] _days;

	ImageButton _btnSubmit;
	ImageView _imgIssue;

	private IssueVO _issue = null;

	/**
	 * Bounds of the selectable range, parsed in init from the issue's volume-list start and end
	 * dates. They limit the first and last year and month.
	 */
	private Calendar _start;

	private Calendar _end;

	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_wheel);
		// Preview images are cached neither in memory nor on disk, so every date change loads the
		// cover again.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(false)
				.build();
		// init must succeed before setHandlers and the update calls, because those use the views
		// and the _start and _end values that init sets.
		if (!init())
			finish();
		else {
			setHandlers();
			updateYears();
			updateMonths();
			updateDays();
		}
	}

	/**
	 * 初始化物件與變數
	 * 
	 * @return
	 */
	private boolean init() {
        if (!loadBundleData()) {
            return false;
        }
        _imgIssue = findViewById(R.id.imgIssue);
        // The issue's own cover is the first preview, routed through MyApp.toContentCacheURL with
        // the product id and issue date.
        ImageLoader.getInstance().displayImage(MyApp.toContentCacheURL(_issue.getCover(), _issue.getProductID(), _issue.getDate()), _imgIssue, options);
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

	public void onClose(View v) {

		finish();
	}

	public void onNothing(View v) {

	}

	private void setHandlers() {

	    	_btnSubmit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The year goes in as it is, and the month and day are zero-padded to two digits,
				// so 2021, 6, 5 gives "20210605".
				String select = "";
				select += _years[_wheelyear.getCurrentItem()];
				select += String
						.format("%02d",
								_months[_wheelmonth.getCurrentItem()]);

				select += String.format("%02d",
						_days[_wheelday.getCurrentItem()]);

				// The launching intent is reused, so the caller gets its original extras back
				// along with "select".
				Intent intent = getIntent();
				intent.putExtra("select", select);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				// Wheels are told apart by view id. A year change rebuilds the months and, through
				// updateMonths, the days. A month change rebuilds the days, and any other wheel is
				// the day wheel and only moves.
				if (wheel.getId() == R.id.year) {
					_wheelyear.setCurrentItem(wheel.getCurrentItem(), true);
					updateMonths();
					Logger.d("OnWheelScrollListener", "Year");
				} else if (wheel.getId() == R.id.month) {
					_wheelmonth.setCurrentItem(wheel.getCurrentItem(), true);
					updateDays();
					Logger.d("OnWheelScrollListener", "Month");
				} else {
					_wheelday.setCurrentItem(wheel.getCurrentItem(), true);

				}

				String select = "";
				select += _years[_wheelyear.getCurrentItem()];
				select += String
						.format("%02d",
								_months[_wheelmonth.getCurrentItem()]);

				select += String.format("%02d",
						_days[_wheelday.getCurrentItem()]);
				

				// The cover URL template has its "YYYYMMDD" placeholder replaced by the selected
				// date, such as "20210605", before the preview is reloaded.
				String url = _issue.getCoverURL().replace("YYYYMMDD", select);
				ImageLoader.getInstance().displayImage(MyApp.toContentCacheURL(url, _issue.getProductID(), _issue.getDate()), _imgIssue, options);
								
			}
		};

		_wheelmonth.addScrollingListener(scrollListener);
		_wheelyear.addScrollingListener(scrollListener);
		_wheelday.addScrollingListener(scrollListener);
	}

	/**
	 * 處理該頁的 bundle 傳遞過來的物件
	 * 
	 * @return 回傳 true 代表成功得到需要的物件，否則回傳 false
	 */
	private boolean loadBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_issue = (IssueVO) bundle.getSerializable("issue");
			if (_issue != null)
				return true;
		}
		return false;
	}

	private void updateYears() {
		// Example: a range from 2019 to 2021 gives size 3 and _years = {2019, 2020, 2021}, each
		// labelled with 年. The wheel then starts on the last, latest year.
		int size = _end.get(Calendar.YEAR) - _start.get(Calendar.YEAR) + 1;
		if (size > 0) {
			_years = new int[size];
			String[] sy = new String[size];
			for (int i = 0; i < size; i++) {
				_years[i] = _end.get(Calendar.YEAR) - (size - i - 1);
				sy[i] = _years[i] + "年";
			}

            _wheelyear.setViewAdapter(new DateArrayAdapter(this, sy,0));
            _wheelyear.setCurrentItem(_years.length - 1);
        }

		updateMonths();
	}

	private void updateMonths() {
		int start = 1;
		int end = 12;
		// Only the first year is cut at the start month and only the last year at the end month.
		// Calendar months are zero-based, hence the +1. A range from March 2019 to June 2021 gives
		// 3–12 for 2019, 1–12 for 2020 and 1–6 for 2021, and a range inside one year applies both
		// limits.
		if (_wheelyear.getCurrentItem() == 0) {
			start = _start.get(Calendar.MONTH) + 1;
		}
		if (_wheelyear.getCurrentItem() == _years.length - 1) {
			end = _end.get(Calendar.MONTH) + 1;
		}
		_months = new int[end - start + 1];
		String[] sm = new String[end - start + 1];
		int j = start;
		for (int i = 0; i < _months.length; i++) {
			_months[i] = j;
			sm[i] = _months[i] + "月";
			j++;
		}
        _wheelmonth.setViewAdapter(new DateArrayAdapter(this, sm,0));
        // The month wheel resets to its last entry, so a year change selects the latest allowed
        // month and then, through updateDays, the latest allowed day.
        _wheelmonth.setCurrentItem(_months.length - 1);
        updateDays();

	}

	void updateDays() {

		Calendar calendar = Calendar.getInstance();
		// 先設為1日，避免月份天數不足時跳到下個月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, _years[_wheelyear.getCurrentItem()]);
		calendar.set(Calendar.MONTH, _months[_wheelmonth.getCurrentItem()] - 1);

		int start = 1;
		// The last day comes from the chosen month's real length, such as 29 for February 2020.
		// Only the very first month of the range starts at the start day, and only the very last
		// month ends at the end day.
		int end = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (_wheelyear.getCurrentItem() == 0
				&& _wheelmonth.getCurrentItem() == 0) {
			start = _start.get(Calendar.DAY_OF_MONTH);
		}
		if (_wheelyear.getCurrentItem() == _years.length - 1
				&& _wheelmonth.getCurrentItem() == _months.length - 1) {
			end = _end.get(Calendar.DAY_OF_MONTH);
		}
		_days = new int[end - start + 1];
		String sd[] = new String[end - start + 1];
		int j = start;
		for (int i = 0; i < _days.length; i++) {
			_days[i] = j;
			sd[i] = _days[i] + "日";
			j++;
		}

        _wheelday.setViewAdapter(new DateArrayAdapter(this, sd,0));
        // The day wheel resets to the latest allowed day of the newly built range.
        _wheelday.setCurrentItem(_days.length - 1);

    }

	private static String toContentCacheURL(String url, String pid, String date) {
		if (url.startsWith("http://")) {
			return "content://tw.com.ct.provider.temp/" + pid + "/" + date
					+ "/" + url.substring(7);

		}

		return "content://tw.com.ct.provider.temp/" + pid + "/" + date + "/"
				+ url;
	}




	/**
	 * Wheel adapter that draws the labels as 24-size sans-serif text.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			setTextSize(24);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * kankan.wheel.widget.adapters.AbstractWheelTextAdapter#configureTextView
		 * (android.widget.TextView)
		 */
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

	}
	
	/**
	 * Background task that loads the page summary for the selected date through the controller,
	 * then shows the first page's image as the preview on the UI thread. A failed load leaves
	 * imgUrl null and the preview unchanged.
	 */
	private class ChangeThumbTask extends AsyncTask<Void, Void, Void> {

		String imgUrl = null;
		
		@Override
		protected Void doInBackground(Void... arg0) {
			String select = "";
			select += _years[_wheelyear.getCurrentItem()];
			select += String
					.format("%02d",
							_months[_wheelmonth.getCurrentItem()]);

			select += String.format("%02d",
					_days[_wheelday.getCurrentItem()]);
			
			try {
				PageSummaryVO summary =MyApp.getController().loadSummary(DateWheelActivity.this, _issue, select);
				if(summary != null)
					imgUrl = summary.getPages().get(0).getPageImg();
			} catch (AppException e) {
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(imgUrl != null)
			{
				ImageLoader.getInstance().displayImage(MyApp.toContentCacheURL( imgUrl, _issue.getProductID(), _issue.getDate()), _imgIssue, options);
			}
		}
	}
}
