/*
 * Keeps per-authenticator data for a PIN slot and a fingerprint slot in one private
 * SharedPreferences file, storing secrets such as PINs, key IDs, app IDs and counters only as hex
 * text of bytes encrypted by a shared memory key store. Each getter and setter picks its
 * preference key by comparing the index with AuthenticatorType.PIN or FINGERPRINT; an index
 * matching neither reads a default and writes nothing. Key pairs and signatures are delegated to
 * the PIN and fingerprint key stores, and this class writes no key pair into preferences. The
 * constructor builds the three key stores, prepares the memory key pair and runs a one-time
 * version migration. After clear(), methods that reach preferences or a key store fail with
 * NullPointerException.
 */
package com.priralio.fido.element.old.memory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.IMemorySharedPref;
import com.priralio.fido.util.ByteUtil;
import com.priralio.fido.util.HexUtil;

import java.security.PrivateKey;
import java.util.Arrays;

/**
 * Legacy IMemorySharedPref backed by SharedPreferences, with each slot's secrets sealed by
 * OldMemoryKeyStore before they are hex-encoded and stored.
 */
@Deprecated
public final class OldMemorySharedPreference implements IMemorySharedPref {

    private static final String TAG = "OldMemorySharedPreference";
    /**
     * Written to "memory_authenticator_version" after migration; a stored value below it makes the
     * constructor call migrateVersion.
     */
    private static final int CURRENT_VERSION = 3;

    /**
     * Application context used to open the preference file; set to null by clear().
     */
    private Context context;
    /**
     * Holds the PIN slot's key pair, used by genAuthKeyPair, getPrivateKey, getPublicKey and
     * getSignature.
     */
    private OldPinKeyStore pinKeyStore;
    private OldFingerKeyStore fingerKeyStore;
    /**
     * Encrypts and decrypts every stored secret for both slots, so its key pair must exist before
     * any setter or getter runs.
     */
    private OldMemoryKeyStore memoryKeyStore;

    /**
     * Default constructor.
     *
     * @param context the context
     */
    public OldMemorySharedPreference(Context context) {
        // Keeping the application context rather than the caller's means a short-lived component
        // such as an Activity is not retained by this object.
        this.context = context.getApplicationContext();

        pinKeyStore = new OldPinKeyStore(this.context);
        fingerKeyStore = new OldFingerKeyStore(this.context);

        memoryKeyStore = new OldMemoryKeyStore(this.context);
        // Runs before the migration check and before any encryptRsa or decryptRsa call made
        // through this instance.
        memoryKeyStore.createKeyPair();

        /* Confirms memory authenticator migration required.*/
        final int before = getIntPref("memory_authenticator_version", 0);

        // Example: a fresh install reads the default 0, migrateVersion(0, 3) changes nothing and
        // returns true, so 3 is stored and later constructions skip this block.
        if (CURRENT_VERSION > before) {  // App(Authenticator) update
            if (migrateVersion(before, CURRENT_VERSION)) { // migration success
                putIntPref("memory_authenticator_version", CURRENT_VERSION);
            }
        }
    }

    @Deprecated
    private byte[] decryptRsa(byte[] enc) {
        // Null input returns null without touching the key store, so a missing preference passes
        // straight through as null.
        if (enc == null) {
            return null;
        }

        byte[] dec = null;
        // Any exception from decryption is swallowed; callers treat the resulting null as an
        // absent or unreadable value.
        try {
            dec = memoryKeyStore.decrypt(enc);
        } catch (Exception e) {
            // a failed decryption yields null
        }
        return dec;
    }

    @Deprecated
    private byte[] encryptRsa(byte[] dec) {
        if (dec == null) {
            return null;
        }

        byte[] enc = null;
        try {
            // A null result makes every setter skip its write, so the previously stored value
            // stays in place.
            enc = memoryKeyStore.encrypt(dec);
        } catch (Exception e) {
            // a failed encryption yields null
        }
        return enc;
    }

    private int getIntPref(@NonNull String key, int defaultValue) {
        // Every preference helper opens the same file by name in MODE_PRIVATE, so all keys of both
        // slots share one namespace.
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        int retValue = pref.getInt(key, defaultValue);
        return retValue;
    }

    private String getStringPref(@NonNull String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        String retValue = pref.getString(key, defaultValue);
        return retValue;
    }

