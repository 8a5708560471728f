/*
 * Custom button that works as a rotating cross-promotion ad. Each tap opens a store listing chosen
 * by the shared MainMenuActivity.adsImagePosition index. The tap then advances that index,
 * wrapping to 0, and commits it to preferences under "adsPosition". When inflated without a style,
 * it applies its own look and a slide-up animation. The click listener is attached in finishInit,
 * which runs from onFinishInflate for XML inflation or from the one-argument constructor.
 */
package com.selnelix.peekabooanimal.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.selnelix.peekabooanimal.MainMenuActivity;
import com.selnelix.peekabooanimal.R;

public class InAppButon extends Button {
	private static final String TAG = InAppButon.class.getName();
    Context context;
  

	public InAppButon(Context context, AttributeSet attrs) {
        super(context, attrs);
        
		// getStyleAttribute() returns 0 when the XML element has no style attribute, so these
		// defaults apply only to unstyled buttons; a styled button keeps the style's look.
		if (attrs.getStyleAttribute() == 0) {
			setGravity(Gravity.CENTER);
			setTextColor(Color.parseColor("#567554"));
			setTextSize(30); 
			setTypeface(Typeface.DEFAULT_BOLD);
			setBackgroundResource(R.drawable.ad_kids_piano);
			
		}
		parseAttributes(attrs);
		// This runs for this constructor whether styled or not; setAnimation schedules the
		// slide-up for when the view is next drawn rather than starting it now.
		slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
		setAnimation(slideUpAnim); 
	}
	
	/**
	 * Unlike the two-argument constructor, this one applies no default look or animation; the
	 * click listener still arrives through onFinishInflate when inflated from XML.
	 */
	public InAppButon (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(attrs);
    }
	
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        finishInit();
    }

    public InAppButon(Context context) {
        super(context);
       
        // Creation from code never triggers onFinishInflate, so the listener is attached here
        // instead.
        finishInit();
    }
    Animation slideUpAnim;
    private void finishInit() {
        setOnClickListener(new LoginClickListener());
        setButtonText();
       
    }
   
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
       setButtonText();
        
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
    }

    private void setButtonText() {
    	
    	
    }

    private class LoginClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
        	 Intent i = new Intent(Intent.ACTION_VIEW);
        	// Positions 0, 2 and 3 each pick their own listing; every other value, including 1,
        	// falls through to the final branch.
        	if (MainMenuActivity.adsImagePosition == 0) {
        		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selnelix.toddlerpiano&referrer=utm_source%3DandroidPeekabooAnimals%26utm_medium%3DrightCornerAd"));	
        	} else if (MainMenuActivity.adsImagePosition == 2) {
        		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selnelix.wordsforkids&referrer=utm_source%3DandroidPeekabooAnimals%26utm_medium%3DrightCornerAd"));
        	} else if (MainMenuActivity.adsImagePosition == 3) {
        		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selnelix.toddleranimalsounds&referrer=utm_source%3DandroidPeekabooAnimals%26utm_medium%3DrightCornerAd"));
        	} else {
        		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selnelix.kidsmusicinstruments&referrer=utm_source%3DandroidPeekabooAnimals%26utm_medium%3DrightCornerAd"));
        	}
        	
        	// Advance to the next ad, wrapping around, and remember it
        	MainMenuActivity.adsImagePosition++;
			// Example: with an adsImages length of 4, a tap at position 3 opens the third-case
			// listing, the increment makes 4, which exceeds 3, so the index resets to 0.
			if (MainMenuActivity.adsImagePosition > MainMenuActivity.adsImages.length-1) {
				MainMenuActivity.adsImagePosition = 0;
			}
			// commit writes synchronously, so the advanced index is stored before the store
			// activity takes over.
			SharedPreferences.Editor editor = getContext().getSharedPreferences("TEXT", Context.MODE_PRIVATE).edit();
			editor.putInt("adsPosition", MainMenuActivity.adsImagePosition);
			editor.commit();
			
			// Launched last, after the index is saved, so the next tap moves on even if this
			// launch throws.
			getContext().startActivity(i);
        	
           
        }
        
       
    }
    
    private void parseAttributes(AttributeSet attrs) {
    }
    
}
