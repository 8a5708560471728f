/*
 * Tests the current house-ad views against the local ad server: the corner button, the full-screen
 * dialog, and the saved purchase flag. Clicks on either ad go through the parental gate via
 * clickAfterGate. Only a passed gate reports the click to the server and starts a view intent with
 * the ad's link. Each test gets a fresh server and an activity whose content is an empty
 * RelativeLayout that the ads attach to.
 */
package com.selnelix.housead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelix.TestHost;
import com.selnelix.inApp.inapp.Settings;
import com.selnelix.library.R;

import java.util.Arrays;
import java.util.Collections;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
	private AdServer server;
	private Activity activity;
	private RelativeLayout parent;

	@Before
	public void setUp() throws Exception {
		server = new AdServer().useProxy();
		activity = Robolectric.setupActivity(Activity.class);
		parent = new RelativeLayout(activity);
		activity.setContentView(parent);
	}

	@After
	public void tearDown() {
		GetAdUtil.clearAdData();
		server.stop();
	}

	/**
	 * Returns the next intent the activity started, or null; closing the gate with its button must
	 * leave none. When passing, it waits until the server has logged the click, because the report
	 * runs off the main thread.
	 */
	private Intent clickAfterGate(View target, boolean pass) throws Exception {
		target.performClick();
		TestHost.idle(100);
		if (pass) {
			TestHost.passGate();
			TestHost.waitUntil(() -> !server.clicks().isEmpty());
		} else {
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void cornerAdShowsTheServersAdAndReportsItsClickThroughTheGate() throws Exception {
		AdInfo ad = TestHost.loadAd(activity);
		HouseAdButton button = HouseAdButton.LoadHouseAd(activity, parent);
		TestHost.idle(500);
		assertEquals(View.VISIBLE, button.getVisibility());
		ImageView image = (ImageView) button.findViewById(R.id.iv_main);
		// Compares the background's pixels with the downloaded popup bitmap, so a fallback picture
		// would fail here.
		assertTrue(((BitmapDrawable) image.getBackground()).getBitmap().sameAs(ad.PopupImage));

		// The rejected click must start nothing, and the later passing click must be the only
		// click the server logged.
		assertNull(clickAfterGate(button, false));
		Intent intent = clickAfterGate(button, true);
		assertEquals(Arrays.asList("101"), server.clicks());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(ad.PopupLink, intent.getDataString());
	}

	@Test
	public void cornerAdFallsBackWithoutAServerAd() {
		// Without a loaded ad the button still adds exactly one view to the parent, with a bitmap
		// background, and hasMainAds is false.
		HouseAdButton button = HouseAdButton.LoadHouseAd(activity, parent);
		assertFalse(button.hasMainAds());
		assertTrue(button.findViewById(R.id.iv_main).getBackground() instanceof BitmapDrawable);
		assertEquals(1, parent.getChildCount());
	}

	@Test
	public void fullScreenAdFitsItsImageAndReportsItsClickThroughTheGate() throws Exception {
		// Before any ad is loaded the factory returns null instead of a dialog.
		assertNull(HouseAdFullScreen.createFullScreenAd(activity, parent));
		AdInfo ad = TestHost.loadAd(activity);
		HouseAdFullScreen dialog = HouseAdFullScreen.createFullScreenAd(activity, parent);
		TestHost.idle(1000);
		assertTrue(dialog.isShowing());
		View advertise = dialog.findViewById(R.id.la_advertise);
		// The layout keeps the banner's shape: 320 by 80 gives 4.0, and the assertion passes
		// within 0.1.
		float ratio = (float) advertise.getLayoutParams().width / advertise.getLayoutParams().height;
		assertEquals(320f / 80, ratio, 0.1f);

		Intent intent = clickAfterGate(advertise, true);
		assertEquals(Arrays.asList("101"), server.clicks());
		assertEquals(ad.FullscreenLink, intent.getDataString());
		// A passed click also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fullScreenAdClosesByItsButtonAfterTheExitAnimationOrByItself() throws Exception {
		TestHost.loadAd(activity);
		HouseAdFullScreen closed = HouseAdFullScreen.createFullScreenAd(activity, parent);
		TestHost.idle(1000);
		// The close click only starts the exit animation; the dialog is still showing until
		// another second has passed.
		closed.findViewById(R.id.iv_close).performClick();
		assertTrue(closed.isShowing());
		TestHost.idle(1000);
		assertFalse(closed.isShowing());

		HouseAdFullScreen leftAlone = HouseAdFullScreen.createFullScreenAd(activity, parent);
		// Left alone, the dialog is still up after 4 s of looper time and gone by 7 s, and neither
		// dialog produced a click at the server.
		TestHost.idle(4000);
		assertTrue(leftAlone.isShowing());
		TestHost.idle(3000);
		assertFalse(leftAlone.isShowing());
		assertEquals(Collections.emptyList(), server.clicks());
	}

	@Test
	public void purchaseFlagIsSavedAndLoaded() {
		// Robolectric gives each test fresh preferences, so the default true comes back first;
		// after false is saved, the default no longer applies.
		assertTrue(Settings.load(Settings.KEY_FULL_VERSION, activity, true));
		Settings.save(Settings.KEY_FULL_VERSION, false, activity);
		assertFalse(Settings.load(Settings.KEY_FULL_VERSION, activity, true));
	}
}
