/*
 * Stand-in for an in-app billing purchase (see IabHelper): its SKU, state and payload.
 */
package com.selnelix.inApp.inapp;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;
	private final int mPurchaseState;

	public Purchase(String sku, String developerPayload, int purchaseState) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mPurchaseState = purchaseState;
	}

	public String getSku() {
		return mSku;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku:" + mSku + ", state:" + mPurchaseState + ", payload:" + mDeveloperPayload + ")";
	}
}
