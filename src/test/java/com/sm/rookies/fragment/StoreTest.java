package com.sm.rookies.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesURL;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private RookiesServer server;
	private MainActivity main;
	private JSONObject pd;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		pd = server.store().getJSONArray("pds").getJSONObject(0);
		main = Phone.home();
		Phone.click(main, R.id.pdPageBtn);
		show("pdpage");
	}

	@After
	public void forgetPurchases() {
		// An empty key and a handler that does nothing are enough because only listOwnedProducts
		// and consumePurchase are used.
		BillingProcessor bp = new BillingProcessor(main, "", new BillingProcessor.IBillingHandler() {
			public void onProductPurchased(String productId, TransactionDetails details) {
			}

			public void onPurchaseHistoryRestored() {
			}

			public void onBillingError(int errorCode, Throwable error) {
			}

			public void onBillingInitialized() {
			}
		});
		for (String sku : bp.listOwnedProducts())
			bp.consumePurchase(sku);
	}

	@Test
	public void chargingCookiesSendsThePurchaseAndShowsTheNewCount() throws Exception {
		WebView web = store(R.id.pointChargeBtn);
		assertEquals(RookiesURL.ROOKIE_URL + "/rookies/store/purchase", shadowOf(web).getLastLoadedUrl());
		int before = pd.getInt("point");
		// Stages a paid purchase of smrookies_300; following the purchase=300 link makes the app
		// buy that product and report it to the server.
		BillingProcessor.recordPurchaseForTest("smrookies_300", "order-1", "token-1");
		follow(web, link(web, "smr://purchase=300"));
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.txt_purchase_succ)));
		// The server adds 300 points and records the order id.
		assertEquals(before + 300, pd.getInt("point"));
		assertEquals("order-1", server.store().getJSONArray("orders").getString(0));
		clickDialog(R.id.popup_btn_right);
		Fragment page = show("pdpage");
		// The PD page shows the new total with thousands separators, so commas are removed before
		// comparing.
		Phone.await(() -> ((TextView) page.getView().findViewById(R.id.pdPagePoint)).getText().toString().replace(",", "").equals("" + (before + 300)));
	}

	@Test
	public void unpaidPurchaseBuysNothing() throws Exception {
		WebView web = store(R.id.pointChargeBtn);
		int before = pd.getInt("point");
		// The test product of Play billing does not pass the app's check either.
		BillingProcessor.recordPurchaseForTest("android.test.purchased", "order-2", "token-2");
		follow(web, link(web, "smr://purchase=100"));
		Phone.settle();
		// The app's check fails, so it shows a "Cancel" toast and sends nothing to the server or
		// to its own PD info.
		assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
		assertEquals(before, pd.getInt("point"));
		assertFalse(server.store().has("orders") && server.store().getJSONArray("orders").length() > 0);
		assertEquals("" + before, ((ApplicationMain) main.getApplication()).GetPDInfo().pdPoint);
	}

	@Test
	public void aPurchaseTheServerRefusesAddsNothing() throws Exception {
		// Seeding the orders list with order-3 makes the purchase below a repeat of an order the
		// server already holds.
		server.store().put("orders", new org.json.JSONArray().put("order-3"));
		WebView web = store(R.id.pointChargeBtn);
		int before = pd.getInt("point");
		BillingProcessor.recordPurchaseForTest("smrookies_500", "order-3", "token-3");
		follow(web, link(web, "smr://purchase=500"));
		Phone.settle();
		assertFalse(Phone.dialogText().contains(main.getString(R.string.txt_purchase_succ)));
		assertEquals(before, pd.getInt("point"));
		assertEquals("" + before, ((ApplicationMain) main.getApplication()).GetPDInfo().pdPoint);
		// After the refusal the store is still the screen shown.
		assertEquals("store_layout", top());
	}

	@Test
	public void storeLinksNavigate() throws Exception {
		// The PD page's sign pen slot, once the page has loaded, opens the store on that product.
		Phone.await(() -> main.findViewById(R.id.itemRelativeLayoutId2).hasOnClickListeners());
		Phone.click(main, R.id.itemRelativeLayoutId2);
		// The sign pen dialog's right button opens the store on that product's code.
		clickDialog(R.id.btn_sign_pen_right);
		WebView web = web();
		assertEquals(RookiesURL.ROOKIE_URL + "/rookies/store?code=GI141029002", shadowOf(web).getLastLoadedUrl());
		String html = page(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
		// The page lists only the requested product.
		assertTrue(html.contains("Sign pen") && !html.contains("Talking key"));

		// Buying on the page changes the server; smr://pdReflesh brings the app's PD info up to date.
		Matcher buy = Pattern.compile("href='(/rookies/store/buy[^']*)'").matcher(html);
		assertTrue(buy.find());
		// The buy link is requested directly, with the WebView's headers, as the page would do.
		String bought = page(RookiesURL.ROOKIE_URL + buy.group(1), shadowOf(web).getLastAdditionalHttpHeaders());
		follow(web, "smr://pdReflesh");
		// Waits until the app's copy of the points matches the server's.
		Phone.await(() -> ((ApplicationMain) main.getApplication()).GetPDInfo().pdPoint.equals("" + pd.getInt("point")));
		// The link back to the PD page is taken from the purchase result page.
		follow(web, link(bought, "smr://pdpage"));
		show("pdpage");

		web = store(R.id.pointChargeBtn);
		follow(web, "smr://pdpage?g_pCode=GI141029003&rookieNum=1");
		// With rookieNum the pdpage link opens the archive on that rookie.
		assertEquals(1, ((ArchiveFragment) show("archive_layout")).rookieId);
		// Each link above leaves the store, so the store is shown again before the next link is
		// followed.
		main.toggleView("store", false);
		follow(web(), "smr://pdpage?g_pCode=GI141029004");
		show("talking_layout");
		main.toggleView("store", false);
		follow(web(), "smr://detail");
		show("store_layout");
		// Closing goes back to the PD page that opened the store, and from the menu's store to home.
		follow(web(), "smr://index");
		show("pdpage");
		Phone.click(main, R.id.storeBtn);
		follow(web(), "smr://index");
		show("main_view");
	}

	private static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private String top() {
		// Tags are tried in this order and the first one present wins, so store_layout is reported
		// even if the others also exist.
		for (String tag : new String[] {"store_layout", "pdpage", "main_view"})
			if (main.getSupportFragmentManager().findFragmentByTag(tag) != null)
				return tag;
		return null;
	}

	/** Opens the store with a button of the PD page and returns its WebView once loaded. */
	private WebView store(int button) throws Exception {
		Phone.click(main, button);
		return web();
	}

	private WebView web() throws Exception {
		Fragment f = show("store_layout");
		WebView web = (WebView) f.getView().findViewById(R.id.webViewStore);
		// Every time the store is shown, the page must have been loaded with the current token
		// header.
		assertEquals(pd.getString("token"), shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
		return web;
	}

	/** Follows a link as the page hands it to the app. */
	private void follow(WebView web, String url) throws Exception {
		// True means the app took the link itself instead of letting the WebView load it.
		assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Phone.settle();
	}

	/** The link that the loaded page carries, starting so. */
	private String link(WebView web, String start) throws Exception {
		return link(page(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders()), start);
	}

	private static String link(String html, String start) {
		// Pattern.quote keeps characters such as ':', '?' and '=' in start literal; the match runs
		// to the closing single quote, so only single-quoted href values are found.
		Matcher m = Pattern.compile("href='(" + Pattern.quote(start) + "[^']*)'").matcher(html);
		assertTrue(start + " in " + html, m.find());
		return m.group(1);
	}

	/** The page as the WebView would get it, with the same headers. */
	private static String page(String url, Map<String, String> headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet())
			c.setRequestProperty(h.getKey(), h.getValue());
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes the whole response one token.
			return s.useDelimiter("\\A").next();
		}
	}

	private Fragment show(final String tag) throws Exception {
		// Phone.screen waits for the tagged fragment and returns it.
		return Phone.screen(main, tag);
	}
}
