package com.selnelix.housead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelix.TestHost;
import com.selnelix.library.IParentalPopupOld;
import com.selnelix.library.ParentalPopupOld;
import com.selnelix.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OldLibraryTest implements IParentalPopupOld {
	private final List<String> calls = new ArrayList<String>();

	@Override
	public void onParentSuccess(int parentalCall) {
		calls.add("success " + parentalCall);
	}

	@Override
	public void onParentFailed(int parentalCall) {
		calls.add("failed " + parentalCall);
	}

	@Test
	public void oldCornerAdOpensAFallbackStorePageNeverTheHostsOwn() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RelativeLayout parent = new RelativeLayout(activity);
		activity.setContentView(parent);
		for (int i = 0; i < 10; i++) {
			HouseAdButtonOld button = HouseAdButtonOld.LoadHouseAd(activity, parent);
			assertNotNull(button.getBackground());
			button.performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().contains("utm_medium%3DrightCornerAd"));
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
		assertTrue(intent.getDataString().contains("utm_source%3D" + activity.getPackageName() + "%26utm_medium%3DfullScreenAd"));
		assertNotNull(activity.findViewById(R.id.btnFullScreenAd).getBackground());
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}

	private ImageButton showing(Dialog gate, int number) {
		int picture = gate.getContext().getResources().getIdentifier("control" + number + "btn", "drawable", gate.getContext().getPackageName());
		for (int id : new int[] { R.id.btnCodeControl1, R.id.btnCodeControl2, R.id.btnCodeControl3,
				R.id.btnCodeControl4, R.id.btnCodeControl5, R.id.btnCodeControl6 }) {
			ImageButton button = (ImageButton) gate.findViewById(id);
			if (TestHost.shows(button.getDrawable(), picture)) {
				return button;
			}
		}
		throw new AssertionError("no picture " + number);
	}

	@Test
	public void oldGateFollowsTheShownCode() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ParentalPopupOld popup = new ParentalPopupOld(activity, this);
		popup.showParentalControl(3, true);
		Dialog gate = ShadowDialog.getLatestDialog();
		String[] code = ((TextView) gate.findViewById(R.id.textCode)).getText().toString().trim().split("\\s+");
		assertEquals(3, code.length);
		for (String number : code) {
			showing(gate, Integer.parseInt(number)).performClick();
		}
		assertFalse(gate.isShowing());

		popup.showParentalControl(5, true);
		gate = ShadowDialog.getLatestDialog();
		code = ((TextView) gate.findViewById(R.id.textCode)).getText().toString().trim().split("\\s+");
		for (int n = 1; n <= 11; n++) {
			if (!Arrays.asList(code).contains(String.valueOf(n))) {
				try {
					showing(gate, n).performClick();
					break;
				} catch (AssertionError notShown) {
				}
			}
		}
		assertEquals(Arrays.asList("success 3", "failed 5"), calls);
	}
}
