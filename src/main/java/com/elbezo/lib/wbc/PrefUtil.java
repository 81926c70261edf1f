package com.elbezo.lib.wbc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The WBC screens' settings (auth type, pattern, pattern error count), in the WBC preferences.
 */
public class PrefUtil {
    private static PrefUtil instance;
    private final SharedPreferences preferences;

    private PrefUtil(Context context) {
        preferences = context.getSharedPreferences(Shared.prefsName, Context.MODE_PRIVATE);
    }

    public static PrefUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrefUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void removePreference(String key) {
        preferences.edit().remove(key).commit();
    }
}
