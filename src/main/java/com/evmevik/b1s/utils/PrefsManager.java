/*
 * Singleton over one private SharedPreferences file that stores strings under keys taken from any
 * object's toString().
 */
package com.evmevik.b1s.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private static PrefsManager instance;
    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getSharedPreferences("com.evmevik.b1s", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build a single instance. The context from the first
     * call is used; later ones are ignored.
     */
    public synchronized static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public String getValue(Object key) {
        // Returns null when the key has no stored string.
        return prefs == null ? null : prefs.getString(key.toString(), null);
    }

    public boolean putValue(Object key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key.toString(), value);
            // commit writes synchronously and reports whether the write succeeded.
            return editor.commit();
        }
        return false;
    }

    public void clear() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }
    }
}
