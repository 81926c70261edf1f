/*
 * Reads, writes and clears string values in the app's default SharedPreferences. Each call fetches
 * the preferences afresh from the given Context, so nothing is held between calls.
 */
package com.evmevik.healthnotifier.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefsUtility {

    private SharedPrefsUtility() {

    }

    public static String getPref(Context context, String pref_key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null rather than defaultValue when no preferences object is obtained.
        return preferences == null ? null : preferences.getString(pref_key, defaultValue);
    }

    public static boolean putPref(Context context, String pref_key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A null or empty key is rejected with false before any edit starts.
        if (preferences == null || TextUtils.isEmpty(pref_key)) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pref_key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static void clearPrefs(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes every key in the default preferences file in one synchronous commit.
        preferences.edit().clear().commit();
    }

}
