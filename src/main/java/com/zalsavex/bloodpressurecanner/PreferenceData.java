/*
 * Stores one boolean under the key "tag" in the default shared preferences and reads it back, with
 * true as the default when unset.
 */
package com.zalsavex.bloodpressurecanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
	public static SharedPreferences getSharedPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void setIsFront(Context ctx, Boolean check) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putBoolean("tag", check);
		// commit writes synchronously on the caller's thread.
		editor.commit();
	}

	public static boolean getIsFront(Context ctx) {
		return getSharedPreferences(ctx).getBoolean("tag", true);
	}

}
