/*
 * Shared helpers for the ad flow: reporting a click and then opening its link, hashing URLs into
 * cache keys, and reading a cached banner through FileMgr.
 */
package com.selnelix.housead;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class Common {

	public static final String GOOGLE_STORE = "amazon";
	public static final String GOOGLE_PLAY = "google";

	public static final String ADINFO_URL = "http://adserver.example/ad";
	public static final String FINISH_INFO_URL  = "http://clicktrack.example/ad";

	/**
	 * Sends the click report only when an ad id is given, then always opens mUri with a view
	 * intent.
	 */
	static public void successAd(Context mContext, String adid, Uri mUri) {
		if(adid != null) {
			HttpRequestParams params = new HttpRequestParams();
			params.addParam("id", adid);
			HttpCommunication.sendRequest(Common.FINISH_INFO_URL, params, null, null);
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(mUri);
		mContext.startActivity(intent);
	
	}

	/**
	 * Adds each char after multiplying by a factor that itself grows by b every step, letting int
	 * overflow wrap; the final mask clears the sign bit so the key is never negative, e.g. "a"
	 * gives 97.
	 */
	static public int RSHash(String key) {
		int b = 378551;
		int a = 63689;
		int hash = 0;

		for (int i = 0; i < key.length(); i++) {
			hash = hash * a + key.charAt(i);
			a = a * b;
		}
		return (hash & 0x7FFFFFFF);
	}	
	
    public static Bitmap getCachedBitmap(String url, Context mContext, FileMgr.HouseAdType adType)  
    {  
    	if((url == null) || (url.trim().length() == 0)) {
    		return null;
    	}
    	
        // The trimmed, lower-cased URL is hashed, so case and surrounding spaces don't change the
        // cache key.
        String pid = "" + RSHash(url.trim().toLowerCase());  
        return FileMgr.getInstance().getPicture(pid, mContext, adType);
    }  	
}
