/*
 * Builds the two billing listeners that turn an inventory-query result or a purchase result into a
 * call on an IInAppQuery. fullVersionPurchased is called when the given SKU comes back with
 * purchase state 0. purchaseReset is called only on a successful result that lacks such a
 * purchase.
 */
package com.selnelix.inApp.inapp;

public class InAppQuery {

	public interface IInAppQuery {
		public void fullVersionPurchased(Purchase purchase);
		public void purchaseReset();
	}
	
	public static IabHelper.QueryInventoryFinishedListener getQueryInventoryFinishedListener(final String SKU_FULL_VERSION, final IInAppQuery cb) {
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			// A failed inventory query calls neither callback.
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				// Do we have the premium upgrade?
				if (!result.isFailure()) {
					Purchase fullPurchase = inventory.getPurchase(SKU_FULL_VERSION);
					// A missing purchase and a purchase whose state is not 0 are treated alike and
					// both lead to purchaseReset.
					if (fullPurchase != null && fullPurchase.getPurchaseState() == 0) {
						cb.fullVersionPurchased(fullPurchase);
					} else {
						cb.purchaseReset();
					}
				}
			}
		};
		return mGotInventoryListener;
	}
	
	public static IabHelper.OnIabPurchaseFinishedListener getIabPurchaseFinishedListener(final String SKU_FULL_VERSION, final IInAppQuery cb) {
		
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// Of the failures, only response 7 is acted on, and only when the SKU matches with
				// state 0; every other failure calls neither callback.
				if (result.isFailure()) {
					// 7: item already owned
					if (result.getResponse() == 7) {
						if (purchase.getSku().equals(SKU_FULL_VERSION) && purchase.getPurchaseState() == 0) {
							cb.fullVersionPurchased(purchase);
						}
					} 
				} else {
					// A successful purchase of a different SKU, or one not in state 0, also calls
					// purchaseReset.
					if (purchase.getSku().equals(SKU_FULL_VERSION) && purchase.getPurchaseState() == 0) {
						cb.fullVersionPurchased(purchase);
					} else {
						cb.purchaseReset();
					}
				}
			}
		};
		return mPurchaseFinishedListener;
	}
}
