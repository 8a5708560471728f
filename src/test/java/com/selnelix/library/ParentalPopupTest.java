/*
 * Tests the current and old parental gates, with the test class as the listener for both,
 * recording success or failure with the chooser number. The current gate is passed by tapping the
 * pads its code words name through TestHost. A wrong pad or the close button fails it, and results
 * wait for the pads' ripples and a delay. The old gate is passed by tapping the image buttons
 * whose pictures match the numbers it shows.
 */
package com.selnelix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnelix.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParentalPopupTest implements IParentalPopup, IParentalPopupOld {
	private final List<String> calls = new ArrayList<String>();
	private Activity activity;

	@Override
	public void onParentSuccess(int parentalCall) {
		calls.add("success " + parentalCall);
	}

	@Override
	public void onParentFailed(int parentalCall) {
		calls.add("failed " + parentalCall);
	}

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	private Dialog open() {
		// The chooser number is only echoed back in the result, so the assertions can tell which
		// opening reported.
		return open(new ParentalPopup(activity, this), 4);
	}

	private Dialog open(ParentalPopup popup, int chooser) {
		// With true the gate opens a dialog; the one-argument call reports success at once, as
		// withoutTheDialogSuccessComesAtOnce checks.
		popup.showParentalControl(chooser, true);
		TestHost.idle(100);
		return ShadowDialog.getLatestDialog();
	}

	/** A pad that is not the first of the gate's code. */
	private View wrongPad(Dialog gate) {
		// Adding 1 modulo 10 always gives a different pad; a first code index of 9 wraps to pad 0.
		return gate.findViewById(TestHost.PADS[(TestHost.gateCode(gate)[0] + 1) % 10]);
	}

	@Test
	public void rightCodeReportsSuccessAfterTheRipples() {
		Dialog gate = open();
		assertTrue(gate.isShowing());
		assertEquals(3, TestHost.gateCode(gate).length);
		TestHost.passGate();
		assertEquals(Arrays.asList("success 4"), calls);
		assertFalse(gate.isShowing());
	}

	@Test
	public void aReopenedGateIsNotPassedByTheLastRound() {
		ParentalPopup popup = new ParentalPopup(activity, this);
		open(popup, 4);
		TestHost.passGate();
		// A click on the reopened gate's full layout must report failure for 6, not a success
		// carried over from the passed round.
		open(popup, 6).findViewById(R.id.la_parent_full).performClick();
		assertEquals(Arrays.asList("success 4", "failed 6"), calls);
	}

	@Test
	public void resultWaitsForTheRipplesAndTheDelay() {
		Dialog gate = open();
		wrongPad(gate).performClick();
		// At 300 ms the 400 ms ripple is still running, so there is no result yet; two more
		// seconds cover the ripple and the gate's delay.
		TestHost.idle(300);
		assertTrue(calls.isEmpty());
		TestHost.idle(2000);
		assertEquals(Arrays.asList("failed 4"), calls);
		assertFalse(gate.isShowing());
	}

	@Test
	public void longPressOnAPadDarkensItsLabelUntilReleasedAndStillTaps() {
		Dialog gate = open();
		RippleView pad = (RippleView) wrongPad(gate);
		// Child 1 is the pad's number label, whose colour the long press changes.
		TextView label = (TextView) pad.getChildAt(1);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Holding past the long-press timeout fires RippleView's onStart, and the label must
		// darken; releasing sends onComplete, which restores the colour, and the press still
		// counts as a wrong tap.
		TestHost.idle(ViewConfiguration.getLongPressTimeout() + 500);
		assertTrue(pad.getNowPressing());
		assertEquals(activity.getResources().getColor(R.color.bottombar_bgcolor), label.getCurrentTextColor());
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(activity.getResources().getColor(R.color.topbar_bgcolor), label.getCurrentTextColor());
		TestHost.idle(3000);
		assertEquals(Arrays.asList("failed 4"), calls);
	}

	@Test
	public void closeReportsFailure() {
		Dialog gate = open();
		gate.findViewById(R.id.btn_close).performClick();
		// Close reports failure at once, with no ripple delay.
		assertEquals(Arrays.asList("failed 4"), calls);
		assertFalse(gate.isShowing());
	}

	@Test
	public void withoutTheDialogSuccessComesAtOnce() {
		new ParentalPopup(activity, this).showParentalControl(9);
		new ParentalPopupOld(activity, this).showParentalControl(8);
		assertEquals(Arrays.asList("success 9", "success 8"), calls);
	}

	private ImageButton showing(Dialog gate, int number) {
		// Finds the button that now shows the picture for the number by comparing pixels; a number
		// shown on no button throws AssertionError.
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

	/** The numbers that the old gate shows as its code. */
	private static String[] oldCode(Dialog gate) {
		return ((TextView) gate.findViewById(R.id.textCode)).getText().toString().trim().split("\\s+");
	}

	@Test
	public void oldGateFollowsTheShownCode() {
		ParentalPopupOld popup = new ParentalPopupOld(activity, this);
		popup.showParentalControl(3, true);
		Dialog gate = ShadowDialog.getLatestDialog();
		String[] code = oldCode(gate);
		assertEquals(3, code.length);
		for (String number : code) {
			showing(gate, Integer.parseInt(number)).performClick();
		}
		assertFalse(gate.isShowing());

		popup.showParentalControl(5, true);
		gate = ShadowDialog.getLatestDialog();
		code = oldCode(gate);
		// Taps the first number from 1 to 11 that is not in the code and is shown on some button,
		// skipping numbers no button shows; that single wrong tap must fail the gate.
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
