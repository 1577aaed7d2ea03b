/*
 * Shows an issue's pages as a pager (held by the base class) with a thumbnail gallery that mirrors
 * it, a top bar, and a preload progress readout. init binds the views once super.init succeeds.
 * Preload then queues every page image with ImageLoader, and this activity's loader callbacks turn
 * each finished or failed load into a percentage. The settings result drives ChangeIssueDateTask,
 * which swaps _summary and refreshes both adapters. A page click drives GoSectionTask, which loads
 * the section and either opens ASectionActivity or overlays a web view; the progress dialog in
 * _dialog is shared by onPageClicked, GoSectionTask and onResume.
 */
package tw.com.ct.view.summary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comscore.Analytics;
import com.comscore.UsagePropertiesAutoUpdateMode;
import tw.com.ct.app.AppException;
import tw.com.ct.comp.AWebView;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.app.tracking.AppTracker;
import tw.com.ct.config.Config;
import tw.com.ct.data.PageSummaryVO;
import tw.com.ct.data.PageVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.view.DateWheelActivity;
import tw.com.ct.view.HelpActivity;
import tw.com.ct.view.JournalWheelActivity;
import tw.com.BelreVex.BelreVexStr;
import tw.com.ct.view.section.ASectionActivity;

/**
 * 報紙本頁一覽畫面
 * 
 */
public class ASummaryActivity extends SummaryBaseActivity implements ImageLoadingListener
{

	private static final String	        LOGTAG	        = "ASummaryActivity";
	/**
	 * Preload type keys: IMAGE loads full page images, THUMB loads thumbnails.
	 */
	private static final String	        IMAGE	        = "image";
	private static final String	        THUMB	        = "thumb";
	/**
	 * True once the slide-in animation has ended and false once slide-out ends, so it keeps the
	 * old state while an animation runs.
	 */
	private boolean	                    _isTopbarIn;
	ViewGroup	                        _topbar;
	private ImageView	                _imgLogo;

	private ImageView	                _imgComplete;
	private ViewGroup	                _loProgress;

	private Gallery	                    _gallery;
	private ViewGroup	                _loSummaryGallery;
	private ImageAdapter	            _imageAdapter;

	private TextView	                _txtProgress;

	// 裝廣告
	private ImageButton	                mHome;
	private ImageButton	                mHelp;
	private ImageButton	                mNavList;
	private ImageButton	                mSetting;
	private RelativeLayout	            fr;
	/**
	 * Web overlay inflated in init, added to fr for DU/DV articles and removed by its close
	 * button.
	 */
	private View	                    mAdWebLayout;
	private AWebView	                mAdWebView;
	private ImageView	                close;

	/**
	 * Progress dialog shown while a section loads; null whenever none is showing, so onPageClicked
	 * never stacks a second one.
	 */
	private Dialog	                    _dialog;

