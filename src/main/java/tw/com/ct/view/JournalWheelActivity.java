/*
 * Lets the user pick one volume of an issue on a wheel and hands it back to the caller. The issue
 * arrives serialized under the "issue" extra; its volume strings fill the wheel, which starts on
 * the last entry, and the cover loads through MyApp's content cache URL. When scrolling stops, the
 * cover is reloaded from the cover URL with its YYYYMMDD placeholder replaced by the chosen
 * volume. Submit returns the volume in the "select" extra with RESULT_OK and closes.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.PageSummaryVO;

public class JournalWheelActivity extends Activity {


	// wheel view
	WheelView _wheeljournal;

	// UI
	ImageView _imgIssue;
	ImageButton _btnSubmit;

	private IssueVO _issue = null;

	/**
	 * Starts empty so the length checks below still hold when the issue has no volumes.
	 */
	String[] _listdata = new String[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journal_wheel);

		// init fails only when no issue was passed, and the activity then closes without setting a
		// result.
		if (!init()) {
			finish();
		}
		else {
			setHandlers();
		}
	}

	/**
	 * Gets previous activity data bundle
	 * 
	 * @return True if successful
	 */
	private boolean loadBundleData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			_issue = (IssueVO) b.getSerializable("issue");
			if (_issue != null)
				return true;
		}
		return false;
	}

	private boolean init() {
		// init data bundle
		if (!loadBundleData())
			return false;

		// init wheel view
		ArrayList<String> vols = _issue.getVolist().getVol();
		if (vols.size() > 0)
			_listdata = new String[vols.size()];

		for (int i = 0; i < vols.size(); i++) {
			_listdata[i] = vols.get(i);
		}
		_wheeljournal = findViewById(R.id.journal);
		_wheeljournal.setViewAdapter(new DateArrayAdapter(this, _listdata, 0));
		// Starts on the last volume, e.g. with three volumes index 2 is selected.
		_wheeljournal.setCurrentItem(_listdata.length - 1);

		_imgIssue = findViewById(R.id.imgIssue);
		ImageLoader.getInstance().displayImage(MyApp.toContentCacheURL(_issue.getCover(), _issue.getProductID(), _issue.getDate()), _imgIssue, MyApp.ImageOptions(0));

		_btnSubmit = findViewById(R.id.btnSubmit);

		return true;
	}

	public void onClose(View v) {
		finish();
	}

	public void onNothing(View v) {
		return;
	}

	private void setHandlers() {
		_btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no volumes the result carries a null selection instead of indexing the
				// empty array.
				String select = _listdata.length > 0 ? _listdata[_wheeljournal.getCurrentItem()] : null;
				// Reuses the launching intent, so the returned data still holds the original
				// extras such as "issue".
				Intent intent = getIntent();
				intent.putExtra("select", select);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		OnWheelScrollListener datelistener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				// Re-setting the item with animation snaps the wheel onto the entry it settled on.
				_wheeljournal.setCurrentItem(wheel.getCurrentItem(), true);
				String select = _listdata[_wheeljournal.getCurrentItem()];
				// The selected volume string is substituted for YYYYMMDD in the cover URL, and the
				// result is mapped through the content cache with the issue's product id and date.
				ImageLoader.getInstance().displayImage(
						MyApp.toContentCacheURL(_issue.getCoverURL().replace("YYYYMMDD", select), _issue.getProductID(), _issue.getDate()), _imgIssue,
						MyApp.ImageOptions(0));
			}
		};
		_wheeljournal.addScrollingListener(datelistener);

	}

	/**
	 * Shows the volume strings in sans-serif text of size 24.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		// Constructor
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			setTextSize(24);
		}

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
	 * Loads the summary for the selected volume off the UI thread and shows its first page image
	 * as the thumbnail; an AppException or a null summary leaves the thumbnail unchanged.
	 */
	private class ChangeThumbTask extends AsyncTask<Void, Void, Void> {

		String imgUrl = null;

		@Override
		protected Void doInBackground(Void... arg0) {

			String select = _listdata[_wheeljournal.getCurrentItem()];
			try {
				PageSummaryVO pageSummary = MyApp.getController().loadSummary(JournalWheelActivity.this, _issue, select);

				if (pageSummary != null) {
					imgUrl = pageSummary.getPages().get(0).getPageImg();
				}

			}
			catch (AppException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (imgUrl != null) {
				ImageLoader.getInstance().displayImage(MyApp.toContentCacheURL(imgUrl, _issue.getProductID(), _issue.getDate()), _imgIssue, MyApp.ImageOptions(0));
			}
		}
	}

}
