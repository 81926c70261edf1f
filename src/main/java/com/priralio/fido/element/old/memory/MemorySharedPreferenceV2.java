/*
 * Keeps per-authenticator FIDO state for three slots (PIN, fingerprint, biometric) in one private
 * SharedPreferences file, and passes key-pair and signing calls to a separate key store for each
 * slot. App id, key id, PIN bytes and the registration and signature counters are encrypted with
 * an AES key store on API 23 and up, hex-encoded and saved as strings, while versions and flags
 * are kept as plain ints and booleans. Each public accessor maps the authenticator index to one
 * preference key or key store and returns a default or does nothing when the index matches no
 * slot, except deleteAuthKey, where 0 means all three. The constructor upgrades the stored layout
 * to version 3, and clear() releases the key stores and leaves the instance unusable.
 */
package com.priralio.fido.element.old.memory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.IMemorySharedPref;
import com.priralio.fido.util.ByteUtil;
import com.priralio.fido.util.HexUtil;

import java.security.PrivateKey;
import java.util.Arrays;

public final class MemorySharedPreferenceV2 implements IMemorySharedPref {
    private static final String TAG = MemorySharedPreferenceV2.class.getSimpleName();

    /**
     * Layout version saved under PREF_USIM_AUTHENTICATOR_VERSION once migration finishes; a stored
     * value below it makes the constructor run migrateVersion.
     */
    private static final int CURRENT_VERSION = 3;

    /**
     * Name of the single preference file that every helper opens in MODE_PRIVATE; all keys below
     * live in it.
     */
    private static final String SHARED_PREFERENCE_NAME = "com.lg.fido.auth.memoryauthenticator.sharedpreference";

    /**
     * Holds the stored layout version as an int; a missing key reads as 0.
     */
    private static final String PREF_USIM_AUTHENTICATOR_VERSION = "memory_authenticator_version";
    /**
     * Boolean flags read by getMemoryState and getUSIMState; when never written, their defaults
     * depend on the API level.
     */
    private static final String PREF_MEMORY_AUTHENTICATOR_EXISTS = "memory_state";
    private static final String PREF_USIM_AUTHENTICATOR_EXISTS = "usim_state";

    /**
     * App id, key id, PIN and the two counter keys hold hex strings of AES-encrypted bytes per
     * slot; the version and register-state keys hold plain ints and booleans.
     */
    private static final String PREF_USIM_APP_ID = "usim_app_id";
    private static final String PREF_FINGER_APP_ID = "finger_app_id";
    private static final String PREF_BIOMETRIC_APP_ID = "biometric_app_id";

    private static final String PREF_USIM_PIN_VERSION = "usim_pin_version";
    private static final String PREF_FINGER_VERSION = "finger_version";
    private static final String PREF_BIOMETRIC_VERSION = "biometric_version";

    private static final String PREF_USIM_KEY_ID = "usim_key_id";
    private static final String PREF_FINGER_KEY_ID = "finger_key_id";
    private static final String PREF_BIOMETRIC_KEY_ID = "biometric_key_id";

    private static final String PREF_USIM_PIN_NUMBER = "usim_pin_number";
    private static final String PREF_FINGER_PIN_NUMBER = "finger_pin_number";
    private static final String PREF_BIOMETRIC_PIN_NUMBER = "biometric_pin_number";

    private static final String PREF_USIM_REGISTOR_COUNT = "usim_registor_count";
    private static final String PREF_FINGER_REGISTOR_COUNT = "finger_registor_count";
    private static final String PREF_BIOMETRIC_REGISTOR_COUNT = "biometric_registor_count";

    private static final String PREF_USIM_REGISTOR_STATE = "usim_registor_state";
    private static final String PREF_FINGER_REGISTOR_STATE = "finger_registor_state";
    private static final String PREF_BIOMETRIC_REGISTOR_STATE = "biometric_registor_state";

    private static final String PREF_USIM_SING_COUNT = "usim_sing_count";
    private static final String PREF_FINGER_SING_COUNT = "finger_sing_count";
    private static final String PREF_BIOMETRIC_SING_COUNT = "biometric_sing_count";

    // ASCII '0'
    private static final byte MEMORY_DEFAULT_BYTE_STRING = 48;

    /**
     * Version returned when a slot has no stored version or the index matches no slot.
     */
    private static final int MEMORY_AUTHENTICATOR_VERSION_ZERO = 0;

    /**
     * Used for every preference access; clear() sets it to null.
     */
    private Context appContext;

