/*
 * Declares the same two outcome callbacks as IParentalPopup, as a separate type.
 */
package com.selnelix.library;

public interface IParentalPopupOld {
	void onParentSuccess(int parentalCall);
	void onParentFailed(int parentalCall);
}
