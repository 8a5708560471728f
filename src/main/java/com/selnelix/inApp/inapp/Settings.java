/*
 * Stores and reads boolean flags in the private "userdetails" SharedPreferences file. save writes
 * synchronously through commit, and load returns defaultValue for a key that was never saved.
 */
package com.selnelix.inApp.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	public static final String KEY_FULL_VERSION = "full_version";
	public static void save(String key, boolean value, Activity context) {
		SharedPreferences userDetails = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);

		SharedPreferences.Editor pref = userDetails.edit();

		pref.putBoolean(key, value);
		pref.commit();
	}

	public static boolean load(String key, Activity context, boolean defaultValue) {
		SharedPreferences pref = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
	    return pref.getBoolean(key, defaultValue);
	}
}
