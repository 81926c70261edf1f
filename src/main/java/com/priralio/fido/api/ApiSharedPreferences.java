/*
 * Keeps a small encrypted store in the private SharedPreferences file FIDO_API_SHARED_PREF,
 * holding the main AAID and a data version. Every value is stored the same way: a string becomes
 * UTF-8 bytes, the bytes are Base64-encoded (URL-safe, no wrapping or padding) and saved under its
 * key, and reading reverses those steps. The main AAID is also encrypted with DataCipherUtil
 * before saving and decrypted after reading. migrateIfNeeded should run before readMainAaid,
 * because readMainAaid only understands the DataCipherUtil form, while migration turns a value
 * written with the legacy CipherUtils into that form and sets the version key to 2.
 */
package com.priralio.fido.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.priralio.fido.util.DataCipherUtil;
import com.priralio.fido.util.legacy.CipherUtils;

import java.nio.charset.StandardCharsets;

/**
 * 현재 데이터 버전 : 2 <br/>
 * 저장된 버전이 현재 버전보다 낮으면 Data Migration 실시.
 */
final class ApiSharedPreferences {
    private static final String TAG = ApiSharedPreferences.class.getSimpleName();
    private static final String PREF_NAME = "FIDO_API_SHARED_PREF";

    /**
     * Used by both saveByteData and readByteData; changing it would make values already stored
     * undecodable.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static final String KEY_VERSION = "VERSION"; // 버전
    /**
     * Written to KEY_VERSION after migration; a stored version below this triggers
     * migrateToVersion.
     */
    private static final int CURRENT_VERSION = 2;
    private static final String KEY_MAIN_AAID = "MAIN_AAID";

    static void migrateIfNeeded(@NonNull Context context) {
        // readStringData returns null both for a missing key and for an empty stored value, so
        // either case counts as having no version.
        final String strVersion = readStringData(context, KEY_VERSION);

        if (TextUtils.isEmpty(strVersion)) {
            // 버전 정보가 없으므로, Legacy 데이터가 존재 가능 하다. 마이그레이션 시킨다.
            migrateToVersion(context);
        } else {
            try {
                // A version that is not a number throws here and is swallowed, so no migration
                // runs; a stored "2" parses to 2 and is left alone, while "1" migrates.
                final int version = Integer.parseInt(strVersion);
                if (version < 2) {
                    migrateToVersion(context);
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }

    static void clearAll(@NonNull Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key, including the version, so the next migrateIfNeeded finds no version
        // and runs migrateToVersion again.
        editor.clear();
        // apply writes in the background, unlike the commit used by removeData and saveByteData.
        editor.apply();
    }

    @Deprecated
    private static String decryptLegacy(Context context, String message) {

        // Any exception from CipherUtils, or a null result, ends as the empty string, so callers
        // see "" on failure.
        String decryptMsg = "";
        try {
            CipherUtils cu = new CipherUtils(context);
            decryptMsg = cu.Decrypt(message);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        if (decryptMsg == null) {
            decryptMsg = "";
        }

        return decryptMsg;
    }

    /**
     * DataCipherUtil 로 복호화한다.<br/>
     *
     * @param context Context
     * @param message Message to decrypted
     * @return Decrypted message, "" on failure
     */
    private static String decryptV2(@NonNull Context context, String message) {
        // Null or empty input returns "" without creating a DataCipherUtil.
        if (TextUtils.isEmpty(message)) {
            return "";
        }

        String decryptMsg = "";
        try {
            DataCipherUtil cu = new DataCipherUtil(context);
            decryptMsg = cu.decrypt(message);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        if (decryptMsg == null) {
            decryptMsg = "";
        }

        return decryptMsg;
    }

    @Deprecated
    private static String encryptLegacy(Context context, String text) {
        String encryptMsg = "";
        try {
            CipherUtils cu = new CipherUtils(context);
            encryptMsg = cu.Encrypt(text);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return encryptMsg;
    }

    /**
     * DataCipherUtil 로 암호화한다.<br/>
     *
     * @param context Context
     * @param text    Message to encrypt
     * @return Encrypted message, "" on failure
     */
    private static String encryptV2(@NonNull Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String encryptMsg = "";
        try {
            final DataCipherUtil cu = new DataCipherUtil(context);
            encryptMsg = cu.encrypt(text);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return encryptMsg;
    }

    private static void migrateToVersion(@NonNull Context context) {
        // The legacy-decrypted AAID is re-encrypted with DataCipherUtil; if legacy decryption
        // fails, "" passes through encryptV2 unchanged and "" is stored.
        String decryptMsg = decryptLegacy(context, readStringData(context, KEY_MAIN_AAID));
        String encryptMsg = encryptV2(context, decryptMsg);

        saveStringData(context, KEY_MAIN_AAID, encryptMsg);
        // The version is written only after the AAID has been rewritten.
        saveStringData(context, KEY_VERSION, String.valueOf(CURRENT_VERSION));
    }

    private static byte[] readByteData(@NonNull Context context, String key) {

        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        final String data = pref.getString(key, "");
        // A missing key defaults to "" here and is reported as null, not as an empty array.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return Base64.decode(data, BASE64_FLAGS);
    }

    /**
     * The main AAID registered in this Terminal.
     *
     * @param context Context
     * @return main AAID, will return "" if No main AAID.
     */
    static String readMainAaid(@NonNull Context context) {

        // Yields "" when no AAID is stored, since decryptV2 maps null and empty input to "".
        return decryptV2(context, readStringData(context, KEY_MAIN_AAID));
    }

    private static String readStringData(@NonNull Context context, String key) {

        byte[] dataBytes = readByteData(context, key);
        // An empty array is treated like a missing value, so an empty string saved by
        // saveStringData reads back as null.
        if (dataBytes == null || dataBytes.length <= 0) {
            return null;
        }

        String readData = new String(dataBytes, StandardCharsets.UTF_8);

        return readData;
    }

    @SuppressLint("ApplySharedPref")
    private static void removeData(@NonNull Context context, String key) {

        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        // commit writes synchronously, so the removal is on disk before removeMainAaid returns.
        edit.commit();
    }

    static void removeMainAaid(@NonNull Context context) {

        removeData(context, KEY_MAIN_AAID);
    }

    @SuppressLint("ApplySharedPref")
    private static void saveByteData(@NonNull Context context, String key, byte[] data) {

        // A null array stores nothing and leaves any earlier value under the key.
        if (data == null) {
            return;
        }

        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        final String strData = Base64.encodeToString(data, BASE64_FLAGS);
        edit.putString(key, strData);

        edit.commit();
    }

    /**
     * Saves the main AAID of this Terminal, encrypted.
     *
     * @param context Context
     * @param aaid    main AAID
     */
    static void saveMainAaid(@NonNull Context context, String aaid) {

        // A null or empty aaid encrypts to "", which is saved and later reads back through
        // readMainAaid as "".
        String encryptAaid = encryptV2(context, aaid);
        saveStringData(context, KEY_MAIN_AAID, encryptAaid);
    }

    private static void saveStringData(@NonNull Context context, String key, String data) {

        // data must not be null, since getBytes is called on it directly.
        byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        saveByteData(context, key, dataBytes);
    }

}
