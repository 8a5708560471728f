/*
 * Unit tests of InAppQuery's listeners, with the test class itself as the IInAppQuery callback
 * that records each call in order. The listeners are driven through IabHelper, whose paid state
 * the tests switch with setPaidByTest, or called directly with hand-built results and purchases.
 * tearDown turns paid off again because the switch is static and would otherwise carry into the
 * next test.
 */
package com.selnelix.inApp.inapp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class InAppQueryTest implements InAppQuery.IInAppQuery {
	private static final String SKU = "full";
	private final List<String> calls = new ArrayList<String>();
	private final IabHelper helper = new IabHelper(null, "");

	@Override
	public void fullVersionPurchased(Purchase purchase) {
		calls.add("purchased " + purchase.getSku());
	}

	@Override
	public void purchaseReset() {
		calls.add("reset");
	}

	@After
	public void tearDown() {
		IabHelper.setPaidByTest(false);
	}

	@Test
	public void ownedFullVersionIsReportedByTheInventory() {
		IabHelper.setPaidByTest(true);
		helper.launchPurchaseFlow(null, SKU, 0, InAppQuery.getIabPurchaseFinishedListener(SKU, this), "payload");
		helper.queryInventoryAsync(InAppQuery.getQueryInventoryFinishedListener(SKU, this));
		// With paid on, the purchase flow and the inventory query each report the owned full
		// version once.
		assertEquals(Arrays.asList("purchased full", "purchased full"), calls);
	}

	@Test
	public void inventoryWithoutTheFullVersionResets() {
		helper.queryInventoryAsync(InAppQuery.getQueryInventoryFinishedListener(SKU, this));
		Inventory refunded = new Inventory();
		refunded.addPurchase(new Purchase(SKU, "payload", 1));
		IabHelper.QueryInventoryFinishedListener listener = InAppQuery.getQueryInventoryFinishedListener(SKU, this);
		// The inventory holds the SKU in the state the test calls refunded, so a successful result
		// resets, and a failed result with code 6 resets as well.
		listener.onQueryInventoryFinished(new IabResult(0, "ok"), refunded);
		listener.onQueryInventoryFinished(new IabResult(6, "error"), refunded);
		assertEquals(Arrays.asList("reset", "reset"), calls);
	}

	@Test
	public void failedPurchaseCallsNothingButItemAlreadyOwned() {
		helper.launchPurchaseFlow(null, SKU, 0, InAppQuery.getIabPurchaseFinishedListener(SKU, this), "payload");
		// Unpaid, the purchase flow ends without any callback.
		assertEquals(Collections.emptyList(), calls);

		IabHelper.setPaidByTest(true);
		helper.launchPurchaseFlow(null, SKU, 0, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			}
		}, "payload");
		helper.launchPurchaseFlow(null, SKU, 0, InAppQuery.getIabPurchaseFinishedListener(SKU, this), "payload");
		IabHelper.OnIabPurchaseFinishedListener listener = InAppQuery.getIabPurchaseFinishedListener(SKU, this);
		// Code 7 for a different SKU must call nothing; over all the paid purchases above and
		// these direct calls, exactly one "purchased full" is expected.
		listener.onIabPurchaseFinished(new IabResult(7, "owned"), new Purchase("other", "payload", 0));
		listener.onIabPurchaseFinished(new IabResult(7, "owned"), new Purchase(SKU, "payload", 1));
		assertEquals(Arrays.asList("purchased full"), calls);
	}

	@Test
	public void completedPurchaseOfAnotherStateResets() {
		// A successful result for the right SKU but in a different state from the owned one
		// resets.
		InAppQuery.getIabPurchaseFinishedListener(SKU, this).onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase(SKU, "payload", 2));
		assertEquals(Arrays.asList("reset"), calls);
	}
}
