/*
 * Resets advert-shown flags in MyApp when the user leaves the app through the Home or Recent Apps
 * key. Each broadcast first reads and logs the current activity name. Only
 * ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra of "homekey" or "recentapps" is acted on, and
 * both reasons take the same path. If the recorded name is "Issue2" or "ASummaryPhotoActivity",
 * the matching flag is set to false. The stored name is then cleared.
 */
package tw.com.ct.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tw.com.ct.app.MyApp;

public class InnerReceiver extends BroadcastReceiver {

    String TAG = "InnerRecevier";

    /**
     * Extra key whose value is compared with the two reason constants below; any other reason
     * value falls through and changes nothing.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Read before the action check, so the name is logged for every broadcast, including ones
        // that are then ignored.
        String activename = MyApp.getCurrentActivityName();
        Log.e(TAG, "Current Activity Name = " + activename);

        String action = intent.getAction();
        if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // getStringExtra returns null when the extra is absent, and calling reason.equals on
            // it would throw.
            if(reason != null){
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)){
                    // A null name means nothing is recorded, possibly because an earlier key press
                    // already cleared it, so no flag is touched.
                    if(activename != null) {
                        if(activename.equals("Issue2")){
                            MyApp.AD_ALREADY_SHOW = false;
                            Log.e(TAG, "Home鍵點擊狀態被監聽, MyApp.AD_ALREADY_SHOW = " + String.valueOf(MyApp.AD_ALREADY_SHOW));
                        } else if(activename.equals("ASummaryPhotoActivity")){
                            MyApp.AD_SUMMARY_SHOW = false;
                            Log.e(TAG, "Home鍵點擊狀態被監聽, MyApp.AD_SUMMARY_SHOW = " + String.valueOf(MyApp.AD_SUMMARY_SHOW));
                        }
                        // Cleared for any non-null name, not only the two matched ones, so a
                        // second key press does nothing until some code sets the name again.
                        MyApp.setCurrentActivityName(null);
                    }
                }
                //多工鍵
                else if(reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)){
                    // Same steps as the Home key branch, for the Recent Apps key.
                    if(activename != null) {
                        if(activename.equals("Issue2")){
                            MyApp.AD_ALREADY_SHOW = false;
                            Log.e(TAG, "多任務鍵點擊狀態被監聽, MyApp.AD_ALREADY_SHOW = " + String.valueOf(MyApp.AD_ALREADY_SHOW));
                        } else if(activename.equals("ASummaryPhotoActivity")){
                            MyApp.AD_SUMMARY_SHOW = false;
                            Log.e(TAG, "多任務鍵點擊狀態被監聽, MyApp.AD_SUMMARY_SHOW = " + String.valueOf(MyApp.AD_SUMMARY_SHOW));
                        }
                        MyApp.setCurrentActivityName(null);
                    }
                }

            }

        }



    }


}
