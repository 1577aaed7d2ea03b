/*
 * Lists push items fetched from Config.PUSH_LIST_URL. Each onResume shows a progress dialog and
 * sends an OkHttp GET. The callback parses the JSON array into PushListModel objects on the
 * network thread and hands them to the UI thread. There they fill list_Push, the adapter is bound
 * or swapped, the list scrolls to setSelPosition, and the items' image sources are recorded in a
 * daily file. A failed or empty response, or no network, shows a dialog whose OK goes to
 * returnHome; onPause empties the list, so every return to the screen reloads it.
 */
package tw.com.ct.view.push_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.config.Config;
import tw.com.ct.data.PushListModel;
import tw.com.ct.view.issue.Issue2;

// PushList Activity.
public class PushListActivity extends Activity {
	
	private String Tag ="PushListActivity";
	public List<PushListModel> list_Push;
	private PushListAdapter mListAdapter;
	private Context mContext;
	private ImageView mImgCancel;
	private ListView  mListView;
	private Dialog mSimpleProgressDialog;
	/**
	 * Static, so a position set through setSelPos before this activity exists is still applied
	 * once the list loads; returnHome resets it to 0.
	 */
	public static int setSelPosition = -1;
	Handler handler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContext = this;
		setContentView(R.layout.activity_push_list);
		Init();
		Procevent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	private void Init() {
		mListView = findViewById(R.id.listview_push);
		mImgCancel = findViewById(R.id.img_cancel);
		list_Push = new ArrayList<PushListModel>();	
		
		if (this.getIntent() != null) {
			// Check current page.
			String curPos = this.getIntent().getStringExtra("curPos");
			if (curPos != null) {
				int pos = Integer.parseInt(curPos);
				if (pos >= 0) {
					setSelPos(pos);
				}
			}
		}
	}
	
	/**
	 * A non-empty list is cleared and then replaced by a new one. An adapter holding the old list
	 * therefore sees it empty while list_Push points elsewhere, which is why loaded data reaches
	 * the adapter through swapData. An empty list is kept as it is.
	 */
	private void initListData() {
		if (list_Push.size() > 0){
			list_Push.clear(); 
			list_Push = new ArrayList<PushListModel>();	
		}
	}
	
