/*
 * Shows the selected brand's current issue: a brand list, a row or column of that brand's issues,
 * and a large cover that opens the issue through GoSummaryTask. A video or image advertisement can
 * cover the main layout until it ends or is closed. initUIAndDataManage rebuilds the whole screen
 * for an orientation and is called from onCreate, onResume, onActivityResult and LoadIssueTask;
 * onResume then fills the cover from the brand and group positions held in static fields. Ad state
 * lives in MyApp flags (SHOW_AD, AD_ALREADY_SHOW, IssueVideoADCurrPos) so it outlasts recreation
 * of the activity. A settings panel opened from the option icon has a version label that flips a
 * donation preference after repeated taps.
 */
package tw.com.ct.view.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

import tw.com.melmerio.anr.R;
import tw.com.ct.PermissionsType;
import tw.com.ct.app.App;
import tw.com.ct.app.MyApp;
import tw.com.ct.broadcastreceiver.InnerReceiver;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.comp.EventDialog;
import tw.com.ct.comp.HorizontalListView;
import tw.com.ct.config.Config;
import tw.com.ct.data.CurrentEventStatus;
import tw.com.ct.data.IssueVO;
import tw.com.ct.data.ItemVO;
import tw.com.ct.data.LaunchItemVO;
import tw.com.ct.ga.GTManager;
import tw.com.ct.gcm.GcmRegisterAwsApiService;
import tw.com.ct.view.push_list.PushListActivity;
import tw.com.ct.view.splash.MySplash;

/**
 * OnIssueImgClicked is the IssueImgListener callback; this activity is passed as the listener to
 * both GroupAdapter and GroupItemClickListener.
 */
public class Issue2 extends Activity implements GroupAdapter.IssueImgListener {
    private static final String LOGTAG = "Issue2";
    private SimpleDraweeView IssueImg;
    private TextView IssueDate;
    private TextView IssueName;
    private HorizontalListView GroupHLV;
    /**
     * Static, so it is shared by every instance; onResume sets it from the current brand and group
     * positions, and the cover click listener reads it.
     */
    private static IssueVO issue;
    private BrandAdapter mBrandAdapter;
    private BrandItemClickListener mBrandItemClickListener;
    private InnerReceiver mInnerReceiver;
    private View mSettingLayout;
    private RelativeLayout MainLayout;
    private RelativeLayout AdLayout;
    private VideoView VideoAD;
    private SimpleDraweeView ImageAD;
    private ImageView AdClose;
    private LaunchItemVO LaunchItem;
    private CompositeSubscription mCompositeSubscription = null;
    /**
     * Reused on every cover click: it is cleared, then filled from the issue's comma-separated
     * regions string.
     */
    private ArrayList<String> mRegions = new ArrayList<>(5);
    /**
     * Static so the selection outlasts activity recreation; it indexes
     * MyApp.getController().getGroupList(), and GROUP_LIST_CUR_POSITION indexes that brand's item
     * list.
     */
    private static int BRAND_LIST_CUR_POSITION;
    private static int GROUP_LIST_CUR_POSITION;
    private Issue2 mIssue2;
    /**
     * Assigned in onCreate after the first initUIAndDataManage call; it is only read inside the
     * version-label click listener, which cannot run before a tap.
     */
    SharedPreferences isShowDonate;
    /**
     * Counts taps on the version label; reset to 0 when the settings panel is closed by back or
     * the panel's back button, and after each toggle.
     */
    int checkclick = 0;
    boolean checkclickboolean = false;
    /**
     * With this initial value, the appId checks in the donation toggle pass.
     */
    String appId = "tw";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.init(this);
        initGcmRegisterAwsApiService();

        // Must be set before initUIAndDataManage below, which reads this launch item's video and
        // image lists to build the ad.
        this.LaunchItem = MyApp.getController().getLaunchItem();
        // Kept so anonymous listeners can pass the activity itself, e.g. to EventDialog and
        // SettingAdapter.
        this.mIssue2 = this;

