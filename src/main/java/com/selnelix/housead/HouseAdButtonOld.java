/*
 * Shows a small cross-promotion button in the bottom-right corner of a RelativeLayout parent, with
 * an image picked at random from a fixed pool of other apps; tapping it opens that app's Play
 * Store page. LoadHouseAd is the only way to get an instance. The constructor builds the pool
 * without the host app's own package and sets up the click listener and the animation. LoadHouseAd
 * then creates the shared static Handler, adds the button hidden, and calls showHouseAd, which
 * posts a delayed reveal that hide can cancel. sHandler is created only in LoadHouseAd, so
 * showHouseAd and hide depend on that call having run first.
 */
package com.selnelix.housead;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selnelix.library.R;

import java.util.ArrayList;
import java.util.Random;

public class HouseAdButtonOld extends Button
{
	/**
	 * Used for loading the animation and for starting the store Activity when the button is
	 * clicked.
	 */
	private Context mContext;
	private Random mRandom = null;
	/**
	 * Static, so every button in the process shares one Handler, created on the first LoadHouseAd
	 * call.
	 */
	private static Handler sHandler = null;
	private ArrayList<HouseAdOld> mHouseAdPool;
	private Uri mUri;
    private Animation slideUpAnim;

	public static HouseAdButtonOld LoadHouseAd(Context ctx , ViewGroup v)
	{
		HouseAdButtonOld out = new HouseAdButtonOld(ctx);
		// The five packages are distinct and at most one can match the host, so the pool holds
		// four or five entries here.
		if ( out.hasFallbackAds() == true )
		{
            if ( sHandler == null )
            {
                sHandler = new Handler();
            }

            Resources rr = ctx.getResources();
            // getDimension returns pixels as a float, and the cast truncates toward zero.
            int w = (int)rr.getDimension(R.dimen.menu_house_ad_button_width);
            int h = (int)rr.getDimension(R.dimen.menu_house_ad_button_height);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,h);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Raw pixels, not dp.
            p.rightMargin = 10;
            // The button stays GONE until the runnable posted by showHouseAd makes it visible a
            // second later.
            out.setVisibility(View.GONE);
            out.setLayoutParams(p);
            out.setGravity(Gravity.CENTER);
            v.addView(out);
            out.showHouseAd();
		}
		else
		{
			out = null;
		}
		return out;
	}

	/**
	 * Private, so only LoadHouseAd constructs buttons; the pool must be filled before init so
	 * later random picks have entries.
	 */
	private HouseAdButtonOld(final Context context)
	{
		super(context);
		mContext = context;
        String packagename = context.getPackageName();
        loadFallbackHouseAds(packagename);
		init();
	}

	private void loadFallbackHouseAds(final String packagename)
	{
		mHouseAdPool = new ArrayList<HouseAdOld>();
        addFallbackHouseAd(packagename,"com.selnelix.toddlerpiano",R.drawable.ad_kids_piano);
        addFallbackHouseAd(packagename,"com.selnelix.wordsforkids",R.drawable.ad_first_words);
        addFallbackHouseAd(packagename,"com.selnelix.toddleranimalsounds",R.drawable.ad_animal_sounds);
        addFallbackHouseAd(packagename,"com.selnelix.kidsmusicinstruments",R.drawable.ad_music_instruments);
        addFallbackHouseAd(packagename,"com.selnelix.peekabooanimal",R.drawable.ad_peekaboo_animals);
	}

	public boolean hasFallbackAds()
	{
		return (mHouseAdPool.size() > 0);
	}

	private void addFallbackHouseAd(final String packagename,final String adPackageName , final int imageResId)
	{
		// Leaves out the host app so the button never advertises the app it is running in.
		if ( !packagename.equals(adPackageName))
		{
			// The store details link carries a referrer naming the host package and this corner
			// placement.
			mHouseAdPool.add(new HouseAdOld(
				Uri.parse("https://play.google.com/store/apps/details?id="+adPackageName+"&referrer=utm_source%3D"+packagename+"%26utm_medium%3DrightCornerAd"),
				imageResId
			));
		}
	}

	private void loadHouseAd()
	{
		if ( mHouseAdPool.size() > 0 )
		{
			// Picks uniformly at random; mRandom comes from init, which the constructor runs
			// before any call can reach here.
			HouseAdOld ad = mHouseAdPool.get(mRandom.nextInt(mHouseAdPool.size()));
			mUri = ad.getPlayStoreLink();
			this.setBackgroundResource(ad.getmImageDrawable());
		}
	}

    private void init()
    {
        mRandom = new Random();

        slideUpAnim = AnimationUtils.loadAnimation(mContext, R.anim.old_slide_up);
        final HouseAdButtonOld button = this;
        this.setAnimation(slideUpAnim);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the slide-up animation before hiding so the hidden button does not keep
                // animating.
                button.clearAnimation();
                button.setVisibility(View.GONE);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // mUri holds the link of the ad most recently picked by loadHouseAd.
                intent.setData(mUri);
                mContext.startActivity(intent);
            }
        });
    }

    public void showHouseAd()
    {
        // Each call picks again, so calling showHouseAd more than once can change the image and
        // link.
        loadHouseAd();
        final HouseAdButtonOld button = this;
        // Each call posts a new runnable that shows the button after 1000 ms, tagged with this
        // button so that hide() can remove a pending post.
        sHandler.postAtTime(new Runnable()
        {
            @Override
            public void run()
            {
                button.setVisibility(View.VISIBLE);
                button.startAnimation(slideUpAnim);
            }
        }, button, SystemClock.uptimeMillis() + 1000);
    }

    public void hide()
    {
        // Removes any reveal still pending for this button, so it cannot show up again after being
        // hidden.
        sHandler.removeCallbacksAndMessages(this);
        this.clearAnimation();
        this.setVisibility(View.GONE);
    }
}
