package com.priralio.fido.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.util.ByteUtil;
import com.priralio.fido.util.HexUtil;

import java.security.PrivateKey;
import java.util.Arrays;

/**
 * Keeps each authenticator's PIN, App ID, key ID and counters in one private SharedPreferences
 * file. Each of these values is encrypted with the authenticator's own MemoryKeyStore, or with the
 * shared memory key store when that store has no key or throws, and is saved as a hex string. The
 * version values and the register state are saved as plain preferences.
 */
@Deprecated
final class MemorySharedPreference implements IMemorySharedPref
{
    /** For log. */
    private static final String TAG = "MemorySharedPreference";
    /** Version of shared preference. */
    private static final int STORAGE_VERSION = 1;
    /** For shared preference. */
    private static final String PREFS_NAME = "com.priralio.fido.memory.sharedpref";
    /** For version check. */
    private static final String VERSION_KEY = "version";
    /** Filler for clear data. */
    private static final int SPARE_LENGTH = 9;
    /** Fixed length of PIN. */
    private static final int PIN_LENGTH = 8;
    /** Fixed length of keyID. */
    private static final int KEY_ID_LENGTH = 32;

    /** For PIN Authentication. */
    private static final String PIN_PIN_KEY = "pin_pin";
    /** For PIN Authentication. */
    private static final String PIN_APP_ID_KEY = "pin_app_id";
    /** For PIN Authentication. */
    private static final String PIN_KEY_ID_KEY = "pin_key_id";
    /** For PIN Authentication. */
    private static final String PIN_REG_STATE_KEY = "pin_reg_state";
    /** For PIN Authentication. */
    private static final String PIN_REG_COUNT_KEY = "pin_reg_count";
    /** For PIN Authentication. */
    private static final String PIN_SIGN_COUNT_KEY = "pin_sign_count";
    /** For PIN Authentication. */
    private static final String PIN_VERSION_KEY = "pin_version";
    /** For PIN Authentication. */
    private MemoryKeyStore pinKeyStore;

    /** For Fingerprint Authentication. */
    private static final String FINGER_PIN_KEY = "finger_pin";
    /** For Fingerprint Authentication. */
    private static final String FINGER_APP_ID_KEY = "finger_app_id";
    /** For Fingerprint Authentication. */
    private static final String FINGER_KEY_ID_KEY = "finger_key_id";
    /** For Fingerprint Authentication. */
    private static final String FINGER_REG_STATE_KEY = "finger_reg_state";
    /** For Fingerprint Authentication. */
    private static final String FINGER_REG_COUNT_KEY = "finger_reg_count";
    /** For Fingerprint Authentication. */
    private static final String FINGER_SIGN_COUNT_KEY = "finger_sign_count";
    /** For Fingerprint Authentication. */
    private static final String FINGER_VERSION_KEY = "finger_version";
    /** For Fingerprint Authentication. */
    private MemoryKeyStore fingerprintKeyStore;

    /** For Biometric Authentication. */
    private static final String BIOMETRIC_PIN_KEY = "biometric_pin";
    /** For Biometric Authentication. */
    private static final String BIOMETRIC_APP_ID_KEY = "biometric_app_id";
    /** For Biometric Authentication. */
    private static final String BIOMETRIC_KEY_ID_KEY = "biometric_key_id";
    /** For Biometric Authentication. */
    private static final String BIOMETRIC_REG_STATE_KEY = "biometric_reg_state";
    /** For Biometric Authentication. */
    private static final String BIOMETRIC_REG_COUNT_KEY = "biometric_reg_count";
    /** For Biometric Authentication. */
    private static final String BIOMETRIC_SIGN_COUNT_KEY = "biometric_sign_count";
    /** For Biometric Authentication. */
    private static final String BIOMETRIC_VERSION_KEY = "biometric_version";
    /** For Biometric Authentication. */
    private MemoryKeyStore biometricKeyStore;

    /** For USIM Authentication. */
    private static final String USIM_STATE_KEY = "usim_state";

    /** For MEMORY KEYSTORE. */
    private static final String MEMORY_STATE_KEY = "memory_state";
    /** For MEMORY KEYSTORE. */
    private MemoryKeyStore memoryKeyStore;

    /** Context used to access the shared preferences. */
    private Context appContext;