	/**
	 * Preload progress: mTotal is the running percent, mAliquots each image's share rounded to two
	 * decimals, and mCount the number of loads finished so far.
	 */
	private float	                    mTotal			= 0;
	private float	                    mAliquots		= 0;
	private int	                        mCount			= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Preload runs only when init succeeded, since it needs _summary and the progress views.
		if (init())
		{
			Preload(IMAGE);
		}
		// Right-to-left issues start at the last pager item, as ChangeIssueDateTask also does when
		// it resets the pager.
		if (!mLeft2right)
		{
			mPager.setCurrentItem(mPageCount - 1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Views are looked up again and the preload restarts on every configuration change.
		if (init())
		{
			Preload(IMAGE);
		}

		// When mIsLandscape is set, two single pages map to one spread, so mCurrentPage 5 gives
		// ceil(2.5) = 3. Otherwise a spread maps back to a single page: 3 gives 5, and
		// left-to-right keeps 0 at 0.
		int selected = 0;
		if (mIsLandscape)
		{
			if (mLeft2right)
			{
				selected = (int) Math.ceil(mCurrentPage / 2.0);
			}
			else
			{
				selected = (int) Math.ceil(mCurrentPage / 2.0);
			}
		}
		else
		{
			if (mLeft2right)
			{
				selected = (mCurrentPage != 0) ? mCurrentPage * 2 - 1 : 0;
			}
			else
			{
				selected = mCurrentPage * 2 - 1;
			}
		}

		mPager.setCurrentItem(selected);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A resume that finds no issue re-runs init to rebuild the screen state.
		if (_issue == null)
		{
			init();
		}
		// Drops any progress dialog left over from a section load so it does not linger on return.
		if (_dialog != null)
		{
			_dialog.dismiss();
			_dialog = null;
		}
		// Reports foreground to comScore and keeps usage properties auto-updating with interval
		// 300 in both foreground and background.
		Analytics.notifyEnterForeground();
		Analytics.getConfiguration().setUsagePropertiesAutoUpdateInterval(300);
		Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(UsagePropertiesAutoUpdateMode.FOREGROUND_AND_BACKGROUND);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Analytics.notifyExitForeground();
	}

	public void onHelp(View v)
	{
		Intent intent = new Intent();
		// HelpActivity receives the layout to show under the "dest" key.
		intent.putExtra("dest", R.layout.help_summary);
		intent.setClass(this, HelpActivity.class);
		startActivity(intent);
	}

	public void nextPage(View v)
	{
		super.nextPage();
	}

	public void previousPage(View v)
	{
		super.previousPage();
	}

	@Override
	boolean init()
	{
		// All of the view binding below depends on super.init succeeding; on failure nothing is
		// bound here and false is returned.
		if (super.init())
		{
			_topbar = findViewById(R.id.topbar);
			_imgLogo = findViewById(R.id.imgLogo);
			_loProgress = findViewById(R.id.loProgress);
			_imgComplete = findViewById(R.id.imgComplete);
			_txtProgress = findViewById(R.id.txtProgress);

			mHome = findViewById(R.id.btnNavHome);
			mHelp = findViewById(R.id.btnHelp);
			mNavList = findViewById(R.id.btnNavList);
			mSetting = findViewById(R.id.btnSetting);

			fr = findViewById(R.id.frmPage);
			// Inflated without a parent; it stays detached until a DU/DV article is opened.
			mAdWebLayout = getLayoutInflater().inflate(R.layout.ad_webview, null);
			mAdWebView = mAdWebLayout.findViewById(R.id.ad_webview);
			close = mAdWebLayout.findViewById(R.id.webview_close);

			String imgUrl = Config.toContentCacheURL(MyApp.getController().getCurrentIssue().getPadLogo(),
			        "LOGO", "0");

			ImageLoader.getInstance().displayImage(imgUrl, _imgLogo);

			_loSummaryGallery = findViewById(R.id.summaryGallery);
			_gallery = findViewById(R.id.imgGallery);
			_imageAdapter = new ImageAdapter(this);
			_gallery.setAdapter(_imageAdapter);

			_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					if (mIsLandscape)
					{
						// two gallery items share one landscape page
						int targetPage;
						if (mLeft2right)
						{
							// Left-to-right, position 0 stands alone and later items pair up, so
							// positions 3 and 4 both give (3+1)/2 = (4+1)/2 = 2.
							targetPage = (position + 1) / 2;
						}
						else
						{
							// Right-to-left, position 3 gives 1, and position 0 gives (-1)/2,
							// which Java integer division truncates to 0.
							targetPage = (position - 1) / 2;
						}
						mPager.setCurrentItem(targetPage);
					}
					else
					{
						mPager.setCurrentItem(position);
					}
				}
			});

			int currentIndex = 0;
			if (mLeft2right)
			{
				currentIndex = 0;
			}
			else
			{
				// Right-to-left starts on the last gallery item, which getView reverses to page
				// index 0.
				currentIndex = _imageAdapter.getCount() - 1;
			}
			_gallery.setSelection(currentIndex);

