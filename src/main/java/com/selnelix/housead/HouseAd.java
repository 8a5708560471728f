/*
 * Pairs a store link with a drawable resource id for one built-in fallback ad used when no fetched
 * ad is usable.
 */
package com.selnelix.housead;

import android.net.Uri;

public class HouseAd {
	private Uri mPlayStoreLink;
	private int mImageDrawable;

	public HouseAd(Uri playStoreLink, int imageDrawable) {
		mPlayStoreLink = playStoreLink;
		mImageDrawable = imageDrawable;
	}

	public Uri getPlayStoreLink() {
		return mPlayStoreLink;
	}

	public int getmImageDrawable() {
		return mImageDrawable;
	}

}
