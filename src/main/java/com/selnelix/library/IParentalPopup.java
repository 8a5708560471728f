/*
 * Receives the outcome of a parental check, with the caller's chooser value passed back.
 */
package com.selnelix.library;

public interface IParentalPopup {
	public void onParentSuccess(int parentalCall);
	public void onParentFailed(int parentalCall);
}