    /**
     * Constructor with initialize global parameters.
     */
    MemorySharedPreference(Context context)
    {
        this.appContext = context;

        // Each authenticator gets its own named store. MEMORY_KEYSTORE is the shared fallback used
        // by encryptForAuthenticator and decryptForAuthenticator.
        this.pinKeyStore = new MemoryKeyStore(appContext, "PIN_KEYSTORE");
        this.fingerprintKeyStore = new MemoryKeyStore(appContext, "FINGER_KEYSTORE");
        this.biometricKeyStore = new MemoryKeyStore(appContext, "BIOMETRIC_KEYSTORE");
        this.memoryKeyStore = new MemoryKeyStore(appContext, "MEMORY_KEYSTORE");

        // Only the shared memory key store is created here. The per-authenticator stores get keys
        // in genAuthKeyPair, so until then every value is encrypted with this one.
        this.memoryKeyStore.createKeyStoreIfNeed();

        // A missing version reads as 0, so a new file gets STORAGE_VERSION written here once.
        int version = getIntPref(VERSION_KEY, 0);
        if (STORAGE_VERSION > version && shouldUpdate(STORAGE_VERSION))
        {
            putIntPref(VERSION_KEY, STORAGE_VERSION);
        }
    }

    /**
     * Decrypts data with the key store of the given authenticator.
     * If that fails or the authenticator has no key, the default memory key store is used.
     * @param authenticatorIndex      The index is a constant that indicates an authenticator.
     * @param clearToDecrypt      The data to decrypt.
     * */
    private byte[] decryptForAuthenticator(int authenticatorIndex, byte[] clearToDecrypt)
    {
        // An exception from the authenticator's store is swallowed and the memory key store is
        // tried instead. The same happens when the authenticator has no key or the index matches
        // no authenticator.
        try
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                if (this.pinKeyStore.hasKey())
                {
                    return this.pinKeyStore.decrypt(clearToDecrypt);
                }
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                if (this.fingerprintKeyStore.hasKey())
                {
                    return this.fingerprintKeyStore.decrypt(clearToDecrypt);
                }
            } else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                if (this.biometricKeyStore.hasKey())
                {
                    return this.biometricKeyStore.decrypt(clearToDecrypt);
                }
            }
        } catch(Exception e)
        {
            // fall back to the default memory key store
        }

        // This is the second attempt. If the memory key store has no key or throws, the result is
        // null.
        try
        {
            if (this.memoryKeyStore.hasKey())
                return this.memoryKeyStore.decrypt(clearToDecrypt);
        }catch (Exception e)
        {
            // no key store could decrypt the data
        }

        // Null means no store could decrypt the data. Getters turn this into null or 0 rather than
        // throwing.
        return null;
    }

    /**
     * Encrypts data with the key store of the given authenticator.
     * If that fails or the authenticator has no key, the default memory key store is used.
     * @param authenticatorIndex      The index is a constant that indicates an authenticator.
     * @param clearToEncrypt      A clear data being good candidate for doing encryption.
     * */
    private byte[] encryptForAuthenticator(int authenticatorIndex, byte[] clearToEncrypt)
    {
        // This uses the same order as decryptForAuthenticator. Which store encrypted a value is
        // not recorded, so reading it back relies on the same fallback.
        try
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                if (this.pinKeyStore.hasKey())
                {
                    return this.pinKeyStore.encrypt(clearToEncrypt);
                }
            }
            else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                if (this.fingerprintKeyStore.hasKey())
                {
                    return this.fingerprintKeyStore.encrypt(clearToEncrypt);
                }
            }
            else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                if (this.biometricKeyStore.hasKey())
                {
                    return this.biometricKeyStore.encrypt(clearToEncrypt);
                }
            }
        } catch(Exception e)
        {
            // fall back to the default memory key store
        }

        try
        {
            if (this.memoryKeyStore.hasKey())
                return this.memoryKeyStore.encrypt(clearToEncrypt);
        } catch(Exception e)
        {
            // no key store could encrypt the data
        }

        // Every setter stores nothing when this is null, so the value stored earlier stays in
        // place.
        return null;
    }

    /**
     * Get a value of preference with boolean data type by given key value.
     * @param key           Key wanted to get a value for
     * @param defaultValue  Default value to be returned in this a value not saved yet
     * @return Option of parametric data type according to return type of function which calls this function
     */
    private boolean getBooleanPref(@NonNull String key, boolean defaultValue)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        boolean retValue = pref.getBoolean(key, defaultValue);

        return retValue;
    }

    /**
     * Get a value of preference with integer data type by given key value.
     * @param key           Key wanted to get a value for
     * @param defaultValue  Default value to be returned in this a value not saved yet
     * @return Option of parametric data type according to return type of function which calls this function
     */
    private int getIntPref(@NonNull String key, int defaultValue)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        int retValue = pref.getInt(key, defaultValue);

        return retValue;
    }

    /**
     * Get a value of preference with string data type by given key value.
     * @param key           Key wanted to get a value for
     * @param defaultValue  Default value to be returned in this a value not saved yet
     * @return Option of parametric data type according to return type of function which calls this function
     */
    private String getStringPref(@NonNull String key, String defaultValue)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String retValue = pref.getString(key, defaultValue);

        return retValue;
    }

    /**
     * Fills the first fixedLength bytes of ofByte with the character '0'.
     */
    private byte[] fillWithZeroChars(int authenticatorIndex, byte[] ofByte, int fixedLength)
    {
        // The caller must pass an array at least fixedLength long, or this throws
        // ArrayIndexOutOfBoundsException. For example, PIN_LENGTH 8 gives the ASCII text
        // "00000000".
        for(int nIndex = 0; nIndex < fixedLength; ++nIndex)
        {
            // 0x30 is the ASCII character '0', not a zero byte.
            ofByte[nIndex] = 0x30;
        }

        return ofByte;
    }

    /**
     * Check whether a preference exists for the given key.
     */
    private boolean containsPref(@NonNull String key)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        boolean retValue = pref.contains(key);

        return retValue;
    }

    /**
     * Overwrite the bytes array with zeros.
     * @param plainBytes    A plain data to be wiped
     */
    private void wipeBytes(byte[] plainBytes)
    {
        if (null == plainBytes)
            return;
        Arrays.fill(plainBytes, (byte) 0);
    }

    /**
     * Put a boolean value by given key and value.
     * @param key           Key wanted to save a value for
     * @param value         Value to be stored
     */
    @SuppressLint("ApplySharedPref")
    private void putBooleanPref(@NonNull String key, boolean value)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(key, value);

        // commit writes before returning, hence the ApplySharedPref suppression. Each setter is
        // its own write, so a sequence of setters is not atomic.
        editor.commit();
    }

    /**
     * Put an integer value by given key and value.
     * @param key           Key wanted to save a value for
     * @param value         Value to be stored
     */
    @SuppressLint("ApplySharedPref")
    private void putIntPref(@NonNull String key, int value)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(key, value);

        // This writes synchronously, the same as putBooleanPref.
        editor.commit();
    }

    /**
     * Put a string value by given key and value.
     * @param key           Key wanted to save a value for
     * @param value         Value to be stored
     */
    @SuppressLint("ApplySharedPref")
    private void putStringPref(@NonNull String key, String value)
    {
        SharedPreferences pref = this.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value);

        // This writes synchronously, the same as putBooleanPref.
        editor.commit();
    }

    /**
     * Set SignCount from user by given count.
     * @param authenticatorIndex      The index is a constant that indicates an authenticator.
     * @param signCount      The value of the sign counter
     */
    private void setSignCount(int authenticatorIndex, int signCount)
    {
        byte[] sign_count_byte = ByteUtil.intToByteArray(signCount);
        byte[] signCount_byte_enc = encryptForAuthenticator(authenticatorIndex, sign_count_byte);

        // If encryption fails, the sign count stored earlier is kept. For an index that matches no
        // authenticator, the count is encrypted but not stored.
        if (signCount_byte_enc != null)
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                putStringPref(PIN_SIGN_COUNT_KEY, HexUtil.encode(signCount_byte_enc, true, false));
            }
            else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                putStringPref(FINGER_SIGN_COUNT_KEY, HexUtil.encode(signCount_byte_enc, true, false));
            }
            else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                putStringPref(BIOMETRIC_SIGN_COUNT_KEY, HexUtil.encode(signCount_byte_enc, true, false));
            }
        }

        // The plain and encrypted buffers are zeroed after the hex string has been written.
        if(sign_count_byte != null) wipeBytes(sign_count_byte);
        if(signCount_byte_enc != null) wipeBytes(signCount_byte_enc);
    }

    /**
     * Check if it is necessary to update or not.
     * @param update    The target storage version
     * @return Boolean data whether need to update or not
     */
    private boolean shouldUpdate(int update)
    {
        // This always returns true, so the constructor's version check depends only on the stored
        // version.
        return true;
    }

    /** Clear memory */
    @Override
    public void clear()
    {
        // Each store is released before its reference is dropped. The null checks let clear be
        // called more than once.
        if (null != this.pinKeyStore)
        {
            pinKeyStore.release();
        }
        this.pinKeyStore = null;

        if (null != this.fingerprintKeyStore)
        {
            fingerprintKeyStore.release();
        }
        this.fingerprintKeyStore = null;

        if (null != this.biometricKeyStore)
        {
            biometricKeyStore.release();
        }
        this.biometricKeyStore = null;

        if (null != this.memoryKeyStore)
        {
            memoryKeyStore.release();
        }
        this.memoryKeyStore = null;

        // After clear, every other method throws NullPointerException, since the key stores and
        // the context are null. A new instance is needed to continue.
        this.appContext = null;
    }

    /**
     * Resets the stored values of an authenticator (of all authenticators for index 0).
     * The key pair itself is not deleted.
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public void deleteAuthKey(int authenticatorIndex)
    {
        // Both arrays are filled again before each use. setPIN and setKeyId wipe only their
        // encrypted copy, so the same arrays can be reused for the next authenticator.
        byte[] init_ByteArray_pin = new byte[PIN_LENGTH];
        byte[] init_ByteArray_appid = new byte[KEY_ID_LENGTH];

        // Index 0 resets all three authenticators in turn. Key stores are not touched here.
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex || 0 == authenticatorIndex)
        {
            // The PIN becomes eight '0' characters and the key ID 32 '0' characters. Both are
            // encrypted like any other value.
            this.setPIN(AuthenticatorType.PIN.getAuthenticatorIndex(), this.fillWithZeroChars(authenticatorIndex, init_ByteArray_pin, PIN_LENGTH));
            this.putStringPref(PIN_APP_ID_KEY, "");
            this.setKeyId(AuthenticatorType.PIN.getAuthenticatorIndex(), this.fillWithZeroChars(authenticatorIndex, init_ByteArray_appid, KEY_ID_LENGTH));
            this.setRegisterState(AuthenticatorType.PIN.getAuthenticatorIndex(), false);
            this.setSignCount(AuthenticatorType.PIN.getAuthenticatorIndex(), 0);
            this.setAuthenticatorVersion(AuthenticatorType.PIN.getAuthenticatorIndex(), 0);
        }

        if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex || 0 == authenticatorIndex)
        {
            this.setPIN(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), this.fillWithZeroChars(authenticatorIndex, init_ByteArray_pin, PIN_LENGTH));
            this.putStringPref(FINGER_APP_ID_KEY, "");
            this.setKeyId(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), this.fillWithZeroChars(authenticatorIndex, init_ByteArray_appid, KEY_ID_LENGTH));
            this.setRegisterState(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), false);
            this.setSignCount(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), 0);
            this.setAuthenticatorVersion(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), 0);
        }

        if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex || 0 == authenticatorIndex)
        {
            this.setPIN(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), this.fillWithZeroChars(authenticatorIndex, init_ByteArray_pin, PIN_LENGTH));
            this.putStringPref(BIOMETRIC_APP_ID_KEY, "");
            this.setKeyId(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), this.fillWithZeroChars(authenticatorIndex, init_ByteArray_appid, KEY_ID_LENGTH));
            this.setRegisterState(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), false);
            this.setSignCount(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), 0);
            this.setAuthenticatorVersion(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex(), 0);
        }

    }

    /**
     * This function deletes the key store of the authenticator and stores its data again afterwards.
     */
    @Override
    public void deleteAuthKeyPair(int authenticatorIndex)
    {
        // An authenticator without a key has nothing encrypted with its own store, so there is
        // nothing to move. An index that matches no authenticator deletes no key store.
        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            if(!this.pinKeyStore.hasKey())
            {
                return;
            }
        }
        else if( AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            if(!this.fingerprintKeyStore.hasKey())
            {
                return;
            }
        }
        else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            if(!this.biometricKeyStore.hasKey())
            {
                return;
            }
        }

        // Backup Auth data
        byte[] pin = getPIN(authenticatorIndex);
        String appId = getAppID(authenticatorIndex);
        byte[] keyId = getKeyId(authenticatorIndex);
        int signCount = getSignCount(authenticatorIndex);
        int regCount = getRegCount(authenticatorIndex);
        int authenticatorVersion = getAuthenticatorVersion(authenticatorIndex);

        // All values above were read while the old key still existed. Once the key store is
        // deleted, anything encrypted with it could no longer be decrypted through it.
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            this.pinKeyStore.deleteKeyStore();
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            this.fingerprintKeyStore.deleteKeyStore();
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            this.biometricKeyStore.deleteKeyStore();

        // Restore auth data
        this.setPIN(authenticatorIndex, pin);
        // The setPIN above and these writes encrypt again with whichever store now has a key. That
        // is the memory key store if the authenticator's store has none after deletion. Register
        // state is a plain boolean, so it needs no backup.
        this.setAppID(authenticatorIndex, appId);
        this.setKeyId(authenticatorIndex, keyId);
        this.setSignCount(authenticatorIndex, signCount);
        this.setRegCount(authenticatorIndex, regCount);
        this.setAuthenticatorVersion(authenticatorIndex, authenticatorVersion);
    }

    /**
     * Creates the key store of the authenticator if it has no key yet and stores its data again with it.
     */
    @Override
    public void genAuthKeyPair(int authenticatorIndex)
    {
        // This stays true only when a missing key is created for one of the three known
        // authenticators.
        boolean isCreate = true;
        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            if(!this.pinKeyStore.hasKey())
            {
                this.pinKeyStore.createKeyStoreIfNeed();
            }
            else
            {
                isCreate = false;
            }
        } else if( AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            if(!this.fingerprintKeyStore.hasKey())
            {
                this.fingerprintKeyStore.createKeyStoreIfNeed();
            }
            else
            {
                isCreate = false;
            }
        } else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            if(!this.biometricKeyStore.hasKey())
            {
                this.biometricKeyStore.createKeyStoreIfNeed();
            }
            else
            {
                isCreate = false;
            }
        } else
        {
            isCreate = false;
        }

        // These values were written while this authenticator had no key, so each read depends on
        // decryptForAuthenticator falling back to the memory key store. Each value is read before
        // it is written, and the write then encrypts it with the new key. Register state is a
        // plain boolean and is not rewritten.
        if(isCreate == true)
        {
            // Store auth data again with the new key store
            this.setPIN(authenticatorIndex, this.getPIN(authenticatorIndex));
            this.setAppID(authenticatorIndex, this.getAppID(authenticatorIndex));
            this.setKeyId(authenticatorIndex, this.getKeyId(authenticatorIndex));
            this.setSignCount(authenticatorIndex, this.getSignCount(authenticatorIndex));
            this.setRegCount(authenticatorIndex, this.getRegCount(authenticatorIndex));
            this.setAuthenticatorVersion(authenticatorIndex, this.getAuthenticatorVersion(authenticatorIndex));
        }
    }

    /**
     * Get the App ID stored for the authenticator.
     */
    @Override
    public String getAppID(int authenticatorIndex)
    {
        String encdecString = null;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(PIN_APP_ID_KEY, null);
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(FINGER_APP_ID_KEY, null);
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(BIOMETRIC_APP_ID_KEY, null);
        }


        // A missing or empty preference reads as null, not as an empty string.
        if (TextUtils.isEmpty(encdecString)) { return null; }

        byte[] appid_byte_enc = HexUtil.decode(encdecString);
        byte[] appid_byte_dec = decryptForAuthenticator(authenticatorIndex, appid_byte_enc);

        // Only the encrypted copy is wiped. The decrypted bytes become the returned String.
        wipeBytes(appid_byte_enc);

        if(null != appid_byte_dec)
        {
            // This uses the platform default charset, matching value.getBytes() in setAppID.
            String ret = new String(appid_byte_dec);
            return ret;
        }

        return null;
    }

    /**
     * Get the stored authenticator version.
     */
    @Override
    public int getAuthenticatorVersion(int authenticatorIndex)
    {
        // An unset version and an index that matches no authenticator both read as 0.
        int ret = 0;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = getIntPref(PIN_VERSION_KEY, 0);
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = getIntPref(FINGER_VERSION_KEY, 0);
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = getIntPref(BIOMETRIC_VERSION_KEY, 0);
        }

        return ret;
    }

    /**
     * Get the stored key ID of the authenticator.
     */
    @Override
    public byte[] getKeyId(int authenticatorIndex)
    {

        // This array is returned only for an index that matches no authenticator. Otherwise it is
        // replaced by the decrypted value, which may be null.
        byte[] keyId_byte = new byte[KEY_ID_LENGTH];

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            keyId_byte = decryptForAuthenticator(authenticatorIndex, HexUtil.decode(getStringPref(PIN_KEY_ID_KEY, null)));
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            keyId_byte = decryptForAuthenticator(authenticatorIndex, HexUtil.decode(getStringPref(FINGER_KEY_ID_KEY, null)));
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            keyId_byte = decryptForAuthenticator(authenticatorIndex, HexUtil.decode(getStringPref(BIOMETRIC_KEY_ID_KEY, null)));
        }


        return keyId_byte;
    }

    /**
     * Get the stored PIN of the authenticator.
     */
    @Override
    public byte[] getPIN(int authenticatorIndex)
    {
        byte[] ret = null;

        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            ret = this.decryptForAuthenticator(authenticatorIndex, HexUtil.decode(this.getStringPref(PIN_PIN_KEY, "")));
        }
        else if(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.decryptForAuthenticator(authenticatorIndex, HexUtil.decode(this.getStringPref(FINGER_PIN_KEY, "")));
        }
        else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.decryptForAuthenticator(authenticatorIndex, HexUtil.decode(this.getStringPref(BIOMETRIC_PIN_KEY, "")));
        }

        return ret;
    }

    /**
     * Get the private key from the key store of the authenticator.
     */
    @Override
    public PrivateKey getPrivateKey(int authenticatorIndex)
    {
        PrivateKey ret = null;

        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            // There is no fallback to the memory key store here. The result is null for an index
            // that matches no authenticator.
            ret = this.pinKeyStore.getPrivateKey();
        } else if( AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.fingerprintKeyStore.getPrivateKey();
        } else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.biometricKeyStore.getPrivateKey();
        }

        return ret;
    }

    /**
     * Get the public key from the key store of the authenticator.
     */
    @Override
    public byte[] getPublicKey(int authenticatorIndex)
    {
        byte[] ret = null;

        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            // Public keys come only from the authenticator's own store. The result is null for an
            // index that matches no authenticator.
            ret = this.pinKeyStore.getPublicKeyBytes();
        } else if( AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.fingerprintKeyStore.getPublicKeyBytes();
        } else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.biometricKeyStore.getPublicKeyBytes();
        }

        return ret;
    }


    /**
     * Get the value of the registration counter.
     **/
    @Override
    public int getRegCount(int authenticatorIndex)
    {
        int ret = 0;
        byte[] reg_count_byte;
        byte[] reg_count_byte_dec;
        String encdecString = "";

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(PIN_REG_COUNT_KEY, "");
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(FINGER_REG_COUNT_KEY, "");
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(BIOMETRIC_REG_COUNT_KEY, "");
        }

        // An unset counter reads as 0.
        if (TextUtils.isEmpty(encdecString)) { return 0; }

        reg_count_byte = HexUtil.decode(encdecString);
        reg_count_byte_dec = decryptForAuthenticator(authenticatorIndex, reg_count_byte);

        // A value that cannot be decrypted, or that decrypts to no bytes, also reads as 0.
        ret = ((null != reg_count_byte_dec) && (0 != reg_count_byte_dec.length)) ? ByteUtil.byteArrayToInt(reg_count_byte_dec) : 0;

        return ret;
    }

    /**
     * Get the registration state of the authenticator; false if it was never set.
     */
    @Override
    public boolean getRegisterState(int authenticatorIndex)
    {
        // An unset state and an index that matches no authenticator both read as false.
        boolean ret = false;

        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            ret = this.getBooleanPref(PIN_REG_STATE_KEY, false);
        } else if(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.getBooleanPref(FINGER_REG_STATE_KEY, false);
        } else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.getBooleanPref(BIOMETRIC_REG_STATE_KEY, false);
        }

        return ret;
    }

    /**
     * Get the value of the sign counter.
     */
    @Override
    public int getSignCount(int authenticatorIndex)
    {
        int ret = 0;
        byte[] sign_count_byte;
        byte[] sign_count_byte_dec;
        String encdecString = "";

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(PIN_SIGN_COUNT_KEY, "");
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(FINGER_SIGN_COUNT_KEY, "");
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            encdecString = getStringPref(BIOMETRIC_SIGN_COUNT_KEY, "");
        }

        // An unset counter reads as 0.
        if (TextUtils.isEmpty(encdecString)) { return 0; }

        sign_count_byte = HexUtil.decode(encdecString);
        sign_count_byte_dec = decryptForAuthenticator(authenticatorIndex, sign_count_byte);

        // A value that cannot be decrypted, or that decrypts to no bytes, also reads as 0.
        ret = ((null != sign_count_byte_dec) && (0 != sign_count_byte_dec.length)) ? ByteUtil.byteArrayToInt(sign_count_byte_dec) : 0;

        return ret;
    }

    /**
     * Sign the given data with the key store of the authenticator.
     */
    @Override
    public byte[] getSignature(int authenticatorIndex, final byte[] dataToBeSigned)
    {
        byte[] ret = null;

        if( AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex )
        {
            // Signing uses only the authenticator's own store. The result is null for an index
            // that matches no authenticator.
            ret = this.pinKeyStore.sign(dataToBeSigned);
        } else if( AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.fingerprintKeyStore.sign(dataToBeSigned);
        } else if(AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            ret = this.biometricKeyStore.sign(dataToBeSigned);
        }

        return ret;

    }

    /**
     * Increase the registration counter by one.
     */
    @Override
    public void increaseRegCount(int authenticatorIndex)
    {
        // If the stored count cannot be decrypted, it reads as 0 and the counter restarts at 1. At
        // Integer.MAX_VALUE, the addition wraps to Integer.MIN_VALUE.
        int currentValue = this.getRegCount(authenticatorIndex);
        this.setRegCount(authenticatorIndex, currentValue + 1);
    }

    /**
     * Increase the sign counter by one.
     */
    @Override
    public void increaseSignCount(int authenticatorIndex)
    {
        // If the stored count cannot be decrypted, it reads as 0 and the counter restarts at 1. At
        // Integer.MAX_VALUE, the addition wraps to Integer.MIN_VALUE.
        int currentValue = this.getSignCount(authenticatorIndex);
        this.setSignCount(authenticatorIndex, currentValue + 1);
    }

    /**
     * Store the App ID of the authenticator; empty values are ignored.
     */
    @Override
    public void setAppID(int authenticatorIndex, final String value)
    {
        // A null value is ignored just like an empty one, since TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(value)) { return; }

        byte[] appid_byte;
        // This encodes with the platform default charset, which getAppID uses to decode.
        appid_byte = value.getBytes();

        byte[] appid_byte_enc = encryptForAuthenticator(authenticatorIndex, appid_byte);
        if (null != appid_byte_enc)
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(PIN_APP_ID_KEY, HexUtil.encode(appid_byte_enc, true, false));
            }
            else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(FINGER_APP_ID_KEY, HexUtil.encode(appid_byte_enc, true, false));
            }
            else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(BIOMETRIC_APP_ID_KEY, HexUtil.encode(appid_byte_enc, true, false));
            }

            // Both the encrypted copy and the local plain bytes are zeroed.
            wipeBytes(appid_byte_enc);
            wipeBytes(appid_byte);
        }
    }

    /**
     * Store the authenticator version.
     */
    @Override
    public void setAuthenticatorVersion(int authenticatorIndex, int version)
    {
        // The version is stored as a plain int. An index that matches no authenticator stores
        // nothing.
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            putIntPref(PIN_VERSION_KEY, version);
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            putIntPref(FINGER_VERSION_KEY, version);
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            putIntPref(BIOMETRIC_VERSION_KEY, version);
        }
    }

    /**
     * Set KeyID
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public void setKeyId(int authenticatorIndex, byte[] keyId_param)
    {
        // The caller keeps ownership of keyId_param. Only the encrypted copy is wiped here.
        byte[] keyId_byte_enc = encryptForAuthenticator(authenticatorIndex, keyId_param);
        if (null != keyId_byte_enc)
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(PIN_KEY_ID_KEY, HexUtil.encode(keyId_byte_enc, true, false));
            }
            else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(FINGER_KEY_ID_KEY, HexUtil.encode(keyId_byte_enc, true, false));
            }
            else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(BIOMETRIC_KEY_ID_KEY, HexUtil.encode(keyId_byte_enc, true, false));
            }

            wipeBytes(keyId_byte_enc);
        }
    }

    /**
     * Set PIN
     */
    @Override
    @SuppressLint("ApplySharedPref")
    public void setPIN(int authenticatorIndex, byte[] pin_byte)
    {
        // The caller keeps ownership of pin_byte. Only the encrypted copy is wiped here.
        byte[] pin_byte_enc = encryptForAuthenticator(authenticatorIndex, pin_byte);
        if (null != pin_byte_enc)
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(PIN_PIN_KEY, HexUtil.encode(pin_byte_enc, true, false));
            }
            else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(FINGER_PIN_KEY, HexUtil.encode(pin_byte_enc, true, false));
            }
            else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(BIOMETRIC_PIN_KEY, HexUtil.encode(pin_byte_enc, true, false));
            }

            wipeBytes(pin_byte_enc);
        }
    }

    /**
     * Set the registration counter.
     */
    @Override
    public void setRegCount(int authenticatorIndex, int regCount)
    {
        byte[] reg_count_byte = ByteUtil.intToByteArray(regCount);
        byte[] reg_count_byte_enc = encryptForAuthenticator(authenticatorIndex, reg_count_byte);

        // If encryption fails, the registration count stored earlier is kept.
        if (reg_count_byte_enc != null)
        {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(PIN_REG_COUNT_KEY, HexUtil.encode(reg_count_byte_enc, true, false));
            }
            else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(FINGER_REG_COUNT_KEY, HexUtil.encode(reg_count_byte_enc, true, false));
            }
            else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
            {
                this.putStringPref(BIOMETRIC_REG_COUNT_KEY, HexUtil.encode(reg_count_byte_enc, true, false));
            }
        }

        // The plain and encrypted buffers are zeroed after the hex string has been written.
        if (reg_count_byte != null) wipeBytes(reg_count_byte);
        if (reg_count_byte_enc != null) wipeBytes(reg_count_byte_enc);
    }

    /**
     * Set RegisterState
     */
    @Override
    public void setRegisterState(int authenticatorIndex, boolean regState)
    {
        // The state is stored as a plain boolean, so it survives key store deletion and needs no
        // re-encryption.
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex)
        {
            this.putBooleanPref(PIN_REG_STATE_KEY, regState);
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex)
        {
            this.putBooleanPref(FINGER_REG_STATE_KEY, regState);
        }
        else if (AuthenticatorType.BIOMETRIC.getAuthenticatorIndex() == authenticatorIndex)
        {
            this.putBooleanPref(BIOMETRIC_REG_STATE_KEY, regState);
        }
    }


    /**
     * If it is set to use shared preference storage, it returns true, otherwise it returns a false.
     *
     * @return Boolean data wheter to use shared preference or not
     */
    @Override
    public boolean isUsedSharedPref()
    {
        // This storage always reports that it uses shared preferences.
        return true;
    }


    /**
     * Does nothing in this storage.
     *
     */
    @Override
    public void enableMemoryState()
    {
        //DO NOTHING
    }

    /**
     * Get to use of memory cached
     *
     * @return Boolean data wheter to use memory cached or not
     */
    @Override
    public boolean getMemoryState()
    {
        // This storage always reports that memory caching is off. enableMemoryState does not
        // change this.
        return false;
    }

    /**
     * Does nothing in this storage.
     *
     */
    @Override
    public void setUSIMState(final boolean state)
    {

    }

    /**
     * Get use of usim state
     *
     * @return Boolean data wheter to use usim state or not
     */
    @Override
    public boolean getUSIMState()
    {
        // Not implement
        return false;
    }
}