    /**
     * One key store per slot, used by genAuthKeyPair, getPrivateKey, getPublicKey and
     * getSignature; clear() releases and nulls each.
     */
    private OldPinKeyStore pinKeyStore;
    private OldFingerKeyStore fingerKeyStore;
    private BiometricPromptKeyStore biometricKeyStore;
    /**
     * Only created on API 23 and up and null below that, which is why encrypt, decrypt and every
     * encrypted accessor require that level.
     */
    private MemoryKeyStoreAES aesKeyStore; // for encrypt decrypt

    public MemorySharedPreferenceV2(Context context) {

        // Keeping the application context ties the instance to the process-wide context rather
        // than to the caller's.
        appContext = context.getApplicationContext();

        pinKeyStore = new OldPinKeyStore(appContext);
        fingerKeyStore = new OldFingerKeyStore(appContext);
        biometricKeyStore = new BiometricPromptKeyStore(appContext);

        // The AES key store is set up before the migration below, which receives this instance,
        // and only on API levels where encrypt and decrypt are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            aesKeyStore = new MemoryKeyStoreAES(appContext, "MEMORY_ALIAS_AES");
            aesKeyStore.createKeyIfNeeded();
        }

        // A missing version key reads as 0. Example: stored 1 leads to migrateVersion(1, 3);
        // stored 3 skips migration entirely.
        final int version = getIntPref(PREF_USIM_AUTHENTICATOR_VERSION, 0);

        if (CURRENT_VERSION > version) {
            // migrateVersion returns true on every path shown, so version 3 is written here again
            // after migrateVersion has already written it.
            if (migrateVersion(version, CURRENT_VERSION)) {
                putIntPref(PREF_USIM_AUTHENTICATOR_VERSION, CURRENT_VERSION);
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private byte[] decrypt(final byte[] data) {
        byte[] decrypted = null;

        if(data == null)
            return null;

        try {

            decrypted = aesKeyStore.decrypt(data);

        } catch (Exception e) {
            // decryption failed; null is returned
        }

        return decrypted;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private byte[] encrypt(final byte[] data) {
        byte[] encrypted = null;

        if(data == null)
            return null;

        try {

            // MEMORY_ALIAS_AES
            encrypted = aesKeyStore.encrypt(data);

        } catch (Exception e) {
            // encryption failed; null is returned
        }

        return encrypted;
    }


    /**
     * Each read opens the named file again; the framework returns one shared instance per name
     * within a process, so reads see what the put helpers wrote.
     */
    private boolean getBooleanPref(@NonNull final String key, boolean defaultValue) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final boolean retValue = pref.getBoolean(key, defaultValue);

        return retValue;
    }

    private int getIntPref(@NonNull final String key, int defaultValue) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final int retValue = pref.getInt(key, defaultValue);

        return retValue;
    }

    private String getStringPref(@NonNull final String key, String defaultValue) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final String retValue = pref.getString(key, defaultValue);

        return retValue;
    }

    /**
     * Overwrites the first length bytes of buffer with ASCII '0' and returns the same array; a
     * length above buffer.length throws ArrayIndexOutOfBoundsException.
     */
    private byte[] fillWithZeroDigits(int AuthenticatorIndex, byte[] buffer, int length) {

        for(int i = 0; i < length; i++)
            buffer[i] = MEMORY_DEFAULT_BYTE_STRING;

        return buffer;
    }

    /**
     * Reports only whether the key exists, whatever its value; isUsedSharedPref relies on this.
     */
    private boolean containsPref(@NonNull final String key) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final boolean retValue = pref.contains(key);

