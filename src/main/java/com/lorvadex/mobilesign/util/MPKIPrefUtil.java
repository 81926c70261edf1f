/*
 * Wraps a private SharedPreferences file named by PREF_KEY, reading strings and ints with fixed
 * defaults and writing or removing single keys, each write committed on its own.
 */
package com.lorvadex.mobilesign.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MPKIPrefUtil {

    public static final String TAG = MPKIPrefUtil.class.getSimpleName();

    private static MPKIPrefUtil       instance;
    private Context              mContext;
    private SharedPreferences    mPreferences;

    private static final String PREF_KEY = "pref";

    private MPKIPrefUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored instance when one is set; otherwise builds a new wrapper around the given
     * context.
     */
    public static MPKIPrefUtil getInstance(Context context) {
        return instance == null ? new MPKIPrefUtil(context) : instance;
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    public String getPreferences(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * A missing key yields 0, so a stored 0 and an absent key look the same.
     */
    public int getPreferencesInteger(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void removePreference(String key) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(key);
        // commit writes synchronously, so the change is stored when the method returns; both save
        // methods follow the same pattern.
        editor.commit();
    }

    public void savePreferences(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void savePreferences(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
