/*
 * Stand-in for the in-app billing inventory (see IabHelper): the purchases owned, by SKU.
 */
package com.selnelix.inApp.inapp;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	Inventory copy() {
		Inventory inventory = new Inventory();
		inventory.mPurchases.putAll(mPurchases);
		return inventory;
	}
}
