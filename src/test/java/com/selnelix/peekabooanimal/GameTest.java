package com.selnelix.peekabooanimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selnelix.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private MainScreenActivity game;
	private View screen;

	@Before
	public void setUp() {
		TestHost.mediaInfo();
	}

	private void start(String lang, String repeat) {
		RuntimeEnvironment.getApplication().getSharedPreferences("TEXT", 0).edit()
				.putString("selectedLang", lang).putString("isrepeat", repeat).putBoolean("isfirstTime", false).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreenActivity.class).putExtra("mapKey", "theme1");
		game = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
		screen = game.findViewById(R.id.container);
	}

	/** Taps the screen once it takes taps again, as a child would. */
	private void tap() throws InterruptedException {
		TestHost.waitUntil(() -> screen.isClickable());
		screen.performClick();
	}

	@Test
	public void tapsRevealNameAndHideEachAnimalUntilTheLast() throws Exception {
		start("de", "isOff");
		TestHost.idle(1100);
		assertEquals("lion", game.soundArry[0]);
		assertTrue(game.soundPlayer.isPlaying());

		for (int animal = 0; animal < 7; animal++) {
			tap();
			TestHost.waitUntil(() -> game.nameText.getVisibility() == View.VISIBLE && screen.isClickable() || game.isFinishing());
			assertEquals(game.getResources().getStringArray(R.array.animal_name_first_theme)[animal], game.nameText.getText().toString());
			if (animal < 6) {
				assertFalse(game.isFinishing());
				tap();
				assertEquals(View.INVISIBLE, game.nameText.getVisibility());
			}
		}
		assertTrue(game.isFinishing());
	}

	@Test
	public void voiceComesFromTheChosenLanguagesFolder() throws Exception {
		start("xx", "isOn");
		tap();
		TestHost.waitUntil(() -> game.isAnimationSound);
		TestHost.idle(2000);
		assertFalse(game.isAnimationSound);
		assertEquals(View.INVISIBLE, game.nameText.getVisibility());
	}

	@Test
	public void backTwiceExits() {
		start("en", "isOn");
		game.onBackPressed();
		TestHost.idle(200);
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}
}
