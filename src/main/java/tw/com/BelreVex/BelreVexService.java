/*
 * Handles each intent on the IntentService worker thread. When the intent has extras and the
 * network is up, it passes the three string extras to a new BelreVexStr and calls send. Intents
 * without extras, or that arrive while offline, are dropped and never retried.
 */
package tw.com.BelreVex;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import tw.com.ct.app.App;

public class BelreVexService extends IntentService{
	private static final String TAG = "BelreVexService";
	public BelreVexService() {
		super("BelreVexService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String type;
		String lastkey;
		String lastKeyValue;
		if (extras != null) {
			type = extras.getString("sourceID");
			lastkey = extras.getString("lastkey");
			lastKeyValue = extras.getString("lastKeyValue");
	    	if (App.isNetworkAvailable()) {
	    		BelreVexStr q =new BelreVexStr(this,type,lastkey,lastKeyValue);
	    		q.send();
	    	}
    	}
	}
}
