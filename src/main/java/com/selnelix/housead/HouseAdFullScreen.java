/*
 * Shows a full-screen promotion dialog built from ad data that GetAdUtil.getAdData returns for the
 * host package. createFullScreenAd builds and shows the dialog only when
 * GetAdUtil.isFullscreenValid accepts that data, and returns null otherwise. The constructor loads
 * the ad, wires the clicks and sizes the ad area to fit the screen while keeping the image's
 * aspect ratio. onCreate reveals a background, then slides in the main view and closes the dialog
 * by itself after five seconds. Tapping the ad opens a parental gate instead, and the static
 * mCloseFlag stops the auto-close while that gate is open. cancel plays slide-down and fade-out
 * animations before the real cancel.
 */
package com.selnelix.housead;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelix.library.IParentalPopup;
import com.selnelix.library.ParentalPopup;
import com.selnelix.library.R;

public class HouseAdFullScreen extends Dialog implements IParentalPopup {
    private static Handler sHandler = new Handler();
    /**
     * Static, so one flag is shared by all instances; it is cleared when the ad is tapped and set
     * back to true by both parental callbacks.
     */
    private static boolean mCloseFlag = true;  //means close the full page ad.

    private Context mContext;
    private RelativeLayout la_advertise;
    private ImageView iv_close;
    private View topView;
    private View mainView;
    private AdInfo mMainHouseAd;
    private Uri mUri;


    public static HouseAdFullScreen createFullScreenAd(Context mContext, ViewGroup parent) {
        HouseAdFullScreen out;
        String packagename = mContext.getPackageName();
        AdInfo ad = GetAdUtil.getAdData(packagename);
        if ( !GetAdUtil.isFullscreenValid(ad) ) {
            out = null;
        } else {
            out = new HouseAdFullScreen(mContext);
            out.show();
        }
        return out;
    }

    public HouseAdFullScreen(Context context) {
        super(context, R.style.BaseDialogTheme);
        // The window is forced to full size before the content layout is inflated.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.popup_full_screen);
        mContext = context;
        String packagename = context.getPackageName();
        loadMainHouseAds(packagename);
        if (sHandler == null) {
            sHandler = new Handler();
        }

        la_advertise = (RelativeLayout) findViewById(R.id.la_advertise);
        la_advertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag stops the pending five-second auto-close while the parental
                // popup is up.
                mCloseFlag = false;
                ParentalPopup mParentalPopup = new ParentalPopup(mContext,HouseAdFullScreen.this);
                mParentalPopup.showParentalControl(0,true);
            }
        });

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isShowing()) {
                    // Goes through the overridden cancel, so the exit animations play before the
                    // dialog closes.
                    cancel();
                }
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Margins are taken off both sides, so the available area shrinks by twice each margin.
        w = w - context.getResources().getDimensionPixelOffset(R.dimen.fullscreen_margin_width) * 2;
        h = h - context.getResources().getDimensionPixelOffset(R.dimen.fullscreen_margin_height) * 2;

        // The ad image's pixel size sets the aspect ratio that the ad area must keep.
        int width_origin = mMainHouseAd.FullScreenImage.getWidth();
        int height_origin = mMainHouseAd.FullScreenImage.getHeight();

        float ratio = (float) w / h;
        float ratio_origin = (float) width_origin / height_origin;

        // fit the ad image into the available area keeping its aspect ratio
        if (ratio > ratio_origin) {
            // The area is wider than the image, so the width shrinks: an area of 1000x500 (ratio
            // 2.0) with an 800x800 image (ratio 1.0) gives w = 500, so 500x500.
            w = (int) (h * ratio_origin);
        } else if (ratio < ratio_origin) {
            // The area is taller than the image, so the height shrinks: 500x1000 (ratio 0.5) with
            // a 1.0 image gives h = 500. Equal ratios leave the area unchanged.
            h = (int) (w / ratio_origin);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) la_advertise.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        la_advertise.setLayoutParams(layoutParams);


        // setBackground exists only from API 16 (Jelly Bean); older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            la_advertise.setBackgroundDrawable(new BitmapDrawable(context.getResources(), mMainHouseAd.FullScreenImage));
        } else {
            la_advertise.setBackground(new BitmapDrawable(context.getResources(), mMainHouseAd.FullScreenImage));
        }

        topView = findViewById(R.id.top_background);
        // Starts invisible so that onCreate can fade it in.
        topView.setVisibility(View.INVISIBLE);
        mainView = findViewById(R.id.la_fullscreenad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Animation fadeinAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        final Animation slideinAnim = AnimationUtils.loadAnimation(mContext,R.anim.old_slide_up);
        fadeinAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The main ad view appears only after the background fade-in has finished.
                mainView.setVisibility(View.VISIBLE);
                mainView.startAnimation(slideinAnim);
                // Nothing removes this post when the dialog closes earlier, so the check re-reads
                // isShowing and the shared flag at run time.
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFlag && isShowing()) {
                            cancel();
                        }
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Waits 100 ms after creation before starting the fade-in.
        topView.postDelayed(new Runnable() {
            @Override
            public void run() {
                topView.setVisibility(View.VISIBLE);
                topView.startAnimation(fadeinAnim);
            }
        }, 100);

    }


    @Override
    public void cancel() {
        // Closing happens in steps: the main view slides down, then the background fades out, and
        // only when that ends does Dialog.cancel run. The dialog therefore stays showing while the
        // animations play.
        final Animation slideDownAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        final Animation fadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);

        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainView.setVisibility(View.INVISIBLE);
                topView.startAnimation(fadeOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the Dialog implementation directly, because calling cancel() here would
                // start the overridden animation sequence again.
                HouseAdFullScreen.super.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mainView.startAnimation(slideDownAnim);
    }

    private void loadMainHouseAds(String packagename) {
        mMainHouseAd = GetAdUtil.getAdData(packagename);
        // Parses the link once, for use when the parental gate succeeds.
        mUri = Uri.parse(mMainHouseAd.FullscreenLink);
    }

    @Override
    public void onParentSuccess(int chooser) {
        mCloseFlag = true;
        if (isShowing()) {
            // dismiss skips the overridden cancel, so the dialog closes at once with no exit
            // animation.
            dismiss();
        }
        // Runs after the dialog is closed and passes on the ad id and the parsed link.
        Common.successAd(mContext, mMainHouseAd.AdId, mUri);
    }

    @Override
    public void onParentFailed(int chooser) {
        mCloseFlag = true;
        if (isShowing()) {
            dismiss();
        }
    }
}
