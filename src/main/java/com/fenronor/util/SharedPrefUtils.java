/*
 * Reads and writes strings in one private preferences file named "share". Access always goes
 * through the application context, so any Context reaches the same store.
 */
package com.fenronor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
	public static SharedPreferences getPrefs(Context context) {

		return context.getApplicationContext().getSharedPreferences(
				"share", Context.MODE_PRIVATE);

	}

	public static void putString(Context context, String key, String value) {

		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// commit writes synchronously; its success flag is ignored.
		edit.commit();
	}

	public static String getString2(Context context,String key){
		SharedPreferences prefs = getPrefs(context);
		// Missing keys return null.
		return prefs.getString(key, null);
	}
}
