/*
 * Sends one tracking hit per intent, built from six string extras, on IntentService's worker
 * thread, which handles queued intents one at a time.
 */
package tw.com.ct.tracking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import tw.com.ct.app.App;

public class AppTrackerService extends IntentService {

    public AppTrackerService() {
        super("AppTrackerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras are ignored. A missing key yields null for that field, and the
        // null is passed on unchanged.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String publishId = bundle.getString("publishId");
            String publishName = bundle.getString("publishName");
            String banSeq = bundle.getString("banSeq");
            String xmlItemId = bundle.getString("xmlItemId");
            String title = bundle.getString("title");
            String publishNo = bundle.getString("publishNo");
            // With no network available the hit is dropped, not queued or retried.
            if (App.isNetworkAvailable()) {
                AppTracker.send(this, publishId, publishName, banSeq, xmlItemId, title, publishNo);
            }
        }
    }
}
