/*
 * Stand-in for the anjlab Android In-App Billing v3 library (BillingProcessor): no Play billing service, so it
 * answers unpaid. Nothing is owned unless a test records a purchase with recordPurchaseForTest; purchase()
 * then reports it through onProductPurchased, and consumePurchase() uses it up. Any other purchase answers
 * onBillingError with the user-canceled code, as when the buyer backs out.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	/** Billing's response code for a purchase the user canceled. */
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Map<String, TransactionDetails> ownedProducts = new HashMap<String, TransactionDetails>();

	private IBillingHandler handler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
		// Called during construction, before the caller holds this object; the real library calls
		// it later, once the billing service has connected.
		handler.onBillingInitialized();
	}

	/** Test hook: the product counts as bought (and not yet consumed) with this order id and token. */
	public static void recordPurchaseForTest(String productId, String orderId, String purchaseToken) {
		ownedProducts.put(productId, new TransactionDetails(orderId, purchaseToken));
	}

	public boolean purchase(Activity activity, String productId) {
		if (handler == null) {
			return false;
		}
		TransactionDetails details = ownedProducts.get(productId);
		if (details == null) {
			handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
			return false;
		}
		handler.onProductPurchased(productId, details);
		return true;
	}

	public boolean consumePurchase(String productId) {
		return ownedProducts.remove(productId) != null;
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<String>(ownedProducts.keySet());
	}

	/** No subscriptions are sold. */
	public List<String> listOwnedSubscriptions() {
		return new ArrayList<String>();
	}

	/** The stand-in starts no purchase screen, so no activity result is its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
		handler = null;
	}
}