			return true;
		}
		else
		{
			return false;
		}
	}

	// ======================================================================
	// click events
	// ======================================================================
	public void onHome(View v)
	{
		finish();
	}

	public void onSetting(View v)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("issue", _issue);
		bundle.putString("cachedate", _summary.getVersion());
		Intent intent = new Intent();
		// Newspapers pick a date on the date wheel and every other product type uses the journal
		// wheel; the choice comes back through onActivityResult.
		if (_issue.getProductType().equals("Newspaper"))
		{
			intent.setClass(this, DateWheelActivity.class);
		}
		else
		{
			intent.setClass(this, JournalWheelActivity.class);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	public void onNavList(View v)
	{
		// Gallery and ad view toggle together, each flipping between VISIBLE and INVISIBLE on its
		// own current state.
		_loSummaryGallery.setVisibility(_loSummaryGallery.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		mAdView.setVisibility(mAdView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only resultCode is checked and requestCode is ignored; a missing "select" extra does
		// nothing.
		switch (resultCode)
		{
		case RESULT_OK:
			String selectIssueDate = data.getStringExtra("select");

			if (selectIssueDate != null)
			{
				new ChangeIssueDateTask().execute(selectIssueDate);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Feeds the thumbnail gallery straight from _summary's page list, so it must be notified
	 * whenever _summary is replaced.
	 */
	private class ImageAdapter extends BaseAdapter
	{

		private Context	        _context	= null;
		private LayoutInflater	_inflater;

		public ImageAdapter(Context context)
		{
			_context = context;
			_inflater = LayoutInflater.from(_context);
		}

		public int getCount()
		{
			return _summary.getPages().size();
		}

		public Object getItem(int index)
		{
			return _summary.getPages().get(index);
		}

		public long getItemId(int index)
		{
			return index;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Right-to-left flips the index: with 10 pages, position 0 shows page 9 and position 9
			// shows page 0.
			if (!mLeft2right)
			{
				position = getCount() - position - 1;
			}

			ViewHolder holder;
			// Recycled views reuse the ViewHolder stored in their tag, so findViewById runs only
			// on first inflation.
			if (convertView == null)
			{
				convertView = _inflater.inflate(R.layout.summary_gallery_item, null);
				holder = new ViewHolder();

				holder.txtTitle = convertView.findViewById(R.id.txtTitle);
				holder.imgView = convertView.findViewById(R.id.imgView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			PageVO page = _summary.getPages().get(position);
			ImageLoader.getInstance().displayImage(page.getThumbImg(), holder.imgView);
			// The title is the page number with the page name appended, or the number alone when
			// the name is null.
			holder.txtTitle.setText(page.getPageNo() + (page.getPageName() == null ? "" : page.getPageName()));

			return convertView;
		}
	}

	private static class ViewHolder
	{
		TextView	txtTitle;
		ImageView	imgView;
	}

	/**
	 * Loads the summary for a chosen issue date off the UI thread and hands any failure as an
	 * AppException to onPostExecute, which shows it.
	 */
	private class ChangeIssueDateTask extends AsyncTask<String, Void, AppException>
	{

		/**
		 * Set only on success; onPostExecute reads it only when no exception came back.
		 */
		private PageSummaryVO	newSummary;

		@Override
		protected AppException doInBackground(String... params)
		{
			AppException result = null;

			try
			{
				// 取得summary資料
				PageSummaryVO summary = MyApp.getController().loadSummary(ASummaryActivity.this, _issue, params[0]);

				if (summary != null)
				{
					newSummary = summary;

					// Newspapers report a source date reformatted from yyyyMMdd to yyyy-MM-dd,
					// which needs at least eight characters; other products report the summary
					// version.
					if (_issue.getProductType().equals("Newspaper"))
					{
						String date = _issue.getDate().substring(0, 4) + "-" + _issue.getDate().substring(4, 6) + "-" + _issue.getDate().substring(6, 8);
						new BelreVexStr(ASummaryActivity.this, _issue.getProductID(), "SourceDate", date).send();
					}
					else
					{
						new BelreVexStr(ASummaryActivity.this, _issue.getProductID(), "PeriodNum", summary.getVersion()).send();
					}
				}
				else
				{
					// A null summary becomes error 115 so the UI shows an alert instead of
					// swapping data.
					result = new AppException(115, "無法下載資料");
				}
			}
			catch (AppException ex)
			{
				result = ex;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AppException result)
		{
			if (result != null)
				DialogFactory.popErrorAlert(ASummaryActivity.this, result, null).show();
			else
			{
				_summary = newSummary;
				_imageAdapter.notifyDataSetChanged();
				// The gallery refreshes regardless, but the thumbnail preload and the pager update
				// only when a network connection is available.
				if (MyApp.isNetworkAvailable())
				{

					Preload(THUMB);

					if (mIsLandscape)
					{
						// Landscape pages pair after a single first one: 8 pages give 8/2+1 = 5
						// items and 9 pages give 9/2+1 = 5.
						mPageCount = _summary.getPages().size() / 2 + 1;
					}
					else
					{
						mPageCount = _summary.getPages().size();
					}
					// The pager resets to its starting end: item 0 left-to-right, the last item
					// right-to-left.
					mCurrentPage = mLeft2right ? 0 : mPageCount - 1;

					mAdapter.notifyDataSetChanged();
					mPager.setCurrentItem(mCurrentPage);
				}
			}
		}
	}

	/**
	 * Resets the counters and queues one load per page with this activity as listener; progress is
	 * advanced by the listener callbacks, not here.
	 */
	private void Preload(String type)
	{
		mTotal = 0;
		mCount = 0;
		// Each image's share is rounded to two decimals: 7 pages give 100/7 = 14.2857, and
		// round(1428.57)/100 stores 14.29.
		mAliquots = (float) (100.0 / (float) _summary.getPages().size());
		mAliquots = Math.round(mAliquots * 100) / (float) 100;
		Log.v(LOGTAG, "mAliquots: " + mAliquots);

		// set progress text = 0%
		_txtProgress.setText("0%");
		_txtProgress.setVisibility(View.VISIBLE);

		_loProgress.setVisibility(View.VISIBLE);
		_imgComplete.setVisibility(View.GONE);

		// With no pages nothing is queued and the readout stays at 0%.
		for (PageVO page : _summary.getPages())
		{
			if (type.equals(THUMB))
			{
				ImageLoader.getInstance().loadImage(page.getThumbImg(), this);
			}
			else
			{
				ImageLoader.getInstance().loadImage(page.getPageImg(), this);
			}

		}
	}

	private void slideTopbar(boolean slidein)
	{
		TranslateAnimation anim;
		// Negative bar height, so the bar slides in from just above its place or out to there.
		int dh = _topbar.getHeight() * -1;

		if (slidein)
		{
			anim = new TranslateAnimation(0, 0, dh, 0);
			anim.setDuration(600);

			anim.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationStart(Animation animation)
				{
					// Made visible at the start so the incoming slide can be seen.
					_topbar.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation)
				{
				}

				public void onAnimationEnd(Animation animation)
				{
					_isTopbarIn = true;
				}
			});

			_topbar.startAnimation(anim);
		}
		else
		{
			anim = new TranslateAnimation(0, 0, 0, dh);
			anim.setDuration(600);

			anim.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationStart(Animation animation)
				{
				}

				public void onAnimationRepeat(Animation animation)
				{
				}

				public void onAnimationEnd(Animation animation)
				{
					_topbar.setVisibility(View.INVISIBLE);
					_isTopbarIn = false;
				}
			});
			_topbar.startAnimation(anim);
		}
	}

	public void onLoadingStarted(String imageUri, View view)
	{
	}

	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
		// Failures count as finished loads so the progress can still reach 100%.
		onLoadingComplete(imageUri, view, null);
	}

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		mTotal += mAliquots;
		mCount++;
		Log.v(LOGTAG, "mTotal: " + mTotal);

		// Locale.US symbols keep the decimal point as '.', which Float.parseFloat needs to read
		// the text back.
		DecimalFormat df = new DecimalFormat("###,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
		String temStr = df.format(mTotal);

		// The count check covers rounding shortfall: 3 pages give 33.33 each, totalling 99.99,
		// which alone would never reach 100.
		if (Float.parseFloat(temStr) >= 100 || mCount == _summary.getPages().size())
		{
			_txtProgress.setText("100%");
			_loProgress.setVisibility(View.GONE);
			_imgComplete.setVisibility(View.VISIBLE);
		}
		else
		{
			_txtProgress.setText(temStr + "%");
		}
	}

	public void onLoadingCancelled(String imageUri, View view)
	{
	}

	@Override
	public void onDoubleTap(MotionEvent e)
	{
		// Toggles from the state last set at an animation's end.
		slideTopbar(!_isTopbarIn);
	}

	@Override
	public boolean onPageClicked(PageVO page, int position)
	{
		boolean result = true;
		// Pages without a section source are refused with false; otherwise the page becomes
		// current before GoSectionTask reads it back.
		if (page.getSource() == null || page.getSource().length() == 0)
		{
			Logger.w(LOGTAG, "onPageClicked page has null xml source->" + page);
			result = false;
		}
		else
		{
			if (_dialog == null)
			{
				_dialog = DialogFactory.popSimpleProgressDialog(ASummaryActivity.this);
				_dialog.show();
			}
			MyApp.getController().setCurrentPage(page);
			new GoSectionTask().execute(position);
		}
		return result;
	}

	/**
	 * Loads the current page's section in the background, then opens it or shows the web overlay
	 * depending on the type of the article at position.
	 */
	private class GoSectionTask extends AsyncTask<Integer, Void, AppException>
	{

		/**
		 * Written in doInBackground and read in onPostExecute.
		 */
		private int	position;

		@Override
		protected AppException doInBackground(Integer... params)
		{
			position = params[0];
			Logger.d("GoSectionTask", "doInBackground");
			AppException result = null;
			try
			{
				String sectionBaseName = MyApp.getController().getCurrentPage().getSource();

				// Strips the directory and extension from the source path, so "a/b/P01.xml"
				// becomes "P01".
				int beidx = sectionBaseName.lastIndexOf('/');
				sectionBaseName = sectionBaseName.substring(beidx + 1, sectionBaseName.length());
				int enidx = sectionBaseName.lastIndexOf('.');
				sectionBaseName = sectionBaseName.substring(0, enidx);

				Activity context = ASummaryActivity.this;
				SectionMLVO section = MyApp.getController().loadSection(context, sectionBaseName, MyApp.getController().getCurrentPage());

				if (section == null)
				{
					result = new AppException(115, "無法取得資料");
				}
				else
				{
					MyApp.getController().setCurrentSection(section);
				}
			}
			catch (AppException ex)
			{
				result = ex;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AppException result)
		{
			Logger.d("GoSectionTask", "onPostExecute");
			// The dialog is dismissed before either outcome is handled.
			if (_dialog != null)
			{
				_dialog.dismiss();
				_dialog = null;
			}
			if (result != null)
			{
				DialogFactory.popErrorAlert(ASummaryActivity.this, result, null).show();
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putString("pid", _issue.getProductID());
				bundle.putInt("position", position);
				bundle.putString("date", _summary.getIssueDate());
				bundle.putString("product_type", _issue.getProductType());
				String newstype = "";

				SectionMLVO mySection = MyApp.getController().getCurrentSection();
				if (mLeft2right)
				{
					newstype = mySection.getArticles().get(position).getType();
				}
				else
				{
					newstype = mySection.getArticles().get(position).getType();
				}

				// DU and DV articles load their first news item's path in the web overlay instead
				// of opening ASectionActivity; the bundle is used only on the other path.
				if (newstype.equals("DU") || newstype.equals("DV"))
				{
					mAdWebView.getSettings().setJavaScriptEnabled(true);
					Log.v(LOGTAG, "position: " + position);
					if (mLeft2right)
					{
						mAdWebView.loadUrl(mySection.getArticles().get(position).getNewsItems().get(0).getItemPath());
					}
					else
					{
						mAdWebView.loadUrl(mySection.getArticles().get(position).getNewsItems().get(0).getItemPath());
					}
					mAdWebView.setWebViewClient(new WebViewClient());
					mAdWebView.getSettings().setSupportZoom(true);
					mAdWebView.getSettings().setUseWideViewPort(true);
					mAdWebView.getSettings().setBuiltInZoomControls(true);
					mAdWebView.getSettings().setJavaScriptEnabled(true);
					mAdWebView.getSettings().setDisplayZoomControls(false);
					mAdWebView.getSettings().setLoadWithOverviewMode(true);
					close.setOnClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							// Clears the page, removes the overlay and re-enables the controls
							// disabled when it was shown.
							mAdWebView.loadUrl("");
							mAdWebView.stopLoading();
							fr.removeView(mAdWebLayout);

							_topbar.setClickable(true);
							mHome.setClickable(true);
							mHelp.setClickable(true);
							mNavList.setClickable(true);
							mSetting.setClickable(true);
						}
					});

					// The overlay covers the page, hides the gallery and disables the top bar and
					// its buttons until close is tapped.
					fr.addView(mAdWebLayout);
					_loSummaryGallery.setVisibility(View.INVISIBLE);

					_topbar.setClickable(false);
					mHome.setClickable(false);
					mHelp.setClickable(false);
					mNavList.setClickable(false);
					mSetting.setClickable(false);
					// Magazines send an empty headline, while newspapers send the article's first
					// headline.
					if (MyApp.getController().getCurrentIssue().getProductType().equals("Magazine"))
					{
						// Magazine
						AppTracker.send(ASummaryActivity.this, "255", mySection.getPaper(), mySection.getPageID(), mySection.getArticles().get(position)
						        .getNewsItems().get(0).getItemID(), "", MyApp.getController().getCurrentIssue().getDate());
					}
					else
					{
						// Newspaper
						AppTracker.send(ASummaryActivity.this, "255", mySection.getPaper(), mySection.getPageID(), mySection.getArticles().get(position)
						        .getNewsItems().get(0).getItemID(), mySection.getArticles().get(position).getHeadLines().get(0).getValue(), MyApp
						        .getController().getCurrentIssue().getDate());
					}
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(ASummaryActivity.this, ASectionActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}
}
