/*
 * Stores string values in named SharedPreferences files, each encoded as UTF-8 bytes and then as
 * URL-safe Base64 with no padding or line breaks. writeStringData and readStringData are the
 * paired entry points. A write goes from text to bytes to Base64 through saveByteData, and a read
 * reverses those steps through readByteData. With a null Context or an empty file name, writes and
 * removals do nothing and reads return null or false. Writes, removals and clears use commit, so
 * they finish synchronously.
 */
package com.priralio.smartotp.framework.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

final class SharedPrefManager {
    private static final String TAG = "SharedPrefManager";

    /**
     * SharedPreference 삭제
     * @param preferenceKey 삭제할 프리퍼런스 이름
     */
    @SuppressLint("ApplySharedPref")
    static void clearPreferences(@NonNull Context context, String preferenceKey) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(preferenceKey)) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in that preferences file, not only those written through this class.
        editor.clear().commit();
    }

    @SuppressLint("ApplySharedPref")
    private static void saveByteData(Context context, String preferekyce, String key, byte[] byteData) {
        if (byteData == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(preferekyce)) {
            return;
        }

        SharedPreferences keyPref = context.getSharedPreferences(preferekyce, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = keyPref.edit();

        // Example: the bytes of "ab" are stored as "YWI", not "YWI=", because padding is dropped.
        // readByteData must decode with the same flags.
        String bytetoString = Base64.encodeToString(byteData, Base64.NO_WRAP + Base64.NO_PADDING + Base64.URL_SAFE);
        editor.putString(key, bytetoString);

        editor.commit();
    }

    static void writeStringData(Context context, String preferekyce, String key, String data) {
        // data must not be null, because getBytes runs before any check. An empty string is stored
        // as an empty Base64 value, which readStringData later returns as null.
        byte[] stringBytes = data.getBytes(StandardCharsets.UTF_8);
        saveByteData(context, preferekyce, key, stringBytes);
    }

    static boolean hasData(Context context, String preferekyce, String key) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(preferekyce)) {
            return false;
        }

        try {
            SharedPreferences keyPref = context.getSharedPreferences(preferekyce, Context.MODE_PRIVATE);
            // contains is true for any stored value, including an empty one, so this can return
            // true while readStringData returns null for the same key.
            return keyPref.contains(key);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return false;
        }
    }

    private static byte[] readByteData(Context context, String preferekyce, String key) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(preferekyce)) {
            return null;
        }

        SharedPreferences keyPref = context.getSharedPreferences(preferekyce, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, so missing and empty values both give null
        // below.
        String keyDataString = keyPref.getString(key, "");

        if (TextUtils.isEmpty(keyDataString)) {
            return null;
        }

        byte[] byteData = Base64.decode(keyDataString, Base64.NO_WRAP + Base64.NO_PADDING + Base64.URL_SAFE);

        return byteData;
    }

    @SuppressLint("ApplySharedPref")
    static void removeData(Context context, String preferekyce, String key) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(preferekyce)) {
            return;
        }

        SharedPreferences keyPref = context.getSharedPreferences(preferekyce, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = keyPref.edit();

        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key);

        editor.commit();
    }

    static String readStringData(Context context, String preferekyce, String key) {
        byte[] byteData = readByteData(context, preferekyce, key);
        String stringData = null;

        // Only a non-empty byte array is turned back into text; in every other case the method
        // returns null.
        if (byteData != null && byteData.length > 0) {
            stringData = new String(byteData, StandardCharsets.UTF_8);
        }

        return stringData;
    }
}
