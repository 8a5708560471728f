/*
 * Fetches ad data for an app, keeps it in a static map under the key the response callback
 * receives, and fills in its images from cache or by download. loadAdData sends the request; the
 * callback parses the JSON, stores the AdInfo first, then sets images through listeners that look
 * the entry up again by key. Readers use getAdData with the isPopupValid or isFullscreenValid
 * checks, and clearAdData stops downloads, recycles bitmaps and empties the map.
 */
package com.selnelix.housead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdUtil {
	public static final String TAG = "GetAdUtil";

	/**
	 * Locked on itself in the callbacks; an entry's images arrive later than the entry itself.
	 */
	private static HashMap<String, AdInfo> adLists = new HashMap<String, AdInfo>();
	private static Context mContext = null;
	
    public static AdInfo getAdData(String hashKey) {
        return adLists.get(hashKey);
    }
    
    /**
     * Sends the locale, screen size and purchase state; the orientation is always reported as
     * landscape.
     */
    public static void loadAdData( String appName, int screenW, int screenH, String isPurchased, Context context){
        mContext = context;    	
    	
    	Locale locale = Locale.getDefault();
    	
    	HttpRequestParams params = new HttpRequestParams();
        params.addParam("requestingAppId", appName);
        params.addParam("country", locale.getCountry());
        params.addParam("language", locale.getLanguage());
        params.addParam("screenOrientation", "Landscape");
        params.addParam("screenWidth", screenW);
        params.addParam("screenHeight", screenH);
        params.addParam("os", "Android");
        params.addParam("osversion", Build.VERSION.SDK_INT);
        params.addParam("sdkVersion", 1);
        params.addParam("purchaseInfo", isPurchased);
        
        HttpCommunication.sendRequest(Common.ADINFO_URL, params, appName, new HttpCommunication.HttpCommListener() {
			
			@Override
			public void onNetworkResult(boolean success, String hashKey, String result) {
				if(!success) return;
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					AdInfo adInfo = new AdInfo();
					// optString yields an empty string for missing keys, and a JSON null can come
					// through as the text "null", which the URL checks below reject.
					adInfo.AdId = jsonObject.optString("AdId");
					
					adInfo.FullscreenBannerUrl = jsonObject.optString("FullscreenBannerImage");
					adInfo.FullscreenLink = jsonObject.optString("FullscreenLink");
					
					adInfo.PopupBannerUrl = jsonObject.optString("PopupBannerImage");
					adInfo.PopupLink = jsonObject.optString("PopupLink");
				    adInfo.ShowPG = jsonObject.optBoolean("ShowPG");
					
					
					DownloadTask.DownloadListener fullScreenListener = new DownloadTask.DownloadListener() {

						@Override
						public void onDownloadResult(String hash,
								Bitmap bitmap) {
							synchronized (adLists) {
								AdInfo adInfo = adLists.get(hash);
								if (adInfo != null && bitmap != null) {
									// Only the full-screen image gets rounded corners; a null
									// bitmap leaves this field unset, while the popup listener
									// below stores even null.
									adInfo.FullScreenImage = createRoundedBitmap(bitmap);
								}
							}
						}
					};

					DownloadTask.DownloadListener popupScreenListener = new DownloadTask.DownloadListener() {

						@Override
						public void onDownloadResult(String hash,
								Bitmap bitmap) {
							synchronized (adLists) {
								AdInfo adInfo = adLists.get(hash);
								if (adInfo != null) {
									adInfo.PopupImage = bitmap;
								}
							}
						}
					};
					// Stored before any image lookup, because a cached bitmap calls the listener
					// right away and the listener finds nothing unless the entry is already in the
					// map.
					synchronized (adLists) {
						adLists.put(hashKey, adInfo);
					}
					
					if(!adInfo.FullscreenBannerUrl.equalsIgnoreCase("null") && (adInfo.FullscreenBannerUrl != null) && (!adInfo.FullscreenBannerUrl.isEmpty())) {
						Bitmap cacheBitmap = Common.getCachedBitmap(adInfo.FullscreenBannerUrl, mContext, FileMgr.HouseAdType.FULL_SCREEN);

						// A cached image skips the download, so FullScreenTask stays null for it.
						if (cacheBitmap != null) {
							fullScreenListener.onDownloadResult(hashKey, cacheBitmap);
						} else {
							adInfo.FullScreenTask = new DownloadTask(adInfo.FullscreenBannerUrl, hashKey, fullScreenListener, mContext, FileMgr.HouseAdType.FULL_SCREEN);
							adInfo.FullScreenTask.execute();
						}
					}
					
					if(!adInfo.PopupBannerUrl.equalsIgnoreCase("null") && (adInfo.PopupBannerUrl != null) && (!adInfo.PopupBannerUrl.isEmpty())) {
						Bitmap cacheBitmap = Common.getCachedBitmap(adInfo.PopupBannerUrl, mContext, FileMgr.HouseAdType.RIGHT_CORNER);

						if (cacheBitmap != null) {
							popupScreenListener.onDownloadResult(hashKey, cacheBitmap);
						} else {
							adInfo.PopupTask = new DownloadTask(adInfo.PopupBannerUrl, hashKey, popupScreenListener, mContext, FileMgr.HouseAdType.RIGHT_CORNER);
							adInfo.PopupTask.execute();
						}
					}
				} catch (JSONException e) {
					Log.d(TAG, "JSON AdInfo Exception", e);
				}
			}
		});

    }
    
    private static void recycleBitmap(Bitmap bitmap)
    {
    	if(bitmap != null && (!bitmap.isRecycled()))
    		bitmap.recycle();
    }

	/**
	 * Stops each download's retry loop before recycling its bitmaps; a task already past decoding
	 * may still save its image, but its listener then finds no entry.
	 */
	public static void clearAdData() {
		
		for (Map.Entry<String, AdInfo> entry : adLists.entrySet()) {

			AdInfo adInfo = entry.getValue();
			// Tasks are only created when the image was not cached
			if (adInfo.FullScreenTask != null) {
				adInfo.FullScreenTask.mIsRunning = false;
			}
			if (adInfo.PopupTask != null) {
				adInfo.PopupTask.mIsRunning = false;
			}
			recycleBitmap(adInfo.PopupImage);
			recycleBitmap(adInfo.FullScreenImage);

		}
		adLists.clear();
	}
    
	/**
	 * Valid only with a usable link and a loaded image, so an entry is not shown until its
	 * download or cache read has finished.
	 */
	public static boolean isPopupValid(AdInfo adInfo) {
		return !(adInfo == null || adInfo.PopupLink == null || adInfo.PopupLink.isEmpty() || adInfo.PopupLink.equalsIgnoreCase("null") || adInfo.PopupImage == null);
	}
	
	public static boolean isFullscreenValid(AdInfo adInfo) {
		return !(adInfo == null || adInfo.FullscreenLink == null || adInfo.FullscreenLink.isEmpty() || adInfo.FullscreenLink.equalsIgnoreCase("null") || adInfo.FullScreenImage == null);
	}

	/**
	 * Draws the original through a clamped shader into a same-size bitmap, so the corners outside
	 * a 10-pixel radius stay empty; the original is not recycled here.
	 */
	private static Bitmap createRoundedBitmap(Bitmap bitmap) {
		Bitmap bitmapRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(bitmapRounded);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,	Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 10, 10, paint);

		return bitmapRounded;
	}
}
