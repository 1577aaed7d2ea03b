/*
 * Robolectric tests of donating from the article screen, run against a content server rule that
 * answers the app's requests and records them. The first two tests open an article and tap its
 * donate button with tapDonate, which calls the page's "ok" JavaScript interface as the page's
 * onClick does; the third test shows the donate list fragment on a bare host activity. Billing
 * state lives in the MyApp statics billingID and inAppPurchase, so the tests reset them or wait
 * for them rather than assume a fresh app. With no Play Store present, the purchase test hands
 * product details and a purchase straight to InAppPurchase's callback and listener.
 */
package tw.com.ct.view.section;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer.Request;
import tw.com.ct.app.MyApp;
import tw.com.ct.data.DonateVO;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class DonateTest {

	/**
	 * A new rule for each test; put, remove, await and the recorded requests all act on this
	 * test's server.
	 */
	@Rule
	public ContentServerRule server = new ContentServerRule();

	/**
	 * A server key without scheme that is also the path of the list's file under server.content(),
	 * so it is used both to read the file and to remove or replace the answer.
	 */
	private static final String PRODUCTS = "iap-api.example/androidiap/GetProductList";

	@Test
	public void withoutAProductListTheDonateButtonOffersARetryOfIt() throws Exception {
		// The list's text is kept before removing it, so the same answer can be put back for the
		// retry.
		String products = Files.readString(server.content().resolve(PRODUCTS));
		server.remove(PRODUCTS);
		MyApp.billingID = null; // a static: the previous test's list may still be there
		ASectionActivity a = Article.open();
		// The page must carry the donate div whose onClick calls ok.performClick(), the call that
		// tapDonate makes.
		assertTrue(Article.html(a).contains("<div id='donate_button'  class='center' value='showDonate' onClick='ok.performClick();'>"));

		tapDonate(a);
		// With no product list, the tap shows an info dialog with msg_xml_err instead of the
		// donate list; waitFor polls up to 5000 ms.
		AlertDialog info = (AlertDialog) AppDriver.waitFor(AppDriver::dialog, 5000);
		assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains(a.getString(R.string.msg_xml_err)));
		// The answer is restored before the positive button is pressed, so the retry that button
		// starts finds the list and fills billingID with its single product id.
		server.put(PRODUCTS, products);
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertArrayEquals(new String[] { "ctada20240030" }, AppDriver.waitFor(() -> MyApp.billingID, 10000));
	}

	@Test
	public void withProductsTheDialogListsThemAndOnlyAReportedPurchaseIsAcknowledgedAndPosted() throws Exception {
		ASectionActivity a = Article.open();
		// Waiting for billingID makes sure the list has loaded before the tap, and that
		// inAppPurchase is the instance that loaded it.
		assertArrayEquals(new String[] { "ctada20240030" }, AppDriver.waitFor(() -> MyApp.billingID, 10000));
		InAppPurchase iap = MyApp.inAppPurchase;

		// no Play Store here: the product details query answers none, so purchase() shows nothing
		tapDonate(a);
		AppDriver.settle(2000);
		assertNull(AppDriver.dialog());
		assertEquals("260101", iap.getArticleID());

		// product details as purchase() hands them to the article page
		DonateVO vo = new DonateVO();
		vo.setItemName("Donate 30");
		vo.setItemPrice("NT$30");
		// The callback purchase() would call with the queried items, here one item; the article
		// screen answers by showing a DonateDialog that lists name and price.
		iap.myPurchaseCallback.getList(new ArrayList<>(Collections.singletonList(vo)));
		// The lambda returns a dialog only once it is a DonateDialog, so another dialog shown
		// first does not end the wait.
		Dialog donate = AppDriver.waitFor(() -> AppDriver.dialog() instanceof DonateDialog ? AppDriver.dialog() : null, 5000);
		assertTrue(AppDriver.texts(donate.getWindow().getDecorView()).contains("Donate 30\nNT$30\n"));
		// With no purchase reported, the next step only shows a toast: the dialog stays open and
		// no GetOrderDetail request goes out within 500 ms.
		donate.findViewById(R.id.tv_next_step).performClick();
		assertEquals("查無訂單相關資料", AppDriver.waitFor(ShadowToast::getTextOfLatestToast, 5000));
		assertTrue(donate.isShowing());
		assertNull(server.await(r -> r.path.contains("GetOrderDetail"), 500));

		// only the test reports a purchase
		JSONObject p = new JSONObject().put("orderId", "GPA.1").put("packageName", a.getPackageName())
				.put("productId", "ctada20240030").put("purchaseState", 0).put("purchaseToken", "token-1");
		// The private listener that the BillingClient would call on a purchase, read by reflection
		// so the test can report one itself.
		Field f = InAppPurchase.class.getDeclaredField("purchasesUpdatedListener");
		f.setAccessible(true);
		((PurchasesUpdatedListener) f.get(iap)).onPurchasesUpdated(
				BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
				Collections.singletonList(new Purchase(p.toString(), "")));
		// The reported purchase leads to a POST to GetOrderDetail whose JSON body carries the
		// productId and purchaseToken of the JSON built above, plus a fixed bid.
		Request order = server.await(r -> r.method.equals("POST") && r.host.equals("iap-webapi.newsapp.example")
				&& r.path.equals("/AndroidIAP/GetOrderDetail"), 10000);
		assertNotNull(order);
		JSONObject sent = new JSONObject(order.body);
		assertEquals("PicassoPhone", sent.getString("bid"));
		assertEquals("ctada20240030", sent.getString("productId"));
		assertEquals("token-1", sent.getString("purchaseToken"));
		// The lambda returns the text only once the latest toast equals it, so the earlier
		// no-order toast does not satisfy the wait.
		assertEquals("感謝贊助", AppDriver.waitFor(() -> "感謝贊助".equals(ShadowToast.getTextOfLatestToast()) ? "感謝贊助" : null, 5000));
		AppDriver.waitFor(() -> !donate.isShowing(), 5000);
	}

	@Test
	public void theDonateListFragmentIsMadeAnewWithItsItemsAfterARotation() throws Exception {
		AppDriver.launch();
		AppDriver.follow(20000); // the issue list: the start has set up billing
		// A bare FragmentActivity hosts the fragment so the test controls its recreation directly.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		DonateVO vo = new DonateVO();
		vo.setItemName("Donate 30");
		vo.setItemPrice("NT$30");
		new DonateDialogFragment(host.get(), new ArrayList<>(Collections.singletonList(vo)), MyApp.inAppPurchase)
				.show(host.get().getSupportFragmentManager(), "donate");
		AppDriver.settle(500);
		// Recreating the host imitates a rotation; the fragment manager then builds the fragment
		// anew under its tag, and the assertion shows the new one still lists the item.
		host.recreate();
		AppDriver.settle(500);
		DialogFragment again = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("donate");
		assertTrue(AppDriver.texts(again.requireDialog().getWindow().getDecorView()).contains("Donate 30\nNT$30\n"));
	}

	/** The donate button in the page calls performClick() of the page's "ok" JavaScript interface. */
	private static void tapDonate(ASectionActivity a) throws Exception {
		// The object the page's WebView registered as "ok"; getMethod finds only public methods,
		// and setAccessible lets invoke work even when the object's class is not public.
		Object ok = shadowOf(Article.webView(a)).getJavascriptInterface("ok");
		Method click = ok.getClass().getMethod("performClick");
		click.setAccessible(true);
		click.invoke(ok);
	}
}
