package com.selnelix.peekabooanimal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelix.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: builds the launcher activity under Robolectric, the app's host here,
 * and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// The host's part: Robolectric plays no media and must be told how long each source is.
		TestHost.mediaInfo();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		print(menu.getWindow().getDecorView().findViewById(android.R.id.content), "");
		System.out.println("In-app ad picture: "
				+ menu.getResources().getResourceEntryName(MainMenuActivity.adsImages[MainMenuActivity.adsImagePosition]));
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + name + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
