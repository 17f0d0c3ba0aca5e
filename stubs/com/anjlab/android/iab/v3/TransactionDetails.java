/*
 * Stand-in for the anjlab Android In-App Billing v3 library (TransactionDetails): one purchase's order id and token.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

	public final String orderId;
	public final String purchaseToken;

	TransactionDetails(String orderId, String purchaseToken) {
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
	}
}