        initUIAndDataManage(getResources().getConfiguration().orientation);
        // Holds the region-lookup subscriptions added in OnIssueImgClicked; onDestroy clears it.
        mCompositeSubscription = new CompositeSubscription();
        // The notification permission check only runs on Android 13 (TIRAMISU) and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
            checkPermission(PermissionsType.NOTIFICATION);
        }
        isShowDonate= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());




    }

    /**
     * Reads a CurrentEventStatus from the "CES" intent extra, stores its URL, and shows the event
     * popup at most once per calendar day per event number, and not at all when the "HasEvent"
     * setting contains "@".
     */
    private void setCurrentEventStatus() {
        final CurrentEventStatus CES;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CES = (CurrentEventStatus) bundle.getSerializable("CES");
        } else {
            CES = null;
        }
        if (CES != null) {
            //當有活動網址存下
            MyApp.saveSetting("EventLink", CES.getURL());
            Date dNow = null;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat cdf = new SimpleDateFormat("yyyy/MM/dd");
                // Formatting and reparsing drops the time of day, so today is compared with the
                // stored day-only date.
                dNow = cdf.parse(cdf.format(new Date()));
                // The default of 1 counts an event with no stored date as a new day, so its popup
                // is shown.
                int isToday = 1;
                String EventDate = MyApp.getStrSetting(CES.getNo() + "Date", "");
                if (!EventDate.equals("")) {
                    // If the stored date is today, compareTo gives 0 and the popup is skipped; an
                    // earlier date gives a positive value and it is shown.
                    isToday = dNow.compareTo(cdf.parse(EventDate));
                }

                final String hasEvent = MyApp.getStrSetting("HasEvent", "");
                if (isToday > 0 && !hasEvent.contains("@")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(CES.getPopTitle());
                    @SuppressLint("HardwareIds") final String android_id = Settings.Secure.getString(this.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    builder.setMessage(CES.getPopContent())
                            .setCancelable(false)
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("前往", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Appends the device's ANDROID_ID as a UUID query parameter
                                    // before opening the URL in an EventDialog.
                                    CES.setURL(CES.getURL() + "?UUID=" + android_id);
                                    EventDialog ed = new EventDialog(mIssue2, CES.getURL());
                                    ed.show();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    String EventName = CES.getNo();
                    // The show count is stored under the event number, and the day under the
                    // number plus "Date", which the check above reads back.
                    int id = MyApp.getIntSetting(EventName, 0);
                    MyApp.saveSetting(EventName, id + 1);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    MyApp.saveSetting(EventName + "Date", sdf.format(new Date()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
       }
    }

    /**
     * Starts GcmRegisterAwsApiService only when Play services report SUCCESS; any other status
     * does nothing and shows no error.
     */
    private void initGcmRegisterAwsApiService() {
        // check gcm service
        GoogleApiAvailability gms = GoogleApiAvailability.getInstance();
        int status_result = gms.isGooglePlayServicesAvailable(this);
        // if google play services is available then start the service
        if (status_result == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(this, GcmRegisterAwsApiService.class);
            startService(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // onDestroy reads this flag so a destroy caused by a configuration change keeps
        // AD_ALREADY_SHOW and the ad is not replayed.
        isRedirectConfigChanged = true;

        if (VideoAD != null && VideoAD.isPlaying()) {
            // Saves the playback position in MyApp; onPreparedListener in the next instance seeks
            // back to it.
            MyApp.IssueVideoADCurrPos = VideoAD.getCurrentPosition();
        }

        // strange destroy activity
        recreate();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.issue_h);
            initUIAndDataManage(Configuration.ORIENTATION_LANDSCAPE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.issues2);
            initUIAndDataManage(Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the settings panel; only when it is hidden does back leave the screen,
        // and it resets AD_ALREADY_SHOW so the ad can show again on a later visit.
        if (mSettingLayout.getVisibility() == View.VISIBLE) {
            mSettingLayout.setVisibility(View.GONE);
            checkclick = 0;
        } else {
            MyApp.AD_ALREADY_SHOW = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(LOGTAG, "requestCode: " + requestCode);
        Log.v(LOGTAG, "resultCode:" + resultCode);
        // Returning from the summary screen (Config.SUMMARY) rebuilds the screen.
        if (requestCode == Config.SUMMARY) {
            initUIAndDataManage(getResources().getConfiguration().orientation);
        }
    }

    public void onStart() {
        super.onStart();
        this.registerInnerReceiver();
    }

    private void registerInnerReceiver() {
        // onStart and onResume both call this method; the null check stops a second registration,
        // and onPause nulls the field after unregistering.
        if (mInnerReceiver == null) {
            mInnerReceiver = new InnerReceiver();
            //	Close this dialog when power button is pressed
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // ContextCompat.registerReceiver needs an explicit exported or not-exported flag.
            ContextCompat.registerReceiver(this, mInnerReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    public void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();

        Log.v(LOGTAG, "onPause");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the field is only cleared when unregistering succeeds.
        if (mInnerReceiver != null) {
            try {
                unregisterReceiver(mInnerReceiver);
                mInnerReceiver = null;
                Log.e(LOGTAG, "mInnerReceiver Unregistered");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onResume() {
        super.onResume();

        Log.v(LOGTAG, "onResume");
        this.registerInnerReceiver();

        MyApp.setCurrentActivityName(this.getClass().getSimpleName());
        MyApp.init(this);
        // SHOW_AD is recomputed on each resume from the controller's current launch item, not the
        // LaunchItem field captured in onCreate: true if it has at least one video or image.
        if (MyApp.getController().getLaunchItem().getVideoList().size() > 0 || MyApp.getController().getLaunchItem().getImageList().size() > 0) {
            MyApp.SHOW_AD = true;
        } else {
            MyApp.SHOW_AD = false;
        }

        initUIAndDataManage(getResources().getConfiguration().orientation);
        List groupList = MyApp.getController().getGroupList();
        // A null or empty group list skips the cover setup.
        if (groupList != null && groupList.size() != 0) {
            // Both static positions must be valid indexes, into the group list and into that
            // brand's item list.
            ItemVO item = MyApp.getController().getGroupList().get(getBrandListPosition()).getItemList().get(getGroupListCurPosition());
            issue = item.getIssue();
            IssueImg.setImageURI(issue.getCover());
            IssueDate.setText(issue.getDate());
            IssueName.setText(issue.getName());
            //點進該名品雜誌
            IssueImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Dialog dialog = DialogFactory.popSimpleProgressDialog(v.getContext());
                    dialog.show();
                    new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
                }
            });
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        // clear() unsubscribes every held subscription and leaves the composite usable.
        mCompositeSubscription.clear();

        // The ad flag is only reset on a destroy that was not caused by a configuration change.
        if (!isRedirectConfigChanged) {
            MyApp.AD_ALREADY_SHOW = false;
        }

    }


    /**
     * Inflates the layout for the orientation, so every view field is rebound to new views, then
     * decides whether to show the ad and wires the settings panel, push list, brand list and group
     * list. An orientation other than landscape or portrait leaves the current content view in
     * place. With no group list it returns to MySplash and finishes.
     */
    protected void initUIAndDataManage(int orientation) {

        // The adapter and click listener are created once and reused on every rebuild.
        if (mBrandAdapter == null) {
            mBrandAdapter = new BrandAdapter(this);
        }

        if (mBrandItemClickListener == null) {
            mBrandItemClickListener = new BrandItemClickListener();
        }


        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.issue_h);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.issues2);
        }

        MainLayout = findViewById(R.id.mainLayout);
        AdLayout = findViewById(R.id.adLayout);
        ImageAD = findViewById(R.id.imgAd);
        VideoAD = findViewById(R.id.vvDisplayVideo);
        AdClose = findViewById(R.id.close);
        // The ad shows only when SHOW_AD is set, the network is up, and it has not been shown yet;
        // otherwise the main layout is shown directly.
        if (MyApp.SHOW_AD && MyApp.isNetworkAvailable() && !MyApp.AD_ALREADY_SHOW) {
            MainLayout.setVisibility(View.GONE);
            AdLayout.setVisibility(View.VISIBLE);

            // Only the first video is played; when it completes, the first image replaces it if
            // there is one, otherwise the main layout returns. Either way AD_ALREADY_SHOW becomes
            // true.
            if (LaunchItem.getVideoList().size() > 0) {
                VideoAD.setVideoPath(LaunchItem.getVideoList().get(0));
                VideoAD.setFocusable(true);
                MediaController controller = new MediaController(this);
                controller.setVisibility(View.GONE);
                VideoAD.setMediaController(controller);
                VideoAD.setVisibility(View.VISIBLE);
                // Resumes from the position saved before a configuration change.
                VideoAD.setOnPreparedListener(onPreparedListener);
                VideoAD.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (LaunchItem.getImageList().size() > 0) {
                            ImageAD.setImageURI(Uri.parse(LaunchItem.getImageList().get(0).getImgUrl()));
                            // The tag carries the outside URL that AdClick opens.
                            ImageAD.setTag(LaunchItem.getImageList().get(0).getOutsideUrl());
                            VideoAD.setVisibility(View.INVISIBLE);
                        } else {
                            MyApp.SHOW_AD = false;
                            MainLayout.setVisibility(View.VISIBLE);
                            AdLayout.setVisibility(View.GONE);
                        }
                        MyApp.AD_ALREADY_SHOW = true;
                    }
                });
                VideoAD.start();
            } else if (LaunchItem.getImageList().size() > 0) {
                ImageAD.setImageURI(Uri.parse(LaunchItem.getImageList().get(0).getImgUrl()));
                ImageAD.setTag(LaunchItem.getImageList().get(0).getOutsideUrl());

                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String nowDate = sdf.format(new Date());
                GTManager.getInstance().SendAd("首頁", nowDate);
            }
            AdClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Playback is stopped only if the video is still visible and playing.
                    if (VideoAD.getVisibility() == View.VISIBLE && VideoAD.isPlaying()) {
                        VideoAD.stopPlayback();
                        VideoAD.setVisibility(View.INVISIBLE);
                    }
                    MyApp.SHOW_AD = false;
                    MyApp.AD_ALREADY_SHOW = true;
                    close(v);
                }
            });
        } else {
            MainLayout.setVisibility(View.VISIBLE);
            AdLayout.setVisibility(View.GONE);
        }

        mSettingLayout = findViewById(R.id.setting);
        // The settings panel starts hidden after each rebuild.
        mSettingLayout.setVisibility(View.GONE);
        
        ImageView m_option = findViewById(R.id.option);
        m_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mSettingLayout.getVisibility() == View.GONE || mSettingLayout.getVisibility() == View.INVISIBLE) {
                    mSettingLayout.setVisibility(View.VISIBLE);


                    // The settings list is set up each time the panel opens.
                    RecyclerView settingList = mSettingLayout.findViewById(R.id.setting_list);
                    settingList.setLayoutManager(new LinearLayoutManager(mSettingLayout.getContext()));
                    settingList.setAdapter(new SettingAdapter(mIssue2));
                    settingList.addItemDecoration(new SettingItemDecoration(settingList.getContext()));

                    String versionName = null;
                    try {
                        // If the package lookup fails, versionName stays null and the version
                        // label is left unset.
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(versionName)){



                        TextView settingVersionNameTextView = mSettingLayout.findViewById(R.id.setting_VersionNameTextView);
                        settingVersionNameTextView.setText(String.format(Locale.getDefault(),getString(R.string.txt_current_version),versionName));

                        // Reads the stored toggle state each time the panel opens.
                        checkclickboolean = isShowDonate.getBoolean("check_click_new",Boolean.parseBoolean(""));
                        settingVersionNameTextView.setOnClickListener(v1 -> {

                            checkclick++;
                            Log.e("getResult", "點到了 = " + checkclick);



                            // Taps one to five do nothing; the sixth writes show_donate_from_api
                            // as false, flips check_click_new, shows a toast and resets the
                            // counter, so another six taps flip it back. If appId is not "tw",
                            // neither branch runs, the counter is not reset, and each further tap
                            // writes show_donate_from_api again.
                            if (checkclick >= 6) {
                                isShowDonate.edit().putBoolean("show_donate_from_api",false).apply();
                                if(!checkclickboolean && appId.equals("tw")) {
                                    checkclickboolean = true;
                                    isShowDonate.edit().putBoolean("check_click_new",checkclickboolean).apply();
                                    runOnUiThread(() -> {
                                        Toast.makeText(Issue2.this, "贊助已開啟", Toast.LENGTH_SHORT).show();
                                    });
                                    checkclick=0;
                                    return;
                                }else if(checkclickboolean && appId.equals("tw")) {
                                    checkclickboolean = false;
                                    isShowDonate.edit().putBoolean("check_click_new",checkclickboolean).apply();
                                    runOnUiThread(() -> {
                                        Toast.makeText(Issue2.this, "贊助已關閉", Toast.LENGTH_SHORT).show();
                                    });
                                    checkclick=0;
                                    return;
                                }
                            }
                        });
                    }

                    // Same effect as closing the panel with the back key: hide it and reset the
                    // tap counter.
                    ConstraintLayout back = mSettingLayout.findViewById(R.id.btnBack);
                    back.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mSettingLayout.setVisibility(View.GONE);
                            checkclick = 0;
                        }
                    });


                }
            }
        });

        ImageView m_PushList = findViewById(R.id.img_push_list);
        m_PushList.setVisibility(View.VISIBLE);
        m_PushList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PushListActivity.class);
                // CLEAR_TOP finishes any activities above an existing PushListActivity instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });



        IssueImg = findViewById(R.id.issue);
        IssueDate = findViewById(R.id.issue_date);
        IssueName = findViewById(R.id.issue_name);
        ImageView download = findViewById(R.id.download);
        ListView brandlv = findViewById(R.id.brand_list);


        // The adapter already exists from the check at the top, so this refreshes its rows.
        if (mBrandAdapter == null) {
            mBrandAdapter = new BrandAdapter(this);
        } else {
            mBrandAdapter.notifyDataSetChanged();
        }
        brandlv.setAdapter(mBrandAdapter);

        brandlv.setOnItemClickListener(mBrandItemClickListener);
        brandlv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Restores the brand selection from the static position after a rebuild.
        brandlv.setSelection(getBrandListPosition());
        brandlv.smoothScrollToPosition(getBrandListPosition());
        // Selection events come from focus or key navigation, not taps; taps go to
        // BrandItemClickListener.
        brandlv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                setBrandListCurPosition(pos);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        if (MyApp.getController().getGroupList() != null) {
            // Items of the selected brand fill the issue row or column.
            ArrayList<ItemVO> ItemVOList = MyApp.getController().getGroupList().get(getBrandListPosition()).getItemList();
            GroupAdapter groupAdapter = new GroupAdapter(this, ItemVOList, IssueImg, IssueDate, IssueName, download, this);
            GroupItemClickListener itemListener = new GroupItemClickListener(this, IssueImg, IssueDate, IssueName, download, this, mCompositeSubscription);
            // Portrait uses the horizontal list with a 40-pixel divider; landscape uses a vertical
            // ListView.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                GroupHLV = findViewById(R.id.group_hlv);
                GroupHLV.setDividerWidth(40);
                GroupHLV.setAdapter(groupAdapter);
                GroupHLV.setOnItemClickListener(itemListener);
                GroupHLV.setSelection(getGroupListCurPosition());
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ListView grouplv = findViewById(R.id.group_issuse);
                grouplv.setAdapter(groupAdapter);
                grouplv.setOnItemClickListener(itemListener);
                grouplv.setSelection(getGroupListCurPosition());
            }
        } else {
            // Without a group list there is nothing to show: it starts MySplash, clearing the
            // activities above it, and finishes this one.
            Log.e("Issue2", "getGroupList() error and return to MySplash");
            Intent intent = new Intent();
            intent.setClass(this, MySplash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Set in onConfigurationChanged and read in onDestroy.
     */
    private boolean isRedirectConfigChanged = false;

    /**
     * Hides the ad layout and shows the main screen; the ad close button calls this.
     */
    public void close(View v) {
        MainLayout.setVisibility(View.VISIBLE);
        AdLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the URL stored in the clicked view's tag; a tag that is not a String, or is empty,
     * does nothing.
     */
    public void AdClick(View v) {
        if (v.getTag() instanceof String && !v.getTag().equals("")) {
            Uri uri = Uri.parse((String) v.getTag());
            Intent adIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(adIntent);
        }
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Seeks once, then resets the saved position so later preparations start from the
            // beginning.
            if (MyApp.IssueVideoADCurrPos > 0) {
                mp.seekTo(MyApp.IssueVideoADCurrPos);
                MyApp.IssueVideoADCurrPos = 0;
            }
        }
    };

    /**
     * Static accessors for the positions shared by every instance; the brand list's selection
     * listener calls this setter.
     */
    public static void setBrandListCurPosition(int pos) {
        BRAND_LIST_CUR_POSITION = pos;
    }

    public static int getBrandListPosition() {
        return BRAND_LIST_CUR_POSITION;
    }

    public static void setGroupListCurPosition(int pos) {
        GROUP_LIST_CUR_POSITION = pos;
    }

    public static int getGroupListCurPosition() {
        return GROUP_LIST_CUR_POSITION;
    }

    /**
     * Shows a progress dialog, then splits the issue's regions on commas, e.g. "a,b" gives two
     * entries. Offline or with no regions it opens the summary directly; otherwise the region
     * lookup subscription is added to the composite so onDestroy can clear it.
     */
    public void OnIssueImgClicked(IssueVO issueVO) {
        Dialog dialog = DialogFactory.popSimpleProgressDialog(this);
        dialog.show();

        mRegions.clear();

        if (!TextUtils.isEmpty(issueVO.getRegions())) {
            mRegions.addAll(Arrays.asList(issueVO.getRegions().split(",")));
        }

        if (!App.isNetworkAvailable() || mRegions.size() <= 0) {
            new GoSummaryTask().execute(MyApp.getActivity(), issueVO, dialog);
        } else {

            mCompositeSubscription.add(GetFreeGeoIpSubscription.getInstance().getFreeGeoIpSubscription3(this, dialog, issueVO, mRegions));
        }
    }
    /**
     * Requests the permission only when it is not granted; the answer arrives in
     * onRequestPermissionsResult with the type's request code.
     */
    private void checkPermission(PermissionsType permissionsType){
        if (ContextCompat.checkSelfPermission(this,
                permissionsType.getPermissionStr()) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permissionsType.getPermissionStr()}, permissionsType.getPermissionCode());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty arrays
        Log.d(LOGTAG,"requestCode = "+requestCode+" permissions = "+(permissions.length > 0 ? permissions[0] : ""));
        runOnUiThread(() -> {
        });
    }
}
