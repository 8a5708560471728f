/*
 * Holds a store link and a drawable resource id for one promotion, fixed at construction.
 */
package com.selnelix.housead;

import android.net.Uri;

public class HouseAdOld {
	private Uri mPlayStoreLink;
	private int mImageDrawable;

	public HouseAdOld(Uri playStoreLink, int imageDrawable)
	{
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
