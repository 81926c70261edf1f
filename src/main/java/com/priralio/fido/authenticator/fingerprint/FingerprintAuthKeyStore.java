/*
 * Keeps an AES/CBC/PKCS7 key that needs user authentication in the Android keystore, together with
 * a PIN ciphertext and its IV in shared preferences, under a fingerprint-specific alias. The alias
 * is separate, so key and data here are independent of any other store. The @Override methods
 * implement IFingerprintAuthKeyStore. Callers obtain a cipher from getCipher; encrypting records
 * the cipher's IV in pendingIv, writePin persists it with the ciphertext, and decrypting reads
 * that IV back. deleteKey swaps in a fresh key, after which the saved PIN can no longer be
 * decrypted.
 */
package com.priralio.fido.authenticator.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * API 23 is the minimum for KeyGenParameterSpec and keystore-backed AES keys.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
final class FingerprintAuthKeyStore implements IFingerprintAuthKeyStore
{
    private static final String tag = FingerprintAuthKeyStore.class.getSimpleName();

    /**
     * Serves as the keystore alias and as the preferences file name in readData and saveData.
     */
    private static final String keyAlias = "FINGERPRINT_AUTH_KEYSTORE";

    private static final String encryptedDataKey  = "encryptedData";
    private static final String ivKey             = "iv";

    private KeyStore keyStore;
    private Context  context;
    /**
     * Holds the IV of the most recent encryption until writePin saves it; null before any
     * encrypt-mode getCipher.
     */
    private byte[]   pendingIv;


    FingerprintAuthKeyStore(Context pContext) {
        this.context = pContext;
        initKeyStore();
    }

    /**
     * Because user authentication is required and no validity window is set, each cipher operation
     * needs its own authentication.
     */
    private void createKey() {
        try {
            KeyGenerator vKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            KeyGenParameterSpec.Builder vBuilder = new KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // Available from API 24 only: on those devices, new biometric enrollment invalidates
            // the key.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                vBuilder.setInvalidatedByBiometricEnrollment( true);

            vKeyGenerator.init( vBuilder.build());
            vKeyGenerator.generateKey();

        } catch ( NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException( e);

        } catch ( NoSuchProviderException e) {
            Log.getStackTraceString( e);

        }
    }

    /**
     * The transformation must match the key's CBC mode and PKCS7 padding, or init rejects the key.
     */
    private Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
    }

    /**
     * Fetches the key by alias and, for decryption, restores the IV saved with the ciphertext. Any
     * failure is rethrown to getCipher's caller.
     */
    private boolean initCipher(Cipher cipher, int opMode, String key) throws Exception {
        try {
            SecretKey secretKey = (SecretKey) keyStore.getKey( key, null);
            String tid = "++ opMode : " + opMode;

            // Each encryption gets a fresh IV, which overwrites the stored one when the PIN is
            // written. Only the latest encrypted data can be decrypted.
            if (opMode == Cipher.ENCRYPT_MODE) {
                cipher.init( opMode, secretKey);
                pendingIv = cipher.getIV();

            } else {
                // Decryption only works with the IV saved by the same writePin that stored the
                // ciphertext.
                byte[] iv = readData( ivKey);
                cipher.init(opMode, secretKey, new IvParameterSpec( iv));
            }

            return true;

        } catch ( Exception e) {
            Log.getStackTraceString(e);

            throw e;

        }
    }

    /**
     * Only a KeyStoreException is turned into a RuntimeException; other load exceptions are
     * swallowed, and the key check below still runs.
     */
    private void initKeyStore() {
        try
        {
            keyStore = KeyStore.getInstance( "AndroidKeyStore");
            keyStore.load( null);

        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);

        } catch ( Exception e) {
            Log.getStackTraceString(e);

        }

        // An existing key is reused, so a PIN saved earlier stays decryptable.
        if ( !isKeyStoreCreated())
            createKey();
    }

    /**
     * Any KeyStoreException counts as the key not existing.
     */
    private boolean isKeyStoreCreated() {
        try {
            if ( keyStore.containsAlias(keyAlias) )
                return true;

        } catch (KeyStoreException e) {
            String message = "isCreatedKeyStore KeyStoreException : " + Log.getStackTraceString( e);
        }

        return false;
    }

    private byte[] readData(final String key) {
        String message = "readData key : " + key;

        SharedPreferences prefs = context.getSharedPreferences( keyAlias, Context.MODE_PRIVATE);

        // Uses the same Base64 flags as saveData; changing one side breaks reading saved data.
        return Base64.decode(prefs.getString( key, ""), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private String readString(final String key) {
        String message = "readData key : " + key;
        byte[] dateData = readData( key);

        // Interprets the stored bytes as UTF-8, the encoding saveString writes.
        String data = new String(dateData, StandardCharsets.UTF_8);
        message = "readData : " + data;
        return data;
    }
    private void saveString( final String key, final String data) {
        String message = "saveData key : " + key;
        saveData( key, data.getBytes( StandardCharsets.UTF_8));
    }

    /**
     * The suppression covers using commit instead of apply.
     */
    @SuppressLint("ApplySharedPref")
    private void saveData(final String key, final byte[] data) {
        String message = "saveData key : " + key;

        // Nothing is written for null, so an earlier value under this key survives.
        if (data == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(keyAlias, Context.MODE_PRIVATE).edit();
        String base64Data = Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        editor.putString(key, base64Data);

        message = "saveData : " + base64Data;

        // commit writes synchronously, so the data is saved before this method returns.
        editor.commit();
    }

    @Override
    public void clear() {
        keyStore = null;
        context = null;
    }

    @Override
    public Cipher getCipher(final int opMode) throws Exception {
        Cipher cipher = createCipher();
        initCipher( cipher, opMode, keyAlias);

        return cipher;
    }

    @Override
    public byte[] readPin() {
        return readData( encryptedDataKey);
    }

    void deleteKey() {
        if (keyStore == null)
            initKeyStore();

        try {
            keyStore.deleteEntry( keyAlias);

            if (!isKeyStoreCreated())
                createKey();

        } catch ( KeyStoreException e) {
            Log.getStackTraceString( e);
        }
    }

    @Override
    public void writePin( byte[] pin) {
        saveData( ivKey, pendingIv);
        saveData( encryptedDataKey, pin);
    }

}
