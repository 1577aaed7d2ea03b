/*
 * Pages through a section's articles in a ViewPager that appears endless: the adapter reports
 * Integer.MAX_VALUE positions, or 1 for a single article, and maps each one to an article by
 * modulo. Subclasses fill _section, mCurrentPage, _pid, _issueDate and _fontSize before calling
 * init(), which loads the banner ad, sets up text-to-speech, reports the starting page and starts
 * the tracking service. Each later selection reports the page again, rebuilds the speech list and
 * calls the abstract onPageChanged. Reading aloud walks speakList one entry at a time, advancing
 * from the engine's completion callback.
 */
package tw.com.ct.view.section;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.App;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.HeadLineVO;
import tw.com.ct.data.NewsItemVO;
import tw.com.ct.data.SectionArticleVO;
import tw.com.ct.data.SectionMLVO;
import tw.com.ct.data.SegmentVO;
import tw.com.ct.ga.GTManager;
import tw.com.ct.tracking.AppTrackerService;

public abstract class SectionBaseActivity extends SharableBaseActivity {

	protected ViewPager mPager;
	protected SectionPageAdapter mAdapter;

	protected SectionMLVO _section;

	protected int mPageCount;
	protected int mCurrentPage;

	protected String _issueDate;
	protected String _pid;
	protected int _fontSize;

