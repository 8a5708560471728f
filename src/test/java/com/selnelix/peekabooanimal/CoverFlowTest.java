package com.selnelix.peekabooanimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.selnelix.TestHost;
import com.selnelix.inApp.inapp.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {
	private CoverFlowActivity chooser;
	private FancyCoverFlow flow;

	@Before
	public void setUp() {
		TestHost.mediaInfo();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.playBtn).performClick();
		chooser = Robolectric.buildActivity(CoverFlowActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		TestHost.idle(600);
		flow = (FancyCoverFlow) chooser.findViewById(R.id.fancyCoverFlow);
	}

	@After
	public void tearDown() {
		IabHelper.setPaidByTest(false);
	}

	private Intent tap(int position) {
		flow.setSelection(position);
		TestHost.idle(100);
		flow.performItemClick(flow.getSelectedView(), position, position);
		TestHost.idle(100);
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void chooserShowsFourThemesWithMusicAndFollowsTheSelection() {
		assertEquals(4, flow.getAdapter().getCount());
		assertTrue(MainMenuActivity.soundPlayer.isPlaying());
		assertTrue(TestHost.shows(chooser.findViewById(R.id.mainLayout).getBackground(), R.drawable.cat2_background_android_blur));
		flow.setSelection(2);
		TestHost.idle(100);
		assertTrue(TestHost.shows(chooser.findViewById(R.id.mainLayout).getBackground(), R.drawable.cat3_background_android_blur));
	}

	@Test
	public void freeThemeOpensTheGame() {
		Intent intent = tap(0);
		assertEquals(MainScreenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("theme1", intent.getStringExtra("mapKey"));
	}

	@Test
	public void lockedThemeAsksForThePurchaseAndOpensAfterIt() {
		assertNotNull(((ImageView) flow.getChildAt(flow.getChildCount() - 1)).getColorFilter());
		assertNull(tap(1));
		assertEquals(0, chooser.getSharedPreferences("TEXT", 0).getInt("PURCHASEITEM", 0));

		IabHelper.setPaidByTest(true);
		assertNull(tap(1));
		assertEquals(1, chooser.getSharedPreferences("TEXT", 0).getInt("PURCHASEITEM", 0));
		assertNull(((ImageView) flow.getSelectedView()).getColorFilter());
		assertEquals("theme2", tap(1).getStringExtra("mapKey"));
	}

	@Test
	public void backClosesTheChooser() {
		chooser.findViewById(R.id.backBtn).performClick();
		assertTrue(chooser.isFinishing());
	}
}
