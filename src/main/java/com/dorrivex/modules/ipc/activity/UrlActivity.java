package com.dorrivex.modules.ipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import infotimes.groupuuid.WMDevices;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;
import tw.com.ct.view.splash.MySplash;

/**
 * Exchanges the group app key between apps: a VIEW intent asks for this app's key, and a SEND
 * intent delivers a key to store.
 */
public class UrlActivity extends Activity{
	private static final String TAG = UrlActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_v);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if(Intent.ACTION_VIEW.equals(action)){
			// Reply only to an app of the group, signed with this app's key, not to any package an intent names
			if(getPackageManager().checkSignatures(getPackageName(), intent.getStringExtra("packageName")) != PackageManager.SIGNATURE_MATCH){
				finish();
				return;
			}
			// Reply to the requesting package with this app's key
			String uuid = WMDevices.getWMAppKEY(this, MyApp.APPURL_SCHEME_MYAPP);
			Bundle bundle = intent.getExtras();
			Intent url_intent = new Intent();
			url_intent.setAction(android.content.Intent.ACTION_SEND);
			// Uses the same packageName extra that passed the signature check, and targets this
			// class name inside that package.
			url_intent.setClassName(bundle.getString("packageName"), UrlActivity.class.getName());
			url_intent.setType("text/plain");
			Bundle bundleBack = new Bundle();
			bundleBack.putString("uuid", uuid);
			url_intent.putExtras(bundleBack);
			url_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(url_intent);
			finish();
		}else if (Intent.ACTION_SEND.equals(action) && type != null) {
		    if ("text/plain".equals(type)) {
				// Store the received key, or a fresh one if none usable was sent
				String uuid = intent.getExtras().getString("uuid");
				// Any key containing "null" counts as unusable and gets replaced, not only a
				// missing or empty one.
				if(uuid == null || uuid.length()==0 || uuid.contains("null")){
					uuid = WMDevices.generateWMAppKEY();
				}
				WMDevices.saveWMAppKey(this, MyApp.APPURL_SCHEME_MYAPP, uuid);
				// Continue into the normal splash flow only after the key is saved.
				Intent intent1 = new Intent(this, MySplash.class);
				startActivity(intent1);
				finish();
		    }
		}
	}

}
