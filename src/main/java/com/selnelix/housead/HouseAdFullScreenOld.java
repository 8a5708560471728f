/*
 * An Activity that shows one full-screen promotion picked at random from two other apps, leaving
 * out the host app; tapping the image opens that app's Play Store page and the close button
 * finishes the Activity. The pool holds one or two entries, because the two packages differ and at
 * most one can match the host.
 */
package com.selnelix.housead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selnelix.library.R;

import java.util.ArrayList;
import java.util.Random;

public class HouseAdFullScreenOld extends Activity 
{
	private ImageView fullScreenAd;
	private ImageView imgRight;
	private String fullVersionStoreLin;
	private String adStoreLink;
	private Uri mUri;

    /**
     * Field not read in the shown code.
     */
    private int adImgFile;
    
    private Random mRandom = null;
	private ArrayList<HouseAdOld> mHouseAdPool;
	
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_house_ad_full_screen);
				
		// Must be set before LoadFullScreenAds, which uses it to pick an ad.
		mRandom = new Random();
		
		// button handling
		ImageButton exitBtn;
		
		fullScreenAd = (ImageView)findViewById(R.id.btnFullScreenAd);
		// Must run after fullScreenAd is found, because loading sets that view's background.
		LoadFullScreenAds(getPackageName());
		fullScreenAd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showPlayStore(false);
			}
		});
        
		exitBtn = (ImageButton)findViewById(R.id.btnClose);
		exitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();				
			}
		});
    }
	
	
    private void showPlayStore(Boolean fullVersion)
    {
 	   // mUri comes from the ad picked in LoadFullScreenAds; the fullVersion argument plays no
 	   // part here.
 	   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, mUri );
 	   startActivity(intent);
	}
    
    private void LoadFullScreenAds(final String packagename)
	{
		mHouseAdPool = new ArrayList<HouseAdOld>();
        addFullScreenAd(packagename,"com.selnelix.toddleranimalsounds",R.drawable.fullscreen_animal_sounds);
        addFullScreenAd(packagename,"com.selnelix.kidsmusicinstruments",R.drawable.fullscreen_musical_instruments);
        
        // Always true as written, since the pool keeps at least one of its two entries.
        if ( mHouseAdPool.size() > 0 )
        {
                HouseAdOld ad = mHouseAdPool.get(mRandom.nextInt(mHouseAdPool.size()));
                this.fullScreenAd.setBackgroundResource(ad.getmImageDrawable());
                mUri = ad.getPlayStoreLink();
        }
	}

    private void addFullScreenAd(final String packagename,final String adPackageName , final int imageResId)
	{
		// Skips the host's own package; the referrer in the link marks this placement as the
		// full-screen ad.
		if ( !packagename.equals(adPackageName))
		{
			mHouseAdPool.add(new HouseAdOld(
				Uri.parse("https://play.google.com/store/apps/details?id="+adPackageName+"&referrer=utm_source%3D"+packagename+"%26utm_medium%3DfullScreenAd"),
				imageResId
			));
		}
	}
    
}
