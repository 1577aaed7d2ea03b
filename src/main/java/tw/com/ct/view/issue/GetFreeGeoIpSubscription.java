/*
 * Decides whether an issue may be opened, based on the reader's country. A geo-IP request runs on
 * an RxJava IO thread, Gson parses its JSON, and the result is handled on the main thread. If the
 * lookup succeeds with a country code outside the issue's allowed regions, the progress dialog is
 * dismissed and a limit prompt is shown. In every other case, including any request error,
 * GoSummaryTask runs to open the issue; getInstance must be called before subscribing, because
 * only it builds the shared OkHttp client.
 */
package tw.com.ct.view.issue;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.AppException;
import tw.com.ct.app.MyApp;
import tw.com.ct.comp.DialogFactory;
import tw.com.ct.data.GeoIpVO;
import tw.com.ct.data.IssueVO;

public class GetFreeGeoIpSubscription {

    private static GetFreeGeoIpSubscription instance = null;
    /**
     * Created only in getInstance, together with the singleton, with connect, write and read
     * timeouts of six seconds each.
     */
    private static OkHttpClient sOkHttpClient;

    public Subscription getFreeGeoIpSubscription3(final Activity activity, final Dialog dialog, final IssueVO issue, final ArrayList<String> regions) {
        // The emitted value is issue.getRegions(), which map receives as its argument; the request
        // itself always goes to a fixed endpoint.
        return Observable.just(issue.getRegions())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, GeoIpVO>() {
                    @Override
                    public GeoIpVO call(String regions) {
                        try {
                            Request request = new Request.Builder().url("http://ws.publisher.example/WS/DevicePhone.asmx/Getfreegeoip").build();
                            // execute() blocks the calling thread, which here is the IO scheduler
                            // chosen by subscribeOn, not the main thread.
                            Response response = sOkHttpClient.newCall(request).execute();
                            if (response == null) {
                                throw Exceptions.propagate(new AppException(100));
                            }
                            // The body is read before the status check, so the success path and
                            // the error path both consume it.
                            String responseData = response.body().string();
                            if (response.isSuccessful()) {
                                return new Gson().fromJson(responseData, GeoIpVO.class);
                            } else {
                                // A non-2xx response becomes an AppException carrying the HTTP
                                // status code, and Exceptions.propagate wraps it so that it
                                // reaches onError.
                                throw Exceptions.propagate(new AppException(response.code()));
                            }
                        } catch (IOException e) {
                            // 沒網路會跑來這裡
                            throw Exceptions.propagate(new AppException(100));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GeoIpVO>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup does not block reading: the issue opens as if the region
                        // check had passed.
                        new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
                    }

                    @Override
                    public void onNext(GeoIpVO geoIpVO) {
                        // The issue is blocked only when all three conditions hold. For example,
                        // with regions ["TW"], a code "tw" matches and the issue opens, a code
                        // "US" shows the prompt, and a non-success status or an empty code also
                        // lets the issue open.
                        if(geoIpVO.getStatus().equals("success") && !TextUtils.isEmpty(geoIpVO.getData().getCountry_code()) &&
                                !ignoreRegionCaseSensitiveMatch(geoIpVO.getData().getCountry_code(), regions)){
                            dialog.dismiss();
                            DialogFactory.popInfoDialog(activity, activity.getString(R.string.issue_limit_read_prompt, issue.getRegions()), null).show();
                            return;
                        }
                        new GoSummaryTask().execute(MyApp.getActivity(), issue, dialog);
                    }
                });
    }

    /**
     * Tests membership ignoring case. An empty regions list returns false, so any successful
     * lookup that yields a country code is then blocked.
     */
    private boolean ignoreRegionCaseSensitiveMatch(String coutry_code, ArrayList<String> regions){
        for(String region : regions){
            if(region.equalsIgnoreCase(coutry_code))
                return true;
        }
        return false;
    }

    public static GetFreeGeoIpSubscription getInstance() {
        if (instance == null) {
            instance = new GetFreeGeoIpSubscription();
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(6, TimeUnit.SECONDS)
                    .writeTimeout(6, TimeUnit.SECONDS)
                    .readTimeout(6, TimeUnit.SECONDS)
                    .build();
        }
        return instance;
    }
}