    /**
     * Overwrites the first size bytes in place with 0x30 and returns the same array; a size larger
     * than the array throws ArrayIndexOutOfBoundsException.
     */
    private byte[] fillWithZeroChar(int authenticatorIndex, byte[] initByte, int size) {
        for (int i = 0; i < size; i++) {
            initByte[i] = 0x30;
        }

        return initByte;
    }

    private boolean containsPref(@NonNull String key) {
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        // True even when the stored value is an empty string, as deleteAuthKey leaves for the app
        // ID keys.
        boolean retValue = pref.contains(key);

        return retValue;
    }

    private void wipeBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // Zeroes the array in place so plaintext or ciphertext copies do not linger in memory
        // after use.
        Arrays.fill(bytes, (byte) 0);
    }

    @SuppressLint("ApplySharedPref")
    private void putIntPref(@NonNull String key, int value) {
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit() writes synchronously, so the value is persisted before this method returns.
        final boolean retValue = editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    private void putStringPref(@NonNull String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        final boolean retValue = editor.commit();
    }

    /**
     * Same encoding as setRegCount: int to bytes, encrypted, then hex under the slot's key. An
     * unmatched index encrypts but stores nothing, and both buffers are wiped either way.
     */
    private void saveSignCount(int authenticatorIndex, int count) {
        byte[] dec = ByteUtil.intToByteArray(count);
        byte[] enc = encryptRsa(dec);

        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("usim_sing_count", HexUtil.encode(enc, true, false));
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("finger_sing_count", HexUtil.encode(enc, true, false));
            }
        }

        if (null != dec) { wipeBytes(dec); }
        if (null != enc) { wipeBytes(enc); }
    }

    /**
     * Only a stored version of 1 acts, and every path returns true. Reading with fixed defaults
     * and writing the values back pins them: on API 23 or later with neither key set, getUSIMState
     * would fall back to false and getMemoryState to true, but after this step they read true and
     * false.
     */
    private boolean migrateVersion(int from, int to) {
        boolean retValue = true;

        if (from == 1) {
            boolean isUSIM = getBooleanPref("usim_state", true);
            boolean isMemory = getBooleanPref("memory_state", false);

            putBooleanPref("usim_state", isUSIM);
            putBooleanPref("memory_state", isMemory);
        }

        return retValue;
    }

    /**
     * Package-private boolean reader shared by migrateVersion and the two state getters.
     */
    boolean getBooleanPref(@NonNull String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        boolean retValue = pref.getBoolean(key, defaultValue);
        return retValue;
    }

    @Override
    public void clear() {
        // Each store is released before its field is dropped; the null checks let a second clear()
        // call pass without another release.
        if (pinKeyStore != null) pinKeyStore.release();
        pinKeyStore = null;

        if (fingerKeyStore != null) fingerKeyStore.release();
        fingerKeyStore = null;

        if (memoryKeyStore != null) memoryKeyStore.release();
        memoryKeyStore = null;

        // From here on any call that opens preferences dereferences a null context.
        context = null;
    }

    /**
     * Remove authentication key.
     *
     * @param authenticatorIndex the authenticator index
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void deleteAuthKey(int authenticatorIndex) {
        // Index 0 resets both slots. The two dummy arrays are shared by both branches, and
        // fillWithZeroChar refills them before each use.
        byte[] dummy8 = new byte[8];
        byte[] dummy32 = new byte[32];
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex || 0 == authenticatorIndex) {
            setPIN(AuthenticatorType.PIN.getAuthenticatorIndex(), fillWithZeroChar(authenticatorIndex, dummy8, 8));
            // Written directly because setAppID ignores empty strings; getAppID then returns null
            // for this slot.
            putStringPref("usim_app_id", "");
            // The key ID is overwritten with 32 encrypted 0x30 bytes rather than removed, like the
            // PIN above, so usim_pin_number stays present for isUsedSharedPref.
            setKeyId(AuthenticatorType.PIN.getAuthenticatorIndex(), fillWithZeroChar(authenticatorIndex, dummy32, 32));
            setRegisterState(AuthenticatorType.PIN.getAuthenticatorIndex(), false);
            saveSignCount(AuthenticatorType.PIN.getAuthenticatorIndex(), 0);
            setAuthenticatorVersion(AuthenticatorType.PIN.getAuthenticatorIndex(), 0);
        }
        if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex || 0 == authenticatorIndex) {
            setPIN(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), fillWithZeroChar(authenticatorIndex, dummy8, 8));
            putStringPref("finger_app_id", "");
            setKeyId(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), fillWithZeroChar(authenticatorIndex, dummy32, 32));
            setRegisterState(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), false);
            saveSignCount(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), 0);
            setAuthenticatorVersion(AuthenticatorType.FINGERPRINT.getAuthenticatorIndex(), 0);
        }
    }

    /**
     * Does nothing; key pairs are not removed by this store.
     *
     * @param authenticatorIndex the authenticator index
     */
    @Override
    public void deleteAuthKeyPair(int authenticatorIndex) {
    }

    /**
     * Enable memory state.
     */
    @Override
    public void enableMemoryState() {
        // Also makes the memory_state key present, which is one of the two conditions of
        // isUsedSharedPref.
        putBooleanPref("memory_state", true);
    }

    /**
     * Generate new authentication key pair.
     *
     * @param authenticatorIndex the authenticator index
     */
    @Override
    public void genAuthKeyPair(int authenticatorIndex) {
        // An existing key is kept, so repeated calls never replace a slot's key pair; PIN uses
        // generateKeyPair and fingerprint uses createKeyPair on their stores.
        boolean isCreate = false;
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            if (!pinKeyStore.hasKey()) {
                pinKeyStore.generateKeyPair();
                isCreate = true;
            }
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            if (!fingerKeyStore.hasKey()) {
                fingerKeyStore.createKeyPair();
                isCreate = true;
            }
        }
    }

    /**
     * Get application ID.
     *
     * @param authenticatorIndex the authenticator index
     * @return the application id
     */
    @Override
    public String getAppID(int authenticatorIndex) {
        String enc = null;
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            enc = getStringPref("usim_app_id", null);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            enc = getStringPref("finger_app_id", null);
        }

        String result = null;
        // A missing or empty value yields null, as does a failed decryption.
        if (!TextUtils.isEmpty(enc)) {
            byte[] encBytes = HexUtil.decode(enc);
            byte[] dec = decryptRsa(encBytes);
            wipeBytes(encBytes);
            if (dec != null) {
                // Decodes with the platform default charset, matching appId.getBytes() in
                // setAppID, so the round trip holds while that charset is unchanged.
                result = new String(dec);
            }
        }

        return result;
    }

    /**
     * Get authenticator version(version code).
     *
     * @param authenticatorIndex the authenticator index
     * @return the version code
     */
    @Override
    public int getAuthenticatorVersion(int authenticatorIndex) {
        int verNumber = 0;
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            verNumber = getIntPref("usim_pin_version", 0);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            verNumber = getIntPref("finger_version", 0);
        }

        return verNumber;
    }

    /**
     * Get key ID.
     *
     * @param authenticatorIndex the authenticator index
     * @return the key id
     */
    @Override
    public byte[] getKeyId(int authenticatorIndex) {
        // An unmatched index returns this zero-filled 32-byte array; a matched index returns the
        // decrypted bytes or null if decryption fails.
        byte[] keyId = new byte[32];
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            final String encKeyId = getStringPref("usim_key_id", null);
            byte[] keyIdEnc = HexUtil.decode(encKeyId);
            keyId = decryptRsa(keyIdEnc);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            final String encKeyId = getStringPref("finger_key_id", null);
            byte[] keyIdEnc = HexUtil.decode(encKeyId);
            keyId = decryptRsa(keyIdEnc);
        }

        return keyId;
    }

    /**
     * Get memory state.
     *
     * @return the memory state
     */
    @Override
    public boolean getMemoryState() {
        // The default is true on API 23 and later, while getUSIMState defaults to true only below
        // it, so with neither key stored exactly one of the two reports true.
        return getBooleanPref("memory_state", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Get PIN.
     *
     * @param authenticatorIndex the authenticator index
     * @return the pin
     */
    @Override
    public byte[] getPIN(int authenticatorIndex) {
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            // The decrypted PIN is returned unwiped; the caller owns the array and its clean-up.
            return decryptRsa(HexUtil.decode(getStringPref("usim_pin_number", "")));
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            return decryptRsa(HexUtil.decode(getStringPref("finger_pin_number", "")));
        }

        return null;
    }

    /**
     * Get Private key in term of authenticator index
     *
     * @param authenticatorIndex the authenticator index
     * @return the private key
     */
    @Override
    public PrivateKey getPrivateKey(int authenticatorIndex) {
        // Delegates to the slot's key store; an unmatched index yields null.
        PrivateKey privateKey = null;
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            privateKey = pinKeyStore.getPrivateKey();
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            privateKey = fingerKeyStore.getPrivateKey();
        }

        return privateKey;
    }

    /**
     * Get public key in term of authenticator index
     *
     * @param authenticatorIndex the authenticator index
     * @return the public key
     */
    @Override
    public byte[] getPublicKey(int authenticatorIndex) {
        // Encoded public key bytes from the slot's key store, or null for an unmatched index.
        byte[] encodedPublicKey = null;
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            encodedPublicKey = pinKeyStore.getPublicKeyBytes();
        }
        else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            encodedPublicKey = fingerKeyStore.getPublicKeyBytes();
        }

        return encodedPublicKey;
    }

    /**
     * Get register count.
     *
     * @param authenticatorIndex the authenticator index
     * @return the register count
     */
    @Override
    public int getRegCount(int authenticatorIndex) {
        String retEnc = "";
        int retDec = 0;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            retEnc = getStringPref("usim_registor_count", "");
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            retEnc = getStringPref("finger_registor_count", "");
        }

        // A missing count reads as 0, and a failed decryption or empty result also leaves 0.
        if (TextUtils.isEmpty(retEnc)) {
            retDec = 0;
        }else{
            byte[] retByteArr = decryptRsa(HexUtil.decode(retEnc));
            if (retByteArr != null && retByteArr.length != 0) {
                retDec = ByteUtil.byteArrayToInt(retByteArr);
            }
        }

        return retDec;
    }

    /**
     * Get register state for authenticator index.
     *
     * @param authenticatorIndex the authenticator index
     * @return the register state
     */
    @Override
    public boolean getRegisterState(int authenticatorIndex) {
        boolean registerStatus = false;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            // Both keys default to false, so a slot counts as unregistered until setRegisterState
            // stores true.
            registerStatus = getBooleanPref("usim_registor_state", false);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            registerStatus = getBooleanPref("finger_registor_state", false);
        }

        return registerStatus;
    }

    /**
     * Get sign count.
     *
     * @param authenticatorIndex the authenticator index
     * @return the sign count
     */
    @Override
    public int getSignCount(int authenticatorIndex) {
        String retEnc = "";
        int retDec = 0;

        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            retEnc = getStringPref("usim_sing_count", "");
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            retEnc = getStringPref("finger_sing_count", "");
        }

        // Example: a stored ciphertext of the int 7 decrypts and converts back to 7; an absent key
        // returns 0.
        if (TextUtils.isEmpty(retEnc)) {
            retDec = 0;
        } else {
            byte[] retByteArr = decryptRsa(HexUtil.decode(retEnc));
            if (retByteArr != null && retByteArr.length != 0) {
                retDec = ByteUtil.byteArrayToInt(retByteArr);
            }
        }

        return retDec;
    }

    /**
     * Get Signature for authenticator index.
     *
     * @param authenticatorIndex the authenticator index
     * @param msg the msg
     * @return the signature
     */
    @Override
    public byte[] getSignature(int authenticatorIndex, byte[] msg) {
        byte[] signature = null;
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            // Signs with the slot's private key; an unmatched index returns null without signing.
            signature = pinKeyStore.sign(msg);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            signature = fingerKeyStore.sign(msg);
        }

        return signature;
    }

    /**
     * Get USIM state.
     *
     * @return the usim state
     */
    @Override
    public boolean getUSIMState() {
        // Independent of memory_state, so setUSIMState and enableMemoryState can leave both true.
        return getBooleanPref("usim_state", Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    @SuppressLint("ApplySharedPref")
    void putBooleanPref(@NonNull String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("com.lg.fido.auth.memoryauthenticator.sharedpreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // Synchronous commit, so state flags written during migration are on disk before the
        // constructor stamps the version.
        final boolean retValue = editor.commit();
    }

    /**
     * Increase register count.
     *
     * @param authenticatorIndex the authenticator index
     */
    @Override
    public void increaseRegCount(int authenticatorIndex) {
        // Example: a stored 4 is read, becomes 5 and is re-encrypted. The read and write are
        // separate accesses with no lock here, so concurrent increments on one slot need ordering
        // by the caller; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        int count = getRegCount(authenticatorIndex);
        count++;
        setRegCount(authenticatorIndex, count);
    }

    /**
     * Increase sign count.
     *
     * @param authenticatorIndex the authenticator index
     */
    @Override
    public void increaseSignCount(int authenticatorIndex) {
        // Same read, add one and write cycle as increaseRegCount, going through saveSignCount to
        // store the new value.
        int count = getSignCount(authenticatorIndex);
        count++;
        saveSignCount(authenticatorIndex, count);
    }

    @Override
    public boolean isUsedSharedPref() {
        // Requires both keys: memory_state comes from enableMemoryState or the version 1
        // migration, and usim_pin_number from setPIN on the PIN slot or from deleteAuthKey.
        if (containsPref("memory_state") && containsPref("usim_pin_number")) {
            return true;
        }

        return false;
    }

    /**
     * Set application ID.
     *
     * @param authenticatorIndex the authenticator index
     * @param appId the app id
     */
    @Override
    public void setAppID(int authenticatorIndex, String appId) {
        // Null or empty app IDs write nothing, so this cannot clear a stored ID; deleteAuthKey
        // writes the empty string directly instead.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        byte[] appIdBytes = appId.getBytes();
        byte[] enc = encryptRsa(appIdBytes);
        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("usim_app_id", HexUtil.encode(enc, true, false));
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("finger_app_id", HexUtil.encode(enc, true, false));
            }

            // The plaintext copy is wiped only when encryption succeeded.
            wipeBytes(enc);
            wipeBytes(appIdBytes);
        }
    }

    /**
     * Set authenticator version(version code).
     *
     * @param authenticatorIndex the authenticator index
     * @param verNumber the ver number
     */
    @Override
    public void setAuthenticatorVersion(int authenticatorIndex, int verNumber) {
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            // Stored in plain form, unlike the secrets; deleteAuthKey resets it to 0.
            putIntPref("usim_pin_version", verNumber);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            putIntPref("finger_version", verNumber);
        }
    }

    /**
     * Set key ID.
     *
     * @param authenticatorIndex the authenticator index
     * @param keyId the key id
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void setKeyId(int authenticatorIndex, byte[] keyId) {
        // Only the ciphertext is wiped; the caller's keyId array is left intact, and a null keyId
        // leads to no write.
        byte[] enc = encryptRsa(keyId);
        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("usim_key_id", HexUtil.encode(enc, true, false));
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("finger_key_id", HexUtil.encode(enc, true, false));
            }

            wipeBytes(enc);
        }
    }

    /**
     * Set PIN.
     *
     * @param authenticatorIndex the authenticator index
     * @param pin the pin
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void setPIN(int authenticatorIndex, byte[] pin) {
        // Same flow as setKeyId: a failed or null encryption leaves the old PIN stored, and the
        // caller's pin array is not wiped.
        byte[] enc = encryptRsa(pin);
        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("usim_pin_number", HexUtil.encode(enc, true, false));
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("finger_pin_number", HexUtil.encode(enc, true, false));
            }

            wipeBytes(enc);
        }
    }

    /**
     * Set register count.
     *
     * @param authenticatorIndex the authenticator index
     * @param count the count
     */
    @Override
    public void setRegCount(int authenticatorIndex, int count) {
        // Converts the count to bytes that are encrypted and hex-encoded; getRegCount reverses
        // each step.
        byte[] dec = ByteUtil.intToByteArray(count);

        byte[] enc = encryptRsa(dec);
        if (null != enc) {
            if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("usim_registor_count", HexUtil.encode(enc, true, false));
            } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
                putStringPref("finger_registor_count", HexUtil.encode(enc, true, false));
            }
        }

        if (null != dec) { wipeBytes(dec); }
        if (null != enc) { wipeBytes(enc); }
    }

    /**
     * Set register state for authenticator index.
     *
     * @param authenticatorIndex the authenticator index
     * @param state the state
     */
    @Override
    public void setRegisterState(int authenticatorIndex, boolean state) {
        if (AuthenticatorType.PIN.getAuthenticatorIndex() == authenticatorIndex) {
            // Stored as a plain boolean, since register state is not treated as a secret here.
            putBooleanPref("usim_registor_state", state);
        } else if (AuthenticatorType.FINGERPRINT.getAuthenticatorIndex() == authenticatorIndex) {
            putBooleanPref("finger_registor_state", state);
        }
    }

    /**
     * Set USIM state.
     *
     * @param state the state
     */
    @Override
    public void setUSIMState(boolean state) {
        // Written without touching memory_state, so each flag is set on its own.
        putBooleanPref("usim_state", state);
    }
}
