/*
 * Downloads one ad image in the background, decodes it, saves it to the cache under the hash of
 * its URL, and hands the bitmap to a listener on the UI thread. The loop repeats the request until
 * data arrives or mIsRunning is cleared from outside, and returns null in that second case.
 */
package com.selnelix.housead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

public class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
	private String mUrl;

	private DownloadListener mListener;
	private static Context mContext;
	private String mHashKey;
	/**
	 * Volatile because another thread clears it to end the retry loop.
	 */
	public volatile boolean mIsRunning;
	private FileMgr.HouseAdType mAdType;
	
	public interface DownloadListener {
		public void onDownloadResult(String hashKey, Bitmap bitmap);
	}

	public DownloadTask(String url, String hashKey, DownloadListener listener,
			Context context, FileMgr.HouseAdType bitmapAdType) {
		mIsRunning = true;
		mUrl = url;
		mHashKey = hashKey;
		mListener = listener;
		mContext = context;
		mAdType = bitmapAdType;
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		Bitmap bitmap = null;
		byte[] data = null;
		// Retry the download until it succeeds or the task is stopped
		while (mIsRunning) {
			data = HttpBase.requestURL(mUrl);

			// A null response means the request failed, and the loop asks again right away.
			if (data != null) {
				bitmap = decode(data);
				
				String pid = "" + Common.RSHash(mUrl.toLowerCase());  
				// A failed decode passes null here, which savePicture ignores.
				FileMgr.getInstance().savePicture(bitmap, pid, mContext, mAdType);
				
				return bitmap;
			}
		}
		Log.i(GetAdUtil.TAG, "run() thread terminate");

		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		
		if (mListener != null) {
			mListener.onDownloadResult(mHashKey, result);
		}

	}
    
	private Bitmap decode(byte[] data) {
		Bitmap ret = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes at full resolution; decode errors, including running out of memory, are
			// logged and yield null.
			opt.inSampleSize = 1;
			opt.inPurgeable = true;
			opt.inDither = true;
			opt.inJustDecodeBounds = false;

			ret = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		} catch (OutOfMemoryError e) {
			Log.e(GetAdUtil.TAG, "decodeBitmap", e);
		} catch (Exception e) {
			Log.e(GetAdUtil.TAG, "decodeBitmap", e);
		}
		return ret;
	}

}
