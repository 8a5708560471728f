/*
 * Main menu screen. It loads the saved ad position from the "TEXT" preferences into the static
 * adsImagePosition, wires Play to CoverFlowActivity and Settings to a SettingsPopup, and paints
 * the in-app ad button with that position's picture on every resume. The static fields here are
 * shared with other screens and keep their values across activities for as long as the process
 * lives.
 */
package com.selnelix.peekabooanimal;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnelix.peekabooanimal.dialogs.InAppButon;
import com.selnelix.peekabooanimal.dialogs.SettingsPopup;

/**
 * Launcher: Play opens the theme chooser, Settings shows the settings dialog, and the in-app ad
 * button shows the picture of the current ad position.
 */
public class MainMenuActivity extends Activity {
	/** Background music player, started and released by CoverFlowActivity. */
	public static MediaPlayer soundPlayer;
	/** Current ad of InAppButon; saved as "adsPosition" in the "TEXT" preferences. */
	public static int adsImagePosition = 0;
	/** Ad pictures in the order of InAppButon's positions. */
	public static int[] adsImages = { R.drawable.ad_kids_piano, R.drawable.ad_music_instruments,
			R.drawable.ad_first_words, R.drawable.ad_animal_sounds };
	/** Language names listed by SettingsPopup, as its setLanguages maps them. */
	public static String[] langsArry = { "English", "Danish", "Russian", "German", "Italian",
			"Portuguese", "Norwegian", "French", "Spanish", "Japanese", "Chinese" };

	InAppButon inAppButon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		// Read before the views are found; onResume uses it as an index into adsImages, so a
		// stored value outside 0 to 3 would throw there.
		adsImagePosition = getSharedPreferences("TEXT", MODE_PRIVATE).getInt("adsPosition", 0);
		inAppButon = (InAppButon) findViewById(R.id.inAppBtn);

		((Button) findViewById(R.id.playBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenuActivity.this, CoverFlowActivity.class));
			}
		});
		((Button) findViewById(R.id.settingsBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingsPopup(MainMenuActivity.this).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so a position changed while this screen was
		// hidden shows when the user returns.
		inAppButon.setBackgroundResource(adsImages[adsImagePosition]);
	}
}
