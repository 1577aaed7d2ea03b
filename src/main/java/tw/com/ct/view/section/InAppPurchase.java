/*
 * Wraps the Play Billing client in one shared instance that lists donation products, launches
 * one-time purchases, acknowledges them and reports each order to a web API. Callers set the
 * activity, dialog, callback, enter point and article ID, then call initGooglePlay, whose setup
 * callback re-queries purchases the account already holds. purchase fills a product list for the
 * callback, and btn_sub_click starts the billing flow. Each purchase in an OK update goes to
 * handlePurchase, which acknowledges it and calls setDataToDB. That method saves the order in
 * shared preferences before posting it, so an ITEM_ALREADY_OWNED result can resend it later.
 */
package tw.com.ct.view.section;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.common.internal.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.ct.app.MyApp;
import tw.com.ct.data.DonateVO;

    public class InAppPurchase {

        /**
         * Created eagerly; the constructor is private, so getInstance is the only way to reach it
         * and all callers share its fields.
         */
        private static final InAppPurchase inAppPurchase = new InAppPurchase();
        /**
         * Built in initGooglePlay. btn_sub_click checks it for null, while purchase,
         * handlePurchase and consume use it directly, so initGooglePlay must run first.
         */
        private BillingClient billingClient;
        DonateDialog dialog;
        /**
         * Must be set before initGooglePlay, because the billing client builder and every toast
         * use it.
         */
        Activity activity;
        MyPurchaseCallback myPurchaseCallback;
        /**
         * Holds the product of the latest btn_sub_click. handlePurchase copies it into each order,
         * so a purchase found by queryPurchasesAsync gets whatever ID was last clicked.
         */
        String productID;
        long price = 0;
        String currency = "";
        /**
         * Rebuilt on each purchase() result and handed to myPurchaseCallback.
         */
        ArrayList<DonateVO> donateVOArrayList;

        /**
         * Counts setDataToDB resends after network failures. It is shared by every nested call and
         * reset to 0 only by btn_sub_click and purchase.
         */
        int retry = 0;
        String articleID;
        String enterPoint;
        /**
         * Caps the ITEM_NOT_OWNED re-consume loop at five passes; reset to 0 by btn_sub_click.
         */
        int consume = 0;

        private InAppPurchase() {
        }

        public static InAppPurchase getInstance() {
            return inAppPurchase;
        }

        /**
         * Set true on an HTTP 200 from the order API. Once true, the onFailure retry loop stops.
         */
        private boolean isSetDataToDBSuccess = false;

        /**
         * Receives results of launched billing flows. OK with a non-null list sends each purchase
         * to handlePurchase. ITEM_ALREADY_OWNED resends the last saved order. The listed codes end
         * silently, and any other code shows a toast with the debug message.
         */
        private final PurchasesUpdatedListener purchasesUpdatedListener =
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                        Gson gson = new Gson();
                        // Reads the order JSON saved by setDataToDB and the product ID saved by
                        // btn_sub_click. Both are cleared after a 200 response, so only an
                        // unconfirmed order is found here.
                        String dbVOJSON = MyApp.getSharedPreferences().getString("dbVO", "");
                        String _productID = MyApp.getSharedPreferences().getString("productID", "");
                        DbVO get_dbVO = gson.fromJson(dbVOJSON, DbVO.class);
                        // When nothing is saved, Gson yields null and nothing is sent.
                        if (get_dbVO == null) {
                            return;
                        }
                        // The stored product ID replaces the one inside the saved JSON.
                        get_dbVO.setProductId(_productID);
                        Log.i("@@@@@","@__getBid = " + get_dbVO.getBid());
                        Log.i("@@@@@","@__getPackageName = " + get_dbVO.getPackageName());
                        Log.i("TAG", "@__getProductId = " + get_dbVO.getProductId());
                        Log.i("@@@@@","@__getPurchaseToken = " + get_dbVO.getPurchaseToken());
                        setDataToDB(get_dbVO);
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.NETWORK_ERROR
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // These results are ignored without showing an error toast
                    } else {
                        // Reached for codes outside the branches above, for example ERROR. It
                        // needs a non-null activity.
                        Toast.makeText(activity, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }

                };

        /**
         * Builds a client that accepts pending one-time purchases and routes updates to
         * purchasesUpdatedListener, then connects.
         */
        public void initGooglePlay() {

            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build()).setListener(purchasesUpdatedListener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A lost connection makes a new client and connection by calling this method
                    // again.
                    initGooglePlay();
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        Log.i("TAG", "billingResult_enterPoint = " + getEnterPoint());
                        // Runs whatever code the setup returned; queryPurchasesAsync checks
                        // readiness itself and then processes purchases already on the account.
                        queryPurchasesAsync();
                }
            });

        }

        /**
         * Starts the purchase of one INAPP product. It records the product, price and currency,
         * persists the product ID, resets both retry counters and queries the product's details.
         * Then it launches a billing flow on the activity for each details object returned.
         * Nothing happens when billingClient is null.
         */
        public void btn_sub_click(String productID, long price, String currency) {

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            this.productID = productID;
            // Persisted so the ITEM_ALREADY_OWNED branch can recover it in a later session.
            MyApp.getSharedPreferences().edit().putString("productID", this.productID).apply();
            this.price = price;
            this.currency = currency;
            retry = 0;
            consume = 0;
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productID)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());

            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();


            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(productDetailsParams, (billingResult, productDetailsList) -> {
                    if (!productDetailsList.isEmpty()) {
                        // Process the result.
                        for (ProductDetails productDetails : productDetailsList) {
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList ;
                            productDetailsParamsList = ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            .build()
                            );

                            // The article ID is hex-encoded and set as the flow's account ID, so
                            // the purchase carries it. A null article ID throws in getHexString.
                            String id = InAppPurchase.getInstance().getArticleID();
                            String articleHex = getHexString(id);
                            BillingFlowParams billingFlowParams =
                                    BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(articleHex)
                                            .build();
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                        }

                    } else {
                        // The details callback may run off the main thread, so the toast is posted
                        // through runOnUiThread.
                        activity.runOnUiThread(() -> Toast.makeText(activity, "查無訂單相關資料", Toast.LENGTH_SHORT).show());
                    }
                });
            }
        }

        /**
         * Queries details for every ID in MyApp.billingID and turns each into a DonateVO for
         * myPurchaseCallback.getList. When no details come back, the callback is not called. The
         * try only covers building the query, not the callback, which runs later.
         */
        public void purchase() {
            retry = 0;
            try {

                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String productId : MyApp.billingID) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                    if(productDetailsList.size() > 0) {
                        donateVOArrayList = new ArrayList<>();

                        for (ProductDetails p : productDetailsList) {
                            Log.i("productDetailsList", "productDetailsList### = " + p.getName());
                            DonateVO donateVO = new DonateVO();
                            donateVO.setItemName(p.getName());
                            // Formatted price for display, raw micros for amounts, and the ISO
                            // currency code. For example, 30,000,000 micros is 30 units of the
                            // currency.
                            donateVO.setItemPrice(p.getOneTimePurchaseOfferDetails().getFormattedPrice() + "");
                            donateVO.setPriceAmountMicros(p.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                            donateVO.setCurrency(p.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            donateVOArrayList.add(donateVO);
                        }
                        Log.i("productDetailsList", "productDetailsList###@@@ = " + donateVOArrayList.size());
                        myPurchaseCallback.getList(donateVOArrayList);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Turns a purchase into an order record with a fixed bid value and the last clicked
         * product ID. It then acknowledges the purchase, and the acknowledge callback posts the
         * record through setDataToDB whatever code it returns.
         */
        public void handlePurchase(Purchase purchase) {

            DbVO dbVO = new DbVO();
            dbVO.setBid("PicassoPhone");
            dbVO.setPackageName(purchase.getPackageName());
            dbVO.setProductId(this.productID);
            dbVO.setPurchaseToken(purchase.getPurchaseToken());

            // The supplier only starts the acknowledgement and returns the token at once, so
            // thenRun does not wait for the acknowledge result.
            CompletableFuture.supplyAsync(() -> {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                            setDataToDB(dbVO);
                            Log.i("TAG", "billingResult_in_thenRunAsync_getResponseCode = " + billingResult.getResponseCode());
                        });
                        return purchase.getPurchaseToken();
                    }).thenApply(purchaseToken -> {
                    return purchaseToken;
                }).thenRun(() -> {
                // Feedback appears only when entered from "SectionPage". enterPoint must be set
                // before any purchase arrives, because equals is called on it.
                if (getEnterPoint().equals("SectionPage")) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, "感謝贊助", Toast.LENGTH_SHORT).show();
                        });
                        // Dismisses the donation dialog only after a completed purchase; setDialog
                        // must have been called.
                        dialog.dismiss();
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, "待定中", Toast.LENGTH_SHORT).show();
                        });
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, "未購買", Toast.LENGTH_SHORT).show();
                        });
                    }
                }
                }
            );

        }

            /**
             * Fetches INAPP purchases the account already holds and sends each through
             * handlePurchase, so earlier purchases are still acknowledged and reported. A client
             * that exists but is not ready only logs.
             */
            public void queryPurchasesAsync() {
                if (billingClient != null && !billingClient.isReady()) {
                    if (!billingClient.isReady()) {
                        Log.e("billingClient.isReady()", "billingClient.is_NOT_Ready");
                    }
                } else {

                Log.e("billingClient.isReady()","billingClient.is_Ready");
                Log.e("billingClient.isReady()","billingClient_is_null = " + (billingClient == null));

                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
                    Log.e("list","list = " + billingResult.getResponseCode());
                    Log.e("list","list = " + Arrays.toString(list.toArray()));
                    // Purchases are handled only for an OK result with a non-empty list.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list.size() > 0) {
                            for (Purchase p : list) {

                                handlePurchase(p);
                            }
                        }
                    }
                });
            }

    }


    public void setCallback(MyPurchaseCallback myPurchaseCallback) {
        this.myPurchaseCallback = myPurchaseCallback;
    }

    public void setDialog(DonateDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Joins the hex code of each char with no separator or padding. For example, "A1" gives
     * 'A'=65→"41" and '1'=49→"31", which makes "4131". Chars below 16 give one digit, so the
     * output has no fixed width.
     */
    private String getHexString(String str) {
        String hex = str.chars().mapToObj(Integer :: toHexString)
                .collect(Collectors.joining());
        return hex;
    }

    /**
     * Posts one order to the order API with 30-second timeouts. The order is saved to shared
     * preferences first, so it survives until a 200 response clears it.
     */
    public void setDataToDB(DbVO dbVO) {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // The request body uses the key "packageName", while the Gson copy saved below writes
        // "PackageName" because of DbVO's SerializedName.
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();
        try {
            jsonObject.put("bid", dbVO.getBid());
            jsonObject.put("packageName", dbVO.getPackageName());
            jsonObject.put("productId", dbVO.getProductId());
            jsonObject.put("purchaseToken", dbVO.getPurchaseToken());
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so the order is neither saved nor sent.
            throw new RuntimeException(e);
        }

        String dbVOJson = gson.toJson(dbVO);
        MyApp.getSharedPreferences().edit().putString("dbVO", dbVOJson).apply();
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.Companion.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://iap-webapi.newsapp.example/AndroidIAP/GetOrderDetail")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OkHttp_result_onFailure", "e = " + e.getMessage());
                // The resend is queued asynchronously, so the loop continues at once. One failure
                // at retry 0 queues three resends 3 seconds apart as retry goes to 1, 2 and 3.
                // Later failures then find retry at 3 and stop.
                while (retry < 3 && !isSetDataToDBSuccess) {
                    retry++;
                    try {
                        TimeUnit.SECONDS.sleep(3);
                        setDataToDB(dbVO);
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full only for logging. A non-200 code leaves the saved order
                // in place for the ITEM_ALREADY_OWNED path.
                String res = response.body().string();
                Log.i("OkHttp_result","code = " + response.code());
                Log.i("OkHttp_result","res = " + res);
                if (response.code() == 200) {
                    isSetDataToDBSuccess = true;
                    MyApp.getSharedPreferences().edit().putString("productID", "").apply();
                    MyApp.getSharedPreferences().edit().putString("dbVO", "").apply();

                }


            }
        });

    }

    /**
     * Asks Play to consume a token so the item can be bought again. OK only logs; ERROR and other
     * unlisted codes call consume again with the same token.
     */
    public void consume(String purchaseToken) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i("TAG", "getPurchaseToken_in_thenRunAsync = " + purchaseToken);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                Log.i("TAG", "getPurchaseToken_in_thenRunAsync_error");
                consume(purchaseToken);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                // For ITEM_NOT_OWNED, each pass queues another consume and raises the shared
                // counter, so at most five are queued until btn_sub_click resets it.
                while(consume < 5) {
                    consume++;
                    try {
                        consume(purchaseToken);
                        // Thrown and caught at once, so each pass only prints a stack trace after
                        // queuing the call.
                        throw new Exception("內購號碼8_不重複執行");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                consume(purchaseToken);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Sends a GET to the consume endpoint on the given client. Success and failure are only
     * logged.
     */
    public void consume(OkHttpClient client) {

        client.newCall(new Request.Builder().url("https://iap-webapi-dev.newsapp.example/androidiap/Consume?bid=NewNewsApp").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OkHttp_result_onFailure_consume", "e = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.i("OkHttp_result_consume", "res = " + res);
            }
        });

    }
    

    /**
     * The order record sent by setDataToDB and kept in shared preferences as Gson JSON; the
     * SerializedName values fix the stored key names.
     */
    public class DbVO implements Serializable {

        @SerializedName("bid")
        private String bid;
        @SerializedName("PackageName")
        private String PackageName;
        @SerializedName("productId")
        private String productId;
        @SerializedName("purchaseToken")
        private String purchaseToken;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String packageName) {
            PackageName = packageName;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hex-encoded by btn_sub_click and attached to the billing flow.
     */
    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    /**
     * Takes the same product ID, price and currency that btn_sub_click expects.
     */
    public interface SendListener {
        void send(String productID, long price, String currency);
    }

    /**
     * Compared with "SectionPage" in handlePurchase to decide whether toasts show and the dialog
     * closes.
     */
    public String getEnterPoint() {
        return enterPoint;
    }

    public void setEnterPoint(String enterPoint) {
        this.enterPoint = enterPoint;
    }
}
