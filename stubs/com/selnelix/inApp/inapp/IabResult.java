/*
 * Stand-in for the in-app billing result (see IabHelper): a response code and its message.
 */
package com.selnelix.inApp.inapp;

public class IabResult {
	private final int mResponse;
	public String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ":" + describe(response) + ")";
	}

	private static String describe(int response) {
		switch (response) {
		case IabHelper.BILLING_RESPONSE_RESULT_OK: return "OK";
		case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
		case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item Already Owned";
		default: return "Error";
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
