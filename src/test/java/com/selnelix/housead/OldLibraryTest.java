/*
 * Tests the older house-ad classes, which need no ad server. The corner button opens a store link
 * tagged with a rightCornerAd campaign medium. The full-screen activity opens a link tagged with
 * the host's package as its source, and its close button finishes it. Both must have a background
 * picture set.
 */
package com.selnelix.housead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.selnelix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OldLibraryTest {
	@Test
	public void oldCornerAdOpensAFallbackStorePageNeverTheHostsOwn() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RelativeLayout parent = new RelativeLayout(activity);
		activity.setContentView(parent);
		// Repeats ten times so a pick that varies between calls is checked repeatedly, and each
		// call must add one more view to the parent.
		for (int i = 0; i < 10; i++) {
			HouseAdButtonOld button = HouseAdButtonOld.LoadHouseAd(activity, parent);
			assertNotNull(button.getBackground());
			button.performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().contains("utm_medium%3DrightCornerAd"));
			// The trailing & makes the check match the id parameter exactly, not a longer package
			// name that begins with the host's.
			assertFalse(intent.getDataString().contains("id=" + activity.getPackageName() + "&"));
		}
		assertEquals(10, parent.getChildCount());
	}

	@Test
	public void oldFullScreenAdOpensItsStorePageAndCloses() {
		ActivityController<HouseAdFullScreenOld> controller = Robolectric.buildActivity(HouseAdFullScreenOld.class).setup();
		HouseAdFullScreenOld activity = controller.get();
		activity.findViewById(R.id.btnFullScreenAd).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The tracking string sits percent-encoded inside the link, so = and & appear as %3D and
		// %26.
		assertTrue(intent.getDataString().contains("utm_source%3D" + activity.getPackageName() + "%26utm_medium%3DfullScreenAd"));
		assertNotNull(activity.findViewById(R.id.btnFullScreenAd).getBackground());
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}
}
