/*
 * Main issue screen. It starts push registration when Play services are available, decides from
 * the launch item whether an ad plays first, then builds a portrait or landscape layout with the
 * current issue's cover, a brand list and a group list. redirect does all view wiring and runs
 * again on resume, after a summary result and on configuration change; onResume then fills the
 * cover from the group data at the stored brand and group positions. Those positions are static,
 * so they outlive recreation, and MyApp.SHOW_AD is cleared once an ad ends so later redirects go
 * straight to the content.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import tw.com.ct.comp.HorizontalListView;
import tw.com.ct.comp.DialogFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import tw.com.GcmRegisterService;
import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.LaunchItemVO;
import tw.com.ct.view.issue.BrandAdapter;
import tw.com.ct.view.issue.BrandItemClickListener;

public class Issue2 extends Activity {

	private static final String LOGTAG = "Issue2";

	/**
	 * Static, so it is shared by every instance and survives recreation; it indexes the item list
	 * of the selected brand.
	 */
	private static int GROUP_LIST_CUR_POSITION = 0;

	AsyncTask<Void, Void, Void> mRegisterTask;

	private RelativeLayout MainLayout;
	private RelativeLayout AdLayout;
	private ImageView ImageAD;
	private VideoView VideoAD;
	private LaunchItemVO LaunchItem;
	private CountDownTimer AdTimer;


	private ImageView IssueImg;
	private TextView IssueDate;
	private TextView IssueName;

	private HorizontalListView GroupHLV;

	private BrandAdapter mBrandAdapter;
	private BrandItemClickListener mBrandItemClickListener;

	/**
	 * Static current issue, set in onResume and read by the cover click handler.
	 */
	private static IssueVO issue;

	private GoogleApiClient client;

	/* Called when the activity is create */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set application context
		MyApp.init(this);

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result == ConnectionResult.SUCCESS) {
			Intent intent = new Intent(this, GcmRegisterService.class);
			startService(intent);
		}

		// Cached for redirect and the ad listeners; SHOW_AD below becomes true when there is at
		// least one video or one image, e.g. no videos and two images still turns it on.
		LaunchItem = MyApp.getController().getLaunchItem();

		// check has ad list
		if (MyApp.getController().getLaunchItem().getVideoList().size() > 0
				|| MyApp.getController().getLaunchItem().getImageList().size() > 0) {
			MyApp.SHOW_AD = true;
		}
		else {
			MyApp.SHOW_AD = false;
		}

		// init only creates the brand adapter and click listener; views are built later by
		// redirect, which onResume calls.
		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// destroy Activity
		recreate();
		
		// The new layout follows newConfig.orientation; an orientation that is neither landscape
		// nor portrait leaves the content as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.issue_h);
			init();
			redirect(Configuration.ORIENTATION_LANDSCAPE);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.issues2);
			init();
			redirect(Configuration.ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(LOGTAG, "requestCode: " + requestCode);
		Log.v(LOGTAG, "resultCode:" + resultCode);
		
		// Coming back from the summary screen rebuilds adapters and views for the current
		// orientation.
		if (requestCode == Config.SUMMARY) {
			init();
			redirect(getResources().getConfiguration().orientation);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(LOGTAG, "onResume");

		// redirect must run first: it assigns IssueImg, IssueDate and IssueName, which the cover
		// code below uses, and the brand and group positions must both be in range for the current
		// group list.
		redirect(this.getResources().getConfiguration().orientation);

		// >> Cover start //
		// set current issue
		issue = MyApp.getController().getGroupList().get(getBrandListPosition()).getItemList().get(getGroupListCurPosition()).getIssue();

		ImageLoader.getInstance().displayImage(issue.getCover(), IssueImg);
		IssueDate.setText(issue.getDate());
		IssueName.setText(issue.getName());
		// >> Cover end //

		IssueImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// display loading progress indicator
				Dialog dialog = DialogFactory.popSimpleProgressDialog(v.getContext());
				dialog.show();

				// The progress dialog goes to GoSummaryTask together with MyApp's current activity
				// and the static issue.
				new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending ad timer keeps its onFinish from running after the activity is
		// gone.
		if (AdTimer != null) AdTimer.cancel();
	}

	protected void init() {
		mBrandAdapter = new BrandAdapter(this);
		mBrandItemClickListener = new BrandItemClickListener();
	}

	/**
	 * Rebuilds the whole screen for one orientation: inflates the layout, optionally starts the ad
	 * overlay, then looks up every view again and rebinds the brand and group lists, because
	 * setContentView replaces all earlier views.
	 */
	protected void redirect(int orientation) {

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.issue_h);
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.issues2);
		}

		// >> show ad start //

		MainLayout = findViewById(R.id.mainLayout);
		AdLayout = findViewById(R.id.adLayout);
		ImageAD = findViewById(R.id.imgAd);
		VideoAD = findViewById(R.id.vvDisplayVideo);

		// Ads play only while SHOW_AD is set and the network is available; otherwise the main
		// content is shown at once.
		if (MyApp.SHOW_AD == true && MyApp.isNetworkAvailable()) {
			MainLayout.setVisibility(View.GONE);
			AdLayout.setVisibility(View.VISIBLE);

			// has ad video, display first item
			if (LaunchItem.getVideoList().size() > 0) {

				// Only the first video plays; when it completes, the first image replaces it if
				// one exists and stays until close runs, otherwise the overlay is hidden and
				// SHOW_AD cleared.
				VideoAD.setVideoPath(LaunchItem.getVideoList().get(0));
				VideoAD.setFocusable(true);
				MediaController mc = new MediaController(this);
				VideoAD.setMediaController(mc);
				VideoAD.setVisibility(View.VISIBLE);
				VideoAD.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer vmp) {
						if (LaunchItem.getImageList().size() > 0) {
							ImageLoader.getInstance().displayImage(LaunchItem.getImageList().get(0).getImgUrl(), ImageAD);
							VideoAD.setVisibility(View.INVISIBLE);
						}
						else {
							MyApp.SHOW_AD = false;
							MainLayout.setVisibility(View.VISIBLE);
							AdLayout.setVisibility(View.GONE);
						}
					}
				});

				VideoAD.start();

			}
			// has ad image, display first item for 3 seconds
			else if (LaunchItem.getImageList().size() > 0) {
				ImageLoader.getInstance().displayImage(LaunchItem.getImageList().get(0).getImgUrl(), ImageAD);
				// An image-only ad stays for 3000 ms; the 1000 ms ticks do nothing, and onFinish
				// clears SHOW_AD and hides the overlay through close.
				AdTimer = new CountDownTimer(3000, 1000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						MyApp.SHOW_AD = false;
						close(ImageAD);
					}
				}.start();
			}

		}
		else {
			MainLayout.setVisibility(View.VISIBLE);
			AdLayout.setVisibility(View.GONE);
		}

		// >> show ad end //

		// >> Header start //

		ImageView SettingBtn = findViewById(R.id.option);
		SettingBtn.setOnClickListener(new CleanCacheListener(this));

		// >> Header end //

		// >> Cover start //

		IssueImg = findViewById(R.id.issue);
		IssueDate = findViewById(R.id.issue_date);
		IssueName = findViewById(R.id.issue_name);

		ImageView Download = findViewById(R.id.download);

		// >> Cover end //

		// >> Brand start //

		ListView BrandList = findViewById(R.id.brand_list);
		BrandList.setAdapter(new BrandAdapter(this));
		BrandList.setOnItemClickListener(mBrandItemClickListener);
		BrandList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Selection and smooth scroll restore the stored brand position after the layout was
		// rebuilt.
		BrandList.setSelection(getBrandListPosition());
		BrandList.smoothScrollToPosition(getBrandListPosition());
		BrandList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Stores the selected brand through the delegating static setter, so the next
				// redirect reopens on it.
				setBrandListCurPosition(position);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		

		// >> Brand end //

		// >> Group start //

		GroupAdapter GroupAdapter = new GroupAdapter(MyApp.getController().getGroupList().get(getBrandListPosition()).getItemList(), IssueImg, IssueDate, IssueName, Download);
		// The group adapter gets the selected brand's item list; adapter and click listener both
		// receive the cover views and the download button.
		GroupItemClickListener GroupItemClickListener = new GroupItemClickListener(IssueImg, IssueDate, IssueName, Download);

		// Portrait uses the horizontal list with divider width 40, landscape a vertical ListView;
		// each restores the stored group position.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			GroupHLV = findViewById(R.id.group_hlv);
			GroupHLV.setDividerWidth(40);
			GroupHLV.setAdapter(GroupAdapter);
			GroupHLV.setOnItemClickListener(GroupItemClickListener);
			GroupHLV.setSelection(getGroupListCurPosition());
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ListView GroupGrid = findViewById(R.id.group_issuse);
			GroupGrid.setAdapter(GroupAdapter);
			GroupGrid.setOnItemClickListener(GroupItemClickListener);
			GroupGrid.setSelection(getGroupListCurPosition());
		}

		// >> Group end //

	}

	/**
	 * Public with a View parameter so a view can call it as a click handler; the image-ad timer
	 * also calls it to end the ad.
	 */
	public void close(View v) {
		MyApp.SHOW_AD = false;
		MainLayout.setVisibility(View.VISIBLE);
		AdLayout.setVisibility(View.GONE);
	}



	/**
	 * Brand position is not kept here; both brand accessors delegate to the static methods of
	 * tw.com.ct.view.issue.Issue2, a different class with the same simple name.
	 */
	public static void setBrandListCurPosition(int pos) {
		tw.com.ct.view.issue.Issue2.setBrandListCurPosition(pos);
	}

	public static int getBrandListPosition() {
		return tw.com.ct.view.issue.Issue2.getBrandListPosition();
	}

	public static void setGroupListCurPosition(int pos) {
		GROUP_LIST_CUR_POSITION = pos;
	}

	public static int getGroupListCurPosition() {
		return GROUP_LIST_CUR_POSITION;
	}


}
