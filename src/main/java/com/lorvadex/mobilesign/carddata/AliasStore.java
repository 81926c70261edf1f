/*
 * Maps a sequence string to a key alias stored in the private SharedPreferences file KeyAliasPref.
 * getAliasName answers with a fixed default built from the sequence until renewAliasName stores a
 * random UUID for that sequence.
 */
package com.lorvadex.mobilesign.carddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorvadex.android.util.ATLog;

import java.util.UUID;

public class AliasStore {
    private static final String TAG = "b";
    private static final String PREF_NAME = "KeyAliasPref";

    /**
     * Both fields are static, so every instance shares them. preferences is opened once, from the
     * first non-null context, and then reused.
     */
    private static Context context = null;
    private static SharedPreferences preferences = null;

    public AliasStore(Context context) {
        AliasStore.context = context;
        if (context != null) {
            if (preferences == null)
                preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } else {
            ATLog.e(TAG, "context is null");
        }
    }

    public String getAliasName(String sequence) {
        String key = "alias_name" + sequence;
        // Example: sequence "1" reads key alias_name1 and falls back to FINGER_PRINT_KEYSTORE1
        // when that key is missing or holds an empty string.
        String value = preferences.getString(key, "FINGER_PRINT_KEYSTORE" + sequence);
        if (TextUtils.isEmpty(value))
            value = "FINGER_PRINT_KEYSTORE" + sequence;
        ATLog.d(TAG, "getAliasName :: key : " + key + ", value : " + value);
        return value;
    }

    public void renewAliasName(String sequence) {
        String uuid = UUID.randomUUID().toString();
        ATLog.d(TAG, "KeyAliasData : renewAliasName uuid = " + uuid);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("alias_name" + sequence, uuid);
        // commit writes synchronously, so a getAliasName call made right after this returns the
        // new UUID.
        editor.commit();
    }
}