	private void Procevent() {
		mImgCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnHome();
			}
		});
	}
	
	public static void setSelPos(int pos) {
		setSelPosition = pos;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		RefreshLoadListData();
	}
	
	/**
	 * When offline, no request is made and the error dialog leads back home.
	 */
	private void RefreshLoadListData() {
		if (MyApp.isNetworkAvailable()) {
			showProgressDialog();
			HttpGetRequestList();
		} else {
			String errtitle = mContext.getResources().getString(R.string.title_network_err);
			String errmsg   = mContext.getResources().getString(R.string.msg_network_err);
			openInfoDialog(mContext, errtitle, errmsg);
		}
	}
	
	private void HttpGetRequestList() {
		
		String url=Config.PUSH_LIST_URL;

		// A new client is built for each request, and its callback runs off the UI thread.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// Request Http Err.
				StateToGetHttpRequestErr();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					String responseStr = response.body().string();
					Log.v("GetPushList", "response: " +  responseStr );
					
					// A literal body of "null" and an empty array both count as a failed request.
					if (!responseStr.equals("null") && !responseStr.equals("[]")) {
						JSONArray jsonArray = new JSONArray(responseStr);
						final String jsonResult = String.valueOf(jsonArray);
						// filled on this thread: the list the adapter shows changes on the UI thread only
						final List<PushListModel> list = new ArrayList<PushListModel>();

						for (int j = 0; j < jsonArray.length(); j++) {
							PushListModel model = PushListModel.newInstance(jsonArray.optJSONObject(j));
							// Elements that yield no model are skipped, so the list can be shorter
							// than the array.
							if (model != null) list.add(model);
						}
						
						PushListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The list is reset first, so this response replaces any earlier
								// items rather than adding to them.
								if (list_Push != null) {
									initListData();
								}
								list_Push.addAll(list);
								if (mListAdapter == null) {
									mListAdapter = new PushListAdapter(mContext,PushListActivity.this, list_Push, jsonResult);
									mListView.setAdapter(mListAdapter);
								} else {
									mListAdapter.swapData(list_Push, jsonResult);
									mListView.setAdapter(mListAdapter);
								}
								
								// Set View Position.
								if (setSelPosition >= 0) {
				            		mListView.setSelection(setSelPosition);
				            	}

								// Save Push Thumbnail Link.
								SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
								String datestr = format.format(new Date());
								String name = "Fresco-PushList-" + datestr; // prefix + date = filename
								boolean fileExist = MyApp.isHaveFile(name);

								// Writes the image sources joined by "|" only when
								// MyApp.isHaveFile finds no file under today's name, so later
								// loads on the same day keep the first saved list.
								if (!fileExist && list_Push != null && list_Push.size() > 0) {
									String[] srcs = new String[list_Push.size()];
									for (int j = 0; j < list_Push.size(); j++) {
										srcs[j] = list_Push.get(j).getSourceImg();
									}

									MyApp.saveFile(name, MyApp.JoinString(srcs, "|"));
								}

								// Close ProgressDialog.
								closeProgressDialog();
							}
						});
					} else {
						StateToGetHttpRequestErr();
					}
				} catch (IOException e) {
					e.printStackTrace();
					StateToGetHttpRequestErr();
				} catch (JSONException e) {
					e.printStackTrace();
					StateToGetHttpRequestErr();
				}
			}
		});
	}
	
	/**
	 * Every failure path ends here; it moves to the UI thread because the OkHttp callbacks run
	 * elsewhere.
	 */
	private void StateToGetHttpRequestErr() {
		PushListActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// a list left meanwhile shows no dialog: its window is gone
				if (isDestroyed()) {
					return;
				}
				
				String errtitle = mContext.getResources().getString(R.string.title_network_err);
        		String errmsg = mContext.getResources().getString(R.string.msg_request_failure_err);
				openInfoDialog(mContext, errtitle, errmsg);
				closeProgressDialog();
			}
		});
	}
	
	private void showProgressDialog() {
    	// The null check stops repeated resumes from stacking dialogs; closeProgressDialog nulls
    	// the field so the next load can show one again.
    	if (mSimpleProgressDialog == null) {
    		mSimpleProgressDialog = DialogFactory.popSimpleProgressDialog(mContext);
    		mSimpleProgressDialog.show();      
    	}
    }
    
    private void closeProgressDialog() {
    	// A dialog that is not showing stays in the field, so showProgressDialog will not create
    	// another while it is set.
    	if (mSimpleProgressDialog != null && mSimpleProgressDialog.isShowing()) {
    		mSimpleProgressDialog.cancel();
    		mSimpleProgressDialog = null;
    	}
    }
	
	@Override
	public void onPause() {
	    super.onPause();
	    initListData();
	    // the adapter's list was just emptied: the list shows that until onResume's reload fills it again
	    if (mListAdapter != null) {
	        mListAdapter.notifyDataSetChanged();
	    }
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Empties the list and drops the adapter, so a response arriving afterwards finds the
		// adapter null and binds a new one.
		if (mListAdapter != null) {
			initListData();
			mListAdapter.notifyDataSetChanged();
			mListAdapter = null;
	    }
	}
	
    /**
     * Empties the list, resets the selection to 0 and opens Issue2. CLEAR_TOP with SINGLE_TOP
     * reuses an existing Issue2 below this screen instead of stacking a new one, and finish closes
     * this list.
     */
    private void returnHome() {
		
		if (mListAdapter != null) {
			initListData();
			mListAdapter.notifyDataSetChanged();
			mListAdapter = null;
	    }
		
		// Reset Current Position.
		setSelPos(0);
		
		Intent intent = new Intent(this, Issue2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
	}
    
    /**
     * Back goes home on key release, and the super call still runs afterwards.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {  
        switch(keyCode) {  
        	case KeyEvent.KEYCODE_BACK: {
        		returnHome(); 
				break;
        	}
        }
        
          
        return super.onKeyUp(keyCode, event); 
    } 
    
    /**
     * The dialog cannot be cancelled, so OK is the only exit, and it always closes the dialog and
     * returns home.
     */
    public Dialog openInfoDialog(Context context, String title, String msg) {
        return new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(R.string.ok,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
        	  	
        	  	dialog.cancel();
        	  	returnHome();
          }
         }
        )
        .setCancelable(false)
        .show();
    }
}
