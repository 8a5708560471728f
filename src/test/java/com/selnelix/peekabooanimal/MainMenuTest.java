package com.selnelix.peekabooanimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private ActivityController<MainMenuActivity> controller;
	private MainMenuActivity menu;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestHost.mediaInfo();
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu = controller.get();
		prefs = menu.getSharedPreferences("TEXT", 0);
	}

	private Intent next() {
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuOpensThemeChooserAndSettings() {
		assertEquals("Play", ((TextView) menu.findViewById(R.id.playBtn)).getText().toString());
		assertTrue(TestHost.shows(menu.findViewById(R.id.inAppBtn).getBackground(), R.drawable.ad_kids_piano));
		menu.findViewById(R.id.playBtn).performClick();
		assertEquals(CoverFlowActivity.class.getName(), next().getComponent().getClassName());
		menu.findViewById(R.id.settingsBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inAppButtonOpensTheStorePageAndMovesToTheNextAd() {
		menu.findViewById(R.id.inAppBtn).performClick();
		Intent intent = next();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().contains("id=com.selnelix.toddlerpiano"));
		assertEquals(1, prefs.getInt("adsPosition", 0));
		controller.pause().stop().restart().start().resume();
		assertTrue(TestHost.shows(menu.findViewById(R.id.inAppBtn).getBackground(), R.drawable.ad_music_instruments));

		MainMenuActivity.adsImagePosition = 0;
		MainMenuActivity restarted = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertTrue(TestHost.shows(restarted.findViewById(R.id.inAppBtn).getBackground(), R.drawable.ad_music_instruments));
		restarted.findViewById(R.id.inAppBtn).performClick();
		assertTrue(shadowOf(restarted).getNextStartedActivity().getDataString().contains("id=com.selnelix.kidsmusicinstruments"));
	}

	@Test
	public void settingsSaveLanguageAndRepeatAndOpenTheirLinks() {
		menu.findViewById(R.id.settingsBtn).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.row1).performClick();
		TestHost.idle(500);
		ListView list = (ListView) settings.findViewById(R.id.listView1);
		CheckBox german = (CheckBox) ((ViewGroup) list.getChildAt(3)).getChildAt(1);
		german.performClick();
		TestHost.idle(1000);
		assertEquals("German", prefs.getString("lang", null));
		assertEquals("de", prefs.getString("selectedLang", null));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("German", ((TextView) settings.findViewById(R.id.langTextview)).getText().toString());

		settings.findViewById(R.id.togglebutton).performClick();
		assertEquals("isOff", prefs.getString("isrepeat", null));
		settings.findViewById(R.id.togglebutton).performClick();
		assertEquals("isOn", prefs.getString("isrepeat", null));

		settings.findViewById(R.id.row3).performClick();
		assertTrue(next().getDataString().contains("play.google.com/store/apps/developer"));
		settings.findViewById(R.id.row4).performClick();
		assertTrue(next().getDataString().endsWith("/support"));
		settings.findViewById(R.id.row5).performClick();
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		settings.findViewById(R.id.row6).performClick();
		assertTrue(next().getDataString().contains("facebook.com"));

		settings.findViewById(R.id.scloseBtn).performClick();
		assertFalse(settings.isShowing());
	}

	@Test
	public void incomingCallSetsTheFlag() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		IncomingCallReceiver.phoneStateChanged = 0;
		menu.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		TestHost.idle(100);
		assertEquals(1, IncomingCallReceiver.phoneStateChanged);
	}
}
