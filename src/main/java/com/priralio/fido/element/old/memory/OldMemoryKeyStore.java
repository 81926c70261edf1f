/*
 * Keeps one RSA key pair in the Android key store under a fixed alias and uses it to encrypt and
 * decrypt byte arrays. The key store loads lazily on first use, and createKeyPair must have run
 * before encrypt or decrypt can succeed. Padding follows the API level: OAEP with SHA-256 from API
 * 23 and PKCS#1 v1.5 below it. Key creation and both cipher calls use that same threshold, so each
 * side uses the padding the key allows. Unlike the lookup helpers, encrypt and decrypt let
 * failures propagate as exceptions.
 */
package com.priralio.fido.element.old.memory;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.MGF1ParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

@Deprecated
final class OldMemoryKeyStore {
    private static final String TAG = "OldMemoryKeyStore";

    /**
     * Null until first needed, and again after release or a failed load.
     */
    private KeyStore keyStore;
    private Context context;
    private static final String KEY_ALIAS = "MEMORY_ALIAS";



    OldMemoryKeyStore(Context context) {
        this.context = context;
    }

    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        } catch (Exception e) {
            new StringBuilder().append("initialize : ").append(Log.getStackTraceString(e));
            keyStore = null;
        }
    }

    private void logProviders() throws Exception {
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            new StringBuilder().append("provider name : ").append(p.getName());
        }
    }

    void createKeyPair() {
        if (keyStore == null) initKeyStore();
        if (hasKey()) {
            return;
        }

        new StringBuilder()
                .append("package name : ")
                .append(context.getApplicationInfo().packageName);
        try {

            logProviders();

            Security.removeProvider("SC");

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // API 23 is the threshold here, the same one encrypt and decrypt test, so a key
            // limited to OAEP is never used with PKCS#1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .build();
                keyGen.initialize(keyGenParameterSpec);
            } else {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 20);
                String mDn;

                mDn = "CN=" + KEY_ALIAS + ", O=" + context.getPackageName();

                new StringBuilder().append("Dn : ").append(mDn);

                // The legacy spec gets a self-signed certificate, serial 1, valid for 20 years. No
                // key size is set.
                keyGen.initialize(new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal(mDn))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
            }

            // Errors are swallowed, so hasKey shows whether a pair now exists.
            keyGen.generateKeyPair();

        } catch (Exception e) {
            new StringBuilder().append("initialize : Fail to Generate Keypair : ").append(Log.getStackTraceString(e));
        }
    }

    byte[] decrypt(byte[] encrypted) throws Exception {
        if (encrypted == null) throw new Exception("Decryption Input is null");

        // A missing key arrives as null, and cipher.init then throws an exception that reaches the
        // caller.
        PrivateKey key = getPrivateKey();
        Cipher cipher;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        } else {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        }
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);

    }

    void deleteKey() {
        if (keyStore == null) initKeyStore();
        try {
            if (keyStore != null) keyStore.deleteEntry(KEY_ALIAS);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    byte[] encrypt(byte[] input) throws Exception {
        if (keyStore == null) initKeyStore();
        if (input == null) throw new Exception("Encryption Input is null");

        // The public key comes from the certificate. With no entry for the alias, getCertificate
        // returns null and a NullPointerException reaches the caller.
        PublicKey key = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
        Cipher cipher;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        } else {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        // Only one RSA block is processed. For a 2048-bit key, OAEP with SHA-256 accepts at most
        // 256 − 2·32 − 2 = 190 input bytes and PKCS#1 at most 256 − 11 = 245, and longer input
        // throws.
        return cipher.doFinal(input);
    }

    PrivateKey getPrivateKey() {
        if (keyStore == null) initKeyStore();

        try {
            // Returns null on any failure or a missing alias.
            return (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            new StringBuilder().append("FingerKeyStore : getPrivateKey Exception e = ").append(Log.getStackTraceString(e));
            return null;
        }
    }

    boolean hasKey() {
        if (keyStore == null) initKeyStore();

        try {
            // False when the key store failed to load or the lookup throws.
            return keyStore != null && keyStore.containsAlias(KEY_ALIAS);
        } catch (KeyStoreException e) {
            Log.getStackTraceString(e);
        }
        return false;
    }

    void release() {
        keyStore = null;
        context = null;
    }
}
