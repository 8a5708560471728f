/*
 * Shared helpers that drive Robolectric tests as a host app would. They advance the paused main
 * looper, wait on real background work, load ads through GetAdUtil, compare drawables with
 * resources, and read and pass the parental gate. waitUntil ties the two clocks together, so both
 * the ad loading and the gate helpers rely on it or on idle.
 */
package com.selnelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.selnelix.housead.AdInfo;
import com.selnelix.housead.GetAdUtil;
import com.selnelix.library.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part under Robolectric, shared by the tests. */
public class TestHost {
	/** The parental gate's pads, one to ten. */
	public static final int[] PADS = { R.id.ripple_one, R.id.ripple_two, R.id.ripple_three, R.id.ripple_four,
			R.id.ripple_five, R.id.ripple_six, R.id.ripple_seven, R.id.ripple_eight, R.id.ripple_nine, R.id.ripple_ten };

	public static void mediaInfo() {
		// Every data source reports a 500 ms duration and no preparation delay, so media players
		// in tests can prepare and complete.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	public static void idle(long ms) {
		// Runs the main-thread tasks and animation frames that fall due within the next ms
		// milliseconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Lets real timers and threads run until the condition holds, advancing the main looper by the real time that
	 * passed, so that both clocks agree.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after twenty seconds of real time.
		long end = System.currentTimeMillis() + 20000;
		// Polls every 10 ms; if 35 ms pass in real time, the looper also moves on 35 ms, so
		// delayed main-thread work posted by background results runs when it is due.
		for (long last = System.currentTimeMillis(); !condition.getAsBoolean(); Thread.sleep(10)) {
			long now = System.currentTimeMillis();
			if (now > end) {
				throw new AssertionError("timed out");
			}
			idle(now - last);
			last = now;
		}
	}

	/** Whether the drawable shows the picture of the resource. */
	public static boolean shows(Drawable drawable, int resId) {
		Bitmap expected = BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), resId);
		// The resource is decoded afresh and compared pixel by pixel, so a non-bitmap drawable or
		// any pixel difference gives false.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
	}

	/** Asks the ad server for this app's ad, as an app would, and waits until both images are in. */
	public static AdInfo loadAd(Context context) throws InterruptedException {
		return loadAd(context, context.getPackageName());
	}

	public static AdInfo loadAd(Context context, String app) throws InterruptedException {
		GetAdUtil.loadAdData(app, 800, 480, "false", context);
		// Loading runs in the background and each image arrives on its own, so both validity
		// checks must hold before the ad is returned.
		waitUntil(() -> GetAdUtil.isPopupValid(GetAdUtil.getAdData(app)) && GetAdUtil.isFullscreenValid(GetAdUtil.getAdData(app)));
		return GetAdUtil.getAdData(app);
	}

	/** The pad indexes, 0 to 9, that the parental gate's code words name, in order. */
	public static int[] gateCode(Dialog gate) {
		List<String> numbers = Arrays.asList(gate.getContext().getResources().getStringArray(R.array.numbers));
		// Each code word's index in the numbers array is its pad index; a word missing from that
		// array maps to -1, which PADS would reject with an exception in passGate.
		return Arrays.stream(((TextView) gate.findViewById(R.id.tv_code)).getText().toString().trim().split("\\s+"))
				.mapToInt(numbers::indexOf).toArray();
	}

	/** Taps the pads of the open parental gate that its code names, as a parent would. */
	public static void passGate() {
		Dialog gate = ShadowDialog.getLatestDialog();
		for (int pad : gateCode(gate)) {
			gate.findViewById(PADS[pad]).performClick();
		}
		// Two seconds cover the pads' 400 ms ripples and the gate's delay before it reports and
		// closes.
		idle(2000);
	}
}