        return retValue;
    }

    /**
     * Zeroes plaintext or ciphertext buffers in place after use; null is ignored.
     */
    private void wipeBytes(byte[] bytes) {

        if(bytes == null)
            return;

        Arrays.fill(bytes, (byte) 0);
    }

    /**
     * commit() writes to disk before returning, unlike apply(); its boolean result is discarded.
     */
    @SuppressLint("ApplySharedPref")
    private void putBooleanPref(@NonNull final String key, final boolean value) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);

        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    private void putIntPref(@NonNull final String key, final int value) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);

        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    private void putStringPref(@NonNull final String key, String value) {

        final SharedPreferences pref = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);

        editor.commit();
    }


    /**
     * Steps run in order and fall through: starting at 1, states are copied by
     * DataMigrator.migrateStates and version 2 is saved, then the from-2 step runs. Example: from
     * 1 on API 23 runs both steps and ends at 3; from 0 runs neither and only writes 3.
     */
    private boolean migrateVersion(int from, int to) {

        OldMemorySharedPreference memory = null;

        if(from == 1) {

            memory = new OldMemorySharedPreference(appContext);

            DataMigrator.migrateStates(memory);

            // Saving 2 before the next step means a process stopped during the V3 step restarts
            // from 2 on the next construction instead of repeating the state copy.
            putIntPref(PREF_USIM_AUTHENTICATOR_VERSION, 2);

            from = 2;
        }

        if(from == 2)
        {
            // Reuses the reader built in the from-1 step, or builds one when starting directly at
            // 2.
            if(memory == null)
                memory = new OldMemorySharedPreference(appContext);

            // Below API 23 there is no AES key, so the V3 step is skipped, yet the version still
            // moves to 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                DataMigrator.migrateToV3(memory, this);
            }
        }

        putIntPref(PREF_USIM_AUTHENTICATOR_VERSION, CURRENT_VERSION);

        return true;
    }

    @Override
    public void clear() {

        if (null != pinKeyStore) {
            pinKeyStore.release();
        }
        pinKeyStore = null;

        if (null != fingerKeyStore) {
            fingerKeyStore.release();
        }
        fingerKeyStore = null;

        if (null != biometricKeyStore) {
            biometricKeyStore.release();
        }
        biometricKeyStore = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (null != aesKeyStore) {
                aesKeyStore.release();
            }
            aesKeyStore = null;
        }

        appContext = null;
    }

    @SuppressLint("ApplySharedPref")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void deleteAuthKey(int AuthenticatorIndex) {

        // Both buffers are shared by the three blocks and refilled before each use;
        // fillWithZeroDigits writes through them and returns the same arrays to setPIN and
        // setKeyId.
        byte[] initByte = new byte[8];
        byte[] keyIdByte = new byte[32];

        if(AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex || AuthenticatorIndex == 0)
        {
            setPIN(AuthenticatorType.PIN.getAuthenticatorIndex(), fillWithZeroDigits(AuthenticatorIndex, initByte, 8));
            // Written directly because setAppID returns early on an empty string; getAppID then
            // treats the empty value as no app id and returns null.
            putStringPref(PREF_USIM_APP_ID, "");
            setKeyId(AuthenticatorType.PIN.getAuthenticatorIndex(), fillWithZeroDigits(AuthenticatorIndex, keyIdByte, 32));
            setRegisterState(AuthenticatorType.PIN.getAuthenticatorIndex(), false);
            setSignCount(AuthenticatorType.PIN.getAuthenticatorIndex(), 0);
            setAuthenticatorVersion(AuthenticatorType.PIN.getAuthenticatorIndex(), 0);
        }
        if(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex || AuthenticatorIndex == 0)
        {
            setPIN(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), fillWithZeroDigits(AuthenticatorIndex, initByte, 8));
            putStringPref(PREF_FINGER_APP_ID, "");
            setKeyId(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), fillWithZeroDigits(AuthenticatorIndex, keyIdByte, 32));
            setRegisterState(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), false);
            setSignCount(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), 0);
            setAuthenticatorVersion(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), 0);
        }
        if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex || AuthenticatorIndex == 0)
        {
            setPIN(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), fillWithZeroDigits(AuthenticatorIndex, initByte, 8));
            putStringPref(PREF_BIOMETRIC_APP_ID, "");
            setKeyId(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), fillWithZeroDigits(AuthenticatorIndex, keyIdByte, 32));
            setRegisterState(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), false);
            setSignCount(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), 0);
            setAuthenticatorVersion(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), 0);
        }
    }

    @Override
    public void deleteAuthKeyPair(int AuthenticatorIndex) {
        // key pairs are kept
    }

    @Override
    public void enableMemoryState() {

        // Writing true makes getMemoryState independent of the API-level default and supplies one
        // of the two keys isUsedSharedPref checks.
        putBooleanPref(PREF_MEMORY_AUTHENTICATOR_EXISTS, true);
    }

    @Override
    public void genAuthKeyPair(int AuthenticatorIndex) {

        boolean isCreate = false;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {

            if(false == pinKeyStore.hasKey()){

                pinKeyStore.generateKeyPair();

                isCreate = true;
            }
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {

            if(false == fingerKeyStore.hasKey()){

                fingerKeyStore.createKeyPair();

                isCreate = true;
            }

        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {

            if (false == biometricKeyStore.containsKey()) {

                biometricKeyStore.createKeyIfNeeded();

                isCreate = true;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public String getAppID(int AuthenticatorIndex) {

        String retValue = null;
        byte[] dec = null;

        String memory = null;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_USIM_APP_ID, null);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_FINGER_APP_ID, null);
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_BIOMETRIC_APP_ID, null);
        }

        if (TextUtils.isEmpty(memory)) {
            return retValue;
        }

        final byte[] enc = HexUtil.decode(memory);
        dec = decrypt(enc);

        wipeBytes(enc);

        if (null != dec) {
            retValue = new String(dec);
        }

        return retValue;
    }

    @Override
    public int getAuthenticatorVersion(int AuthenticatorIndex) {

        int retValue = MEMORY_AUTHENTICATOR_VERSION_ZERO;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = getIntPref(PREF_USIM_PIN_VERSION, MEMORY_AUTHENTICATOR_VERSION_ZERO);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = getIntPref(PREF_FINGER_VERSION, MEMORY_AUTHENTICATOR_VERSION_ZERO);
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = getIntPref(PREF_BIOMETRIC_VERSION, MEMORY_AUTHENTICATOR_VERSION_ZERO);
        }

        return retValue;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public byte[] getKeyId(int AuthenticatorIndex) {

        byte[] keyId = new byte[32];

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            keyId = decrypt(HexUtil.decode(getStringPref(PREF_USIM_KEY_ID, null)));
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            keyId = decrypt(HexUtil.decode(getStringPref(PREF_FINGER_KEY_ID, null)));
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            keyId = decrypt(HexUtil.decode(getStringPref(PREF_BIOMETRIC_KEY_ID, null)));
        }

        return keyId;
    }

    @Override
    public boolean getMemoryState() {

        return getBooleanPref(PREF_MEMORY_AUTHENTICATOR_EXISTS, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public byte[] getPIN(int AuthenticatorIndex) {

        String pin = "";
        byte[] dec = null;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            pin = getStringPref(PREF_USIM_PIN_NUMBER, "");
            dec = decrypt(HexUtil.decode(pin));
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            pin = getStringPref(PREF_FINGER_PIN_NUMBER, "");
            dec = decrypt(HexUtil.decode(pin));
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            pin = getStringPref(PREF_BIOMETRIC_PIN_NUMBER, "");
            dec = decrypt(HexUtil.decode(pin));
        }
        return dec;
    }

    @Override
    public PrivateKey getPrivateKey(int AuthenticatorIndex) {

        PrivateKey retValue = null;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = pinKeyStore.getPrivateKey();
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = fingerKeyStore.getPrivateKey();
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = biometricKeyStore.getPrivateKey();
        }

        return retValue;
    }

    @Override
    public byte[] getPublicKey(int AuthenticatorIndex) {

        byte[] retValue = null;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = pinKeyStore.getPublicKeyBytes();
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = fingerKeyStore.getPublicKeyBytes();
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = biometricKeyStore.getPublicKeyBytes();
        }

        return retValue;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getRegCount(int AuthenticatorIndex) {

        int retValue = 0;

        byte[] decRegisterCount = null;
        String memory = "";

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_USIM_REGISTOR_COUNT, "");
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_FINGER_REGISTOR_COUNT, "");
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_BIOMETRIC_REGISTOR_COUNT, "");
        }

        if (TextUtils.isEmpty(memory)) {
            return retValue;
        }

        decRegisterCount = decrypt(HexUtil.decode(memory));
        // The length check keeps an empty decrypted array from reaching byteArrayToInt.
        if (decRegisterCount != null && decRegisterCount.length != 0) {
            retValue = ByteUtil.byteArrayToInt(decRegisterCount);
        }

        return retValue;
    }

    @Override
    public boolean getRegisterState(int AuthenticatorIndex) {

        boolean retValue = false;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = getBooleanPref(PREF_USIM_REGISTOR_STATE, false);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = getBooleanPref(PREF_FINGER_REGISTOR_STATE, false);
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = getBooleanPref(PREF_BIOMETRIC_REGISTOR_STATE, false);
        }

        return retValue;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getSignCount(int AuthenticatorIndex) {

        int retValue = 0;

        byte[] decSignCount = null;
        String memory = "";

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_USIM_SING_COUNT, "");
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_FINGER_SING_COUNT, "");
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            memory = getStringPref(PREF_BIOMETRIC_SING_COUNT, "");
        }

        if (TextUtils.isEmpty(memory)) {
            return retValue;
        }

        decSignCount = decrypt(HexUtil.decode(memory));
        if (decSignCount != null && decSignCount.length != 0) {
            retValue = ByteUtil.byteArrayToInt(decSignCount);
        }

        return retValue;
    }

    @Override
    public byte[] getSignature(int AuthenticatorIndex, byte[] msg) {

        byte[] retValue = null;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = pinKeyStore.sign(msg);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = fingerKeyStore.sign(msg);
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            retValue = biometricKeyStore.sign(msg);
        }

        return retValue;
    }

    @Override
    public boolean getUSIMState() {

        return getBooleanPref(PREF_USIM_AUTHENTICATOR_EXISTS, (Build.VERSION.SDK_INT < Build.VERSION_CODES.M));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void increaseRegCount(int AuthenticatorIndex) {

        int registerCount = getRegCount(AuthenticatorIndex) + 1;

        setRegCount(AuthenticatorIndex, registerCount);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void increaseSignCount(int AuthenticatorIndex) {

        int signCount = getSignCount(AuthenticatorIndex) + 1;

        setSignCount(AuthenticatorIndex, signCount);
    }

    @Override
    public boolean isUsedSharedPref() {

        boolean retValue;

        retValue = containsPref(PREF_MEMORY_AUTHENTICATOR_EXISTS);
        retValue = retValue && containsPref(PREF_USIM_PIN_NUMBER);

        return retValue;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void setSignCount(int AuthenticatorIndex, int count) {

        String memory = null;
        byte[] countBytes = ByteUtil.intToByteArray(count);
        byte[] enc = encrypt(countBytes);

        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_USIM_SING_COUNT, memory);
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_FINGER_SING_COUNT, memory);
            } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_BIOMETRIC_SING_COUNT, memory);
            }
        }

        if (null != countBytes) {
            wipeBytes(countBytes);
        }

        if (null != enc) {
            wipeBytes(enc);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setAppID(int AuthenticatorIndex, String appid) {

        if (TextUtils.isEmpty(appid)) {
            return;
        }

        String memory = null;
        byte[] appidByte = appid.getBytes();
        byte[] enc = encrypt(appidByte);

        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_USIM_APP_ID, memory);
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_FINGER_APP_ID, memory);
            } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_BIOMETRIC_APP_ID, memory);
            }

            wipeBytes(enc);
            wipeBytes(appidByte);
        }
    }

    @Override
    public void setAuthenticatorVersion(int AuthenticatorIndex, int version) {

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            putIntPref(PREF_USIM_PIN_VERSION, version);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            putIntPref(PREF_FINGER_VERSION, version);
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            putIntPref(PREF_BIOMETRIC_VERSION, version);
        }
    }

    @SuppressLint("ApplySharedPref")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setKeyId(int AuthenticatorIndex, byte[] keyId) {

        String memory = null;
        byte[] enc = encrypt(keyId);

        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_USIM_KEY_ID, memory);
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_FINGER_KEY_ID, memory);
            } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_BIOMETRIC_KEY_ID, memory);
            }

            wipeBytes(enc);
        }
    }

    @SuppressLint("ApplySharedPref")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setPIN(int AuthenticatorIndex, byte[] pin) {

        String memory = null;
        byte[] enc = encrypt(pin);

        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_USIM_PIN_NUMBER, memory);
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_FINGER_PIN_NUMBER, memory);
            } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_BIOMETRIC_PIN_NUMBER, memory);
            }

            wipeBytes(enc);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setRegCount(int AuthenticatorIndex, int count) {

        String memory = null;
        byte[] countBytes = ByteUtil.intToByteArray(count);
        byte[] enc = encrypt(countBytes);

        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_USIM_REGISTOR_COUNT, memory);
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_FINGER_REGISTOR_COUNT, memory);
            } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
                memory = HexUtil.encode(enc, true, false);
                putStringPref(PREF_BIOMETRIC_REGISTOR_COUNT, memory);
            }
        }

        if (null != countBytes) {
            wipeBytes(countBytes);
        }

        if (null != enc) {
            wipeBytes(enc);
        }
    }

    @Override
    public void setRegisterState(int AuthenticatorIndex, boolean state) {

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == AuthenticatorIndex) {
            putBooleanPref(PREF_USIM_REGISTOR_STATE, state);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == AuthenticatorIndex) {
            putBooleanPref(PREF_FINGER_REGISTOR_STATE, state);
        } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == AuthenticatorIndex) {
            putBooleanPref(PREF_BIOMETRIC_REGISTOR_STATE, state);
        }
    }

    @Override
    public void setUSIMState(boolean state) {

        putBooleanPref(PREF_USIM_AUTHENTICATOR_EXISTS, state);
    }
}
