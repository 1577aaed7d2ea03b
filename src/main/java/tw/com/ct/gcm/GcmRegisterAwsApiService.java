/*
 * Gets a GCM registration token and posts it, together with the app ID, to the push registration
 * URL from Config. The work runs on the IntentService worker thread because getToken blocks. The
 * HTTP post itself is queued on OkHttp's own threads, so onHandleIntent returns before any reply
 * arrives.
 */
package tw.com.ct.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tw.com.ct.app.MyApp;
import tw.com.ct.config.Config;

public class GcmRegisterAwsApiService extends IntentService {

    private static final String TAG = "GcmRegisterAwsApiService";
    private static final String SENDER_ID = "YOUR_SENDER_ID";

    public GcmRegisterAwsApiService() {
        super("GcmRegisterAwsApiService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        try {
            token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");

            Log.v(TAG, "token: " + token);

            final String PushAWSURL = Config.getPushAWSUrl();
            // With no URL or no network the token is not sent, and this method makes no further
            // attempt.
            if(PushAWSURL==null || !MyApp.isNetworkAvailable())
                return; //抓api網址有問題 or 無網路 就不註冊了

            Map<String, String> params = new HashMap<String, String>();
            params.put("AppID", String.valueOf(Config.APPID));
            params.put("Token", token);

            FormBody.Builder formBuider = new FormBody.Builder();

            // HashMap order is unspecified, so the form may list AppID and Token in either order.
            for (String keyObj : params.keySet()) {
                formBuider.add(keyObj, params.get(keyObj));
            }
            FormBody aFormBody = formBuider.build();
            Request aRequest = new Request.Builder().url(PushAWSURL).post(aFormBody).build();

            final String[] mAwsResponseStr = {null};
            OkHttpClient clientPush = new OkHttpClient();
            Call call = clientPush.newCall(aRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Reads the reply body on OkHttp's callback thread into the one-slot array.
                    // The array is needed because the anonymous class cannot assign to a local
                    // variable.
                    mAwsResponseStr[0] = response.body().string();

                }
            });

        } catch (IOException e) {

            // Failures while getting the token or building the request end up here and are only
            // logged. The service then finishes.
            Log.e(TAG,"e: "+e.getMessage());
            e.printStackTrace();
        }

    }
}
