/*
 * A corner ad button that shows the fetched popup ad for this package when it has a link and
 * image, or else a random built-in fallback ad for another app. LoadHouseAd builds it, pins it to
 * the parent's bottom-right corner, and reveals it with a slide-up animation 300 ms later. A tap
 * opens a parental check, and only on success is the click reported and the link opened.
 */
package com.selnelix.housead;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelix.library.IParentalPopup;
import com.selnelix.library.ParentalPopup;
import com.selnelix.library.R;

import java.util.ArrayList;
import java.util.Random;

public class HouseAdButton extends RelativeLayout implements IParentalPopup{

	private ArrayList<HouseAd> mHouseAdPool;
	private ImageView imageView;
	private Random mRandom = null;

	private Animation slideUpAnim;
	/**
	 * Shared by all buttons and created on the first LoadHouseAd; showHouseAd posts to it, so it
	 * must exist before that call.
	 */
	private static Handler sHandler = null;
	
	private Uri mUri;
	private Context mContext; 
	private AdInfo mMainHouseAd;
	
	/**
	 * Looks up the entry stored under the package name; it is null until that response has arrived
	 * and been stored.
	 */
	private void loadMainHouseAds(String appPackageName) {
		mMainHouseAd = GetAdUtil.getAdData(appPackageName);
	}

	private void loadFallbackHouseAds(String appPackageName) {
		mHouseAdPool = new ArrayList<HouseAd>();
		addFallbackHouseAd(appPackageName, "com.selnelix.toddlerpiano",
				R.drawable.ad_kids_piano);
		addFallbackHouseAd(appPackageName, "com.selnelix.puzzlefarmanimals",
				R.drawable.ad_farm_puzzle);
		addFallbackHouseAd(appPackageName, "com.selnelix.toddleranimalsounds",
				R.drawable.ad_animal_sounds);
		addFallbackHouseAd(appPackageName,
				"com.selnelix.kidsmusicinstruments",
				R.drawable.ad_music_instruments);
		addFallbackHouseAd(appPackageName, "com.selnelix.peekabooanimal",
				R.drawable.ad_peekaboo_animals);
	}
	
	public boolean hasFallbackAds(){
		return mHouseAdPool.size() > 0;
	}
	
	public boolean hasMainAds(){
		return GetAdUtil.isPopupValid(mMainHouseAd);
	}
	

	/**
	 * Skips the running app's own package, so the pool holds four or five ads; each link names
	 * this app as the referrer source.
	 */
	private void addFallbackHouseAd(String thisAppId, String packageName,
			int imageDrawable) {
		if (!thisAppId.equals(packageName)) {
			mHouseAdPool.add(new HouseAd(Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName + "&referrer=utm_source%3D"
							+ thisAppId + "%26utm_medium%3DrightCornerAd"),
							imageDrawable));
		}
	}

	/**
	 * Checked at show time, so a popup image that finished after construction is used. With no
	 * usable main ad and an empty pool, mUri and the image stay unchanged.
	 */
	private void loadHouseAd() {
		if (hasMainAds()) {
			Log.i("had", "loadimg");
			mUri = Uri.parse(mMainHouseAd.PopupLink);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), mMainHouseAd.PopupImage));
			} else {
				imageView.setBackground(new BitmapDrawable(getResources(), mMainHouseAd.PopupImage));
			}
		} else {
			if(mHouseAdPool.size() > 0) {
				// Picks evenly among the pool, e.g. one of four when this app is itself in the
				// list.
				HouseAd houseAd = mHouseAdPool.get(mRandom.nextInt(mHouseAdPool.size()));
				mUri = houseAd.getPlayStoreLink();
				imageView.setBackgroundResource(houseAd.getmImageDrawable());
			}

		}
	}
    private HouseAdButton(Context context) {
		super(context);
		mContext = context;
	
		loadFallbackHouseAds(context.getPackageName());
		loadMainHouseAds(context.getPackageName());
		init(context);
	}
    
	public static HouseAdButton LoadHouseAd(Context context, ViewGroup parentView) {
		HouseAdButton houseAdButton = new HouseAdButton(context);
		// Returns null, and adds nothing to the parent, when neither kind of ad is available.
		if (houseAdButton.hasFallbackAds() || houseAdButton.hasMainAds()) {
			if (sHandler == null) {
				sHandler = new Handler();
			}

			Resources res = context.getResources();
			int width = (int) res.getDimension(R.dimen.right_corner_ad_width);
			int height = (int) res.getDimension(R.dimen.right_corner_ad_height);
			LayoutParams params = new LayoutParams(
					width,
					height);
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// In pixels, not dp.
			params.rightMargin = 10;

			// Starts hidden so showHouseAd can reveal it with the animation after its delay.
			houseAdButton.setVisibility(GONE);
			houseAdButton.setLayoutParams(params);
			parentView.addView(houseAdButton);
			houseAdButton.showHouseAd();
		}
		else {
			houseAdButton = null;
		}
		return houseAdButton;
	}
	public HouseAdButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		loadFallbackHouseAds(context.getPackageName());
		loadMainHouseAds(context.getPackageName());

		init(context);
	}

	private void init(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.popup_small_button, this, true);
		imageView = (ImageView) findViewById(R.id.iv_main);

		mRandom = new Random();
		
		slideUpAnim = AnimationUtils.loadAnimation(mContext, R.anim.old_slide_up);
		this.setAnimation(slideUpAnim);
		
		final HouseAdButton button = this;
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the slide-up before the parental popup; its result comes back through
				// onParentSuccess or onParentFailed.
				button.clearAnimation();
			    ParentalPopup popup = new ParentalPopup(mContext, button);
			    popup.showParentalControl(0, true);
			}
		});
	}

	/**
	 * Chooses the ad now but shows it 300 ms later on the shared handler, replaying the slide-up
	 * each time it is called.
	 */
	public void showHouseAd() {
		loadHouseAd();
		final HouseAdButton button = this;
		// Tagged with this button so that hide() can remove the pending post.
		sHandler.postAtTime(new Runnable() {

			@Override
			public void run() {
				button.setVisibility(View.VISIBLE);
				button.startAnimation(slideUpAnim);
			}
			
		}, button, SystemClock.uptimeMillis() + 300);
	}

	public void hide() {
		if (sHandler != null) {
			sHandler.removeCallbacksAndMessages(this);
		}
		this.clearAnimation();
		this.setVisibility(View.GONE);
	}

	@Override
	public void onParentSuccess(int arg0) {
		// The ad id is reported whenever an entry exists for this package, and successAd then
		// opens mUri.
		if (mMainHouseAd != null) {
			
			Common.successAd(mContext, mMainHouseAd.AdId, mUri);
		}
		else {
			Common.successAd(mContext, null, mUri);
		}
	}

	/**
	 * A failed parental check does nothing, and the button stays as it is.
	 */
	@Override
	public void onParentFailed(int arg0) {
	}
}
