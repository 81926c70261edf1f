package com.zenvetia.kicapasslibrary.util;

import android.content.Context;

/**
 * The library's shared preferences.
 */
public class PreferenceUtil {

    public static boolean getBooleanSharedPreference(Context context, String key) {
        return context.getSharedPreferences(PassDefine.SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getStringSharedPreference(Context context, String key) {
        return context.getSharedPreferences(PassDefine.SP_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setStringSharedPreference(Context context, String key, String value) {
        context.getSharedPreferences(PassDefine.SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
