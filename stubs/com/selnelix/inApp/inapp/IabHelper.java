/*
 * Stand-in for the in-app billing helper; billing is a service that is not rebuilt here.
 * It answers unpaid: setup succeeds, a purchase flow fails with "Billing Unavailable" and the
 * inventory holds no purchase. Only a test's own call to setPaidByTest(true) makes it answer paid:
 * the first purchase of a SKU then completes (state 0, the caller's payload) and a second one
 * answers response 7, Item Already Owned.
 */
package com.selnelix.inApp.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private static boolean sPaid = false;
	private static Inventory sOwned = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: whether purchases go through. false also forgets what was bought. */
	public static void setPaidByTest(boolean paid) {
		sPaid = paid;
		if (!paid) {
			sOwned = new Inventory();
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!sPaid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Unable to buy item"), null);
			return;
		}
		Purchase owned = sOwned.getPurchase(sku);
		if (owned != null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), owned);
			return;
		}
		Purchase purchase = new Purchase(sku, extraData, 0);
		sOwned.addPurchase(purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
	}

	/** Purchases end at once here, so no activity result is ever pending. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), sOwned.copy());
	}
}
