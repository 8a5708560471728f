/*
 * Walks once through the ad and purchase libraries under Robolectric and prints what each call
 * gave instead of asserting. It starts the ad server behind a proxy, loads this app's ad, and
 * clicks the corner ad through the parental gate. It then shows and closes the full-screen ad and
 * opens the older corner and full-screen ads. Last it queries inventory, starts a purchase and
 * round-trips a settings flag, then clears the ad data and stops the server.
 */
package com.selnelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.selnelix.housead.AdInfo;
import com.selnelix.housead.GetAdUtil;
import com.selnelix.housead.HouseAdButton;
import com.selnelix.housead.HouseAdButtonOld;
import com.selnelix.housead.HouseAdFullScreen;
import com.selnelix.housead.HouseAdFullScreenOld;
import com.selnelix.inApp.inapp.IabHelper;
import com.selnelix.inApp.inapp.InAppQuery;
import com.selnelix.inApp.inapp.Purchase;
import com.selnelix.inApp.inapp.Settings;
import com.selnelix.library.R;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's library example: calls the house-ad, parental-gate and purchase libraries as an
 * app would, under Robolectric with the stand-in ad server, and prints what each call gave.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
	@Test
	public void run() throws Exception {
		AdServer server = new AdServer().useProxy();
		final Activity app = Robolectric.setupActivity(Activity.class);
		RelativeLayout parent = new RelativeLayout(app);
		app.setContentView(parent);

		// Blocks until both banner images have arrived, so the corner and full-screen ads created
		// below have pictures to show.
		AdInfo ad = TestHost.loadAd(app);
		System.out.println("Ad " + ad.AdId + ": popup " + ad.PopupLink + ", full screen " + ad.FullscreenLink);

		HouseAdButton button = HouseAdButton.LoadHouseAd(app, parent);
		System.out.println("Corner ad shows the server's ad: " + button.hasMainAds());
		button.performClick();
		// Lets the click's main-looper work run, so the gate dialog is open before passGate looks
		// it up.
		TestHost.idle(100);
		TestHost.passGate();
		// The click is reported off the main thread, so this waits in real time until the server
		// has logged it.
		TestHost.waitUntil(() -> !server.clicks().isEmpty());
		System.out.println("Gate passed; clicks at the server: " + server.clicks() + "; started " + shadowOf(app).getNextStartedActivity().getDataString());

		HouseAdFullScreen full = HouseAdFullScreen.createFullScreenAd(app, parent);
		TestHost.idle(1000);
		System.out.println("Full-screen ad showing: " + full.isShowing());
		// The close click starts an exit animation, and the dialog is only dismissed after a
		// further second of looper time.
		full.findViewById(R.id.iv_close).performClick();
		TestHost.idle(1000);
		System.out.println("After close, showing: " + full.isShowing());

		HouseAdButtonOld.LoadHouseAd(app, parent).performClick();
		System.out.println("Old corner ad started " + shadowOf(app).getNextStartedActivity().getDataString());
		// The old full-screen ad is an Activity of its own, so it is built and set up rather than
		// created over the parent layout.
		HouseAdFullScreenOld old = Robolectric.buildActivity(HouseAdFullScreenOld.class).setup().get();
		old.findViewById(R.id.btnFullScreenAd).performClick();
		System.out.println("Old full-screen ad started " + shadowOf(old).getNextStartedActivity().getDataString());

		InAppQuery.IInAppQuery callback = new InAppQuery.IInAppQuery() {
			public void fullVersionPurchased(Purchase purchase) {
				System.out.println("  fullVersionPurchased " + purchase);
			}

			public void purchaseReset() {
				System.out.println("  purchaseReset");
			}
		};
		IabHelper helper = new IabHelper(app, "");
		System.out.println("Inventory query (billing stand-in, unpaid):");
		// InAppQuery's listeners turn the helper's result into fullVersionPurchased or
		// purchaseReset on the callback; InAppQueryTest shows that an unpaid inventory resets and
		// an unpaid purchase calls nothing.
		helper.queryInventoryAsync(InAppQuery.getQueryInventoryFinishedListener("full_version", callback));
		System.out.println("Purchase flow (billing stand-in, unpaid), no callback expected:");
		helper.launchPurchaseFlow(app, "full_version", 0, InAppQuery.getIabPurchaseFinishedListener("full_version", callback), "payload");

		Settings.save(Settings.KEY_FULL_VERSION, true, app);
		// Reading with false as the default means a printed true can only come from the saved
		// value.
		System.out.println("Saved flag loads as " + Settings.load(Settings.KEY_FULL_VERSION, app, false));
		// Ad data is held statically, so it is cleared to keep it out of any later test in the
		// same process.
		GetAdUtil.clearAdData();
		server.stop();
	}
}