	private TextToSpeech tts;
	public ImageButton _btnShare;
	private ImageButton btnTTS;
	List<String> speakList;
	int ttsReadIndex = 0;
	
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-inflates the section layout each time the activity handles a configuration change
		// itself.
		setContentView(R.layout.section);
	}

	protected boolean init() {
		// Requires _section to hold at least one article; a count of zero would make the modulo in
		// getItem and onPageSelected throw ArithmeticException.
		mPageCount = _section.getArticles().size();
		mPager = this.findViewById(R.id.pager);
		// =====ad=====
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
					.build();
		mAdView.loadAd(adRequest);
		_btnShare = findViewById(R.id.btnShare);
		initTTS();

		mAdapter = new SectionPageAdapter(getFragmentManager());
		mPager.setAdapter(mAdapter);

		// INIT: start far from position 0 so the endless pager can scroll both ways
		int startItem = mCurrentPage + mPageCount*50;
		// Example: with 4 articles and mCurrentPage 2, startItem is 2 + 4*50 = 202, and 202 % 4 =
		// 2 maps back to the same article. With a single article the count is 1, so the pager
		// clamps the item to 0.
		mPager.setCurrentItem(startItem); // before the listener: the start page is reported below, once

		mPager.addOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Turns the raw pager position into an article index, e.g. position 203
						// with 4 articles gives 3.
						mCurrentPage = position % mPageCount;

						SectionBaseActivity.this.onPageChanged(position);
						// Picks the first headline whose title ID is "C", falls back to the first
						// headline, and leaves an empty string when the article has none.
						int headlinesize = _section.getArticles().get(mCurrentPage).getHeadLines().size();
						String headline = "";
						if (headlinesize > 0){
							for (int i = 0; i< _section.getArticles().get(mCurrentPage).getHeadLines().size(); i++){
								if(_section.getArticles().get(mCurrentPage).getHeadLines().get(i).getTitleID().equals("C")){
									headline = _section.getArticles().get(mCurrentPage).getHeadLines().get(i).getValue();
									break;
								}else{
									headline = "";
								}
							}
							if (headline == ""){
								headline = _section.getArticles().get(mCurrentPage).getHeadLines().get(0).getValue();
							}
						}

						initPlayData(_section.getArticles().get(mCurrentPage));
						GTManager.getInstance().SendThirdPage(_section.getPaper(),_section.getIssueDate(),headline,_section.getPageID(),_section.getPageNo(),_section.getPageName());

						

					}
				});

		// Repeats the selection logic for the starting page, because the listener was added after
		// setCurrentItem and is not called for it.
		int headlinesize = _section.getArticles().get(mCurrentPage).getHeadLines().size();
		String headline = "";
		if (headlinesize > 0){
			for (int i = 0; i< _section.getArticles().get(mCurrentPage).getHeadLines().size(); i++){
				if(_section.getArticles().get(mCurrentPage).getHeadLines().get(i).getTitleID().equals("C")){
					headline = _section.getArticles().get(mCurrentPage).getHeadLines().get(i).getValue();
					break;
				}else{
					headline = "";
				}
			}
			if (headline == ""){
				headline = _section.getArticles().get(mCurrentPage).getHeadLines().get(0).getValue();
			}
		}
		initPlayData(_section.getArticles().get(mCurrentPage));
		GTManager.getInstance().SendThirdPage(_section.getPaper(),_section.getIssueDate(),headline,_section.getPageID(),_section.getPageNo(),_section.getPageName());

		Bundle param;
		// Tracking runs only when the network is up and the current article has headlines; it
		// sends the first news item's ID and the first headline, not the "C" headline reported
		// above, so the article also needs at least one news item.
		if (App.isNetworkAvailable() && _section.getArticles().get(mCurrentPage)!=null){
			if(_section.getArticles().get(mCurrentPage).getHeadLines().size() >0) {
				param = new Bundle();
				param.putString("publishId", "2");
				param.putString("publishName", _section.getPaper());
				param.putString("banSeq", _section.getPageID());
				param.putString("xmlItemId", _section.getArticles().get(mCurrentPage).getNewsItems().get(0).getItemID());
				param.putString("title", _section.getArticles().get(mCurrentPage).getHeadLines().get(0).getValue());
				param.putString("publishNo", MyApp.getController().getCurrentIssue().getDate());//出版日期
				Intent serviceIntent = new Intent(this, AppTrackerService.class);
				serviceIntent.putExtras(param);
				startService(serviceIntent);
			}
		}

		return true;
	}

	public void nextPage() {
		// Forward paging stops at the last article, while backward paging only checks the raw
		// position, which starts far above zero: from article 0 at position 200, previousPage
		// moves to 199, article 3 of 4.
		if (mCurrentPage < mPageCount-1) {
			mPager.setCurrentItem(mPager.getCurrentItem()+1);
		}
	}
	
	public void previousPage() {
		if (mPager.getCurrentItem() > 0) {
			mPager.setCurrentItem(mPager.getCurrentItem()-1);
		}
	}

	/**
	 * The listen button stays hidden until the engine initialises, the default language has data,
	 * and Google Play services are available.
	 */
	private void initTTS() {
		btnTTS = findViewById(R.id.btnTTS);
		btnTTS.setVisibility(View.GONE);
		if (tts != null) {
			tts.shutdown(); // the engine of the layout before a configuration change
		}
		this.tts = new TextToSpeech(this, status -> {
			if (status == TextToSpeech.SUCCESS) {
				// set Locale
				int result = tts.setLanguage(Locale.getDefault());
				// Only LANG_MISSING_DATA is rejected; other results, including LANG_NOT_SUPPORTED,
				// still reveal the button.
				if (result != TextToSpeech.LANG_MISSING_DATA) {
					if (App.getInstance().isGooglePlayServicesAvailable()) {
						btnTTS.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}
			// the engine calls these on its own thread: the button is changed on the UI thread
			@Override
			public void onDone(String utteranceId) {
				runOnUiThread(() -> {
					ttsReadIndex += 1;
					playTTS();
				});
			}
			@Override
			public void onError(String utteranceId) {
				//tts fail
				runOnUiThread(() -> {
					ttsReadIndex = 0;
					pauseTTS();
				});
			}
		});

		btnTTS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles: while speaking it stops, otherwise it resumes from
				// ttsReadIndex.
				if(tts.isSpeaking()){
					pauseTTS();
				}else{
					playTTS();
				}
			}
		});
	}

	/**
	 * Resets the read position and stops speech, then orders the list as the "C" headline, the
	 * "CC" abstract, then every non-null segment of each "DN" news item. If a title ID repeats,
	 * the last match wins. Example: one "C", one "CC" and a DN item with two segments give four
	 * entries.
	 */
	public void initPlayData(SectionArticleVO article) {
		ttsReadIndex = 0;
		if(tts.isSpeaking()){
			pauseTTS();
		}
		speakList = new ArrayList<>();
		String headline = null;
		String abstract_CN = null;
		for (HeadLineVO each: article.getHeadLines()) {
			if(each.getTitleID().equals("C")){
				headline = each.getValue();
			}else if(each.getTitleID().equals("CC")) {
				abstract_CN = each.getValue();
			}
		}
		if (headline != null) {
			speakList.add(headline);
		}
		if (abstract_CN != null) {
			speakList.add(abstract_CN);
		}
		for (NewsItemVO each: article.getNewsItems()) {
			if(each.getType().equals("DN")) {
				for (SegmentVO segment: each.getSegments()
				) {
					if(segment.getValue() != null){
						speakList.add(segment.getValue());
					}
				}
			}
		}
	}

	private void playTTS() {
		// Speaks one entry, flushing the queue, with the fixed utterance ID "0"; onDone advances
		// the index and calls this again, chaining the list. Past the end it resets to 0 and
		// restores the listen icon.
		if (speakList.size() > ttsReadIndex) {
			btnTTS.setBackground(getDrawable(R.drawable.ic_action_pause));
			tts.speak(speakList.get(ttsReadIndex), TextToSpeech.QUEUE_FLUSH, null, "0");
		}else{
			ttsReadIndex = 0;
			pauseTTS();
		}
	}
	private void pauseTTS() {
		tts.stop();
		btnTTS.setBackground(getDrawable(R.drawable.ic_action_listen));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops speech whenever the activity leaves the foreground.
		pauseTTS();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tts != null) {
			tts.shutdown();
		}
	}

	protected class SectionPageAdapter extends FragmentStatePagerAdapter {

		private SparseArray<SectionPage> cachePages;
		
		public SectionPageAdapter(FragmentManager fm) {
			super(fm);
			cachePages = new SparseArray<SectionPage>();
		}
		
		/**
		 * Combined with getItemPosition returning POSITION_NONE, notifyDataSetChanged makes the
		 * pager drop and rebuild every page, so each one picks up the new size.
		 */
		public void setFontSize(int size) {
			_fontSize = size;
			notifyDataSetChanged();
		}

		public SectionPage getSectionPage(int position) {
			return cachePages.get(position);
		}
		
		@Override
		public Fragment getItem(int pos) {
			// Each call creates a fresh fragment and loads the wrapped article index, so many
			// positions share one article.
			int wrapped = pos % mPageCount;
			
			SectionPage page = new SectionPage();
			page.setFontSize(_fontSize);
			page.load(SectionBaseActivity.this, _section, wrapped, _pid, _issueDate);
			return page;
		}
			

		@Override
		public int getCount() {
			// A single article reports one position so there is nothing to swipe to; otherwise the
			// count is effectively unbounded.
			return mPageCount==1?1:Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}		
	}

	/**
	 * Receives the raw pager position, not the wrapped article index held in mCurrentPage.
	 */
	public abstract void onPageChanged(int pageNo);
}
