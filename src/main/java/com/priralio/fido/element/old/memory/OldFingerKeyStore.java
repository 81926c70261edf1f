/*
 * Keeps one RSA signing key pair in the Android key store under a fixed alias, and provides
 * creation, deletion, signing and a raw export of the public key. Each method that touches the key
 * store first loads it lazily through initKeyStore, so construction is the only setup.
 * createKeyPair must succeed before sign or getPublicKeyBytes return anything but null, and it
 * does nothing when the alias already exists. Key-store failures are caught and become null or
 * false, so callers check hasKey or the returned value instead of catching exceptions.
 */
package com.priralio.fido.element.old.memory;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

final class OldFingerKeyStore {
    private static final String TAG = "OldFingerKeyStore";

    private KeyStore keyStore;
    private Context context;

    private static final String KEY_ALIAS = "FINGER_MEMORY_ALIAS";

    OldFingerKeyStore(Context context) {
        this.context = context;
    }

    /**
     * A KeyStoreException surfaces as a RuntimeException. Any other failure while loading is
     * swallowed, and keyStore is left null so the next call loads it again.
     */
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
        // An existing key is kept, so repeated calls leave the stored pair and its exported public
        // bytes unchanged.
        if (hasKey()) {
            return;
        }

        // context is read here, outside the try, so calling this after release when no key exists
        // throws NullPointerException to the caller.
        new StringBuilder()
                .append("package name : ")
                .append(context.getApplicationInfo().packageName);
        try {

            logProviders();

            // With the provider named "SC" gone from the process-wide list, lookups that name no
            // provider cannot resolve to it; removing an absent provider has no effect.
            Security.removeProvider("SC");

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // From API 24 the key may only sign, with SHA-256 and PSS padding, which matches the
            // SHA256withRSA/PSS signature that sign uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                        .build();
                keyGen.initialize(keyGenParameterSpec);
            } else {
                // Below API 24 the legacy spec is used: a 2048-bit key with a self-signed
                // certificate, serial 1, valid from now for 20 years, with a subject built from
                // the alias and package name.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 20);
                String mDn ;
                mDn = "CN=" + KEY_ALIAS + ", O=" + context.getPackageName();

                new StringBuilder().append("Dn : ").append(mDn);

                keyGen.initialize(new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(KEY_ALIAS)
                        .setKeyType(KeyProperties.KEY_ALGORITHM_RSA)
                        .setKeySize(2048)
                        .setSubject(new X500Principal(mDn))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());

            }


            // The pair is stored under KEY_ALIAS as a side effect, and later methods read it back
            // from the key store. Errors are swallowed, so hasKey shows whether generation worked.
            keyGen.generateKeyPair();

        } catch (Exception e) {
            new StringBuilder().append("initialize : Fail to Generate Keypair : ").append(Log.getStackTraceString(e));
        }
    }

    void deleteKey() {
        if (keyStore == null) initKeyStore();

        try {
            if (keyStore != null) keyStore.deleteEntry(KEY_ALIAS);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    PrivateKey getPrivateKey() {
        if (keyStore == null) initKeyStore();

        try {
            // Any failure, including an unloaded key store, yields null, and getKey also returns
            // null for a missing alias.
            return (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            new StringBuilder().append("FingerKeyStore : getPrivateKey Exception e = ").append(Log.getStackTraceString(e));
            return null;
        }
    }

    byte[] getPublicKeyBytes() {
        if (keyStore == null) initKeyStore();

        try {
            /*
             * Returned layout: 0x00 0x02, then the modulus without its sign byte,
             * then the public exponent with one leading zero byte.
             */

            PublicKey key = keyStore.getCertificate(KEY_ALIAS).getPublicKey();

            KeyFactory key_factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec spec = key_factory.getKeySpec(key, RSAPublicKeySpec.class);

            byte[] byte_n = spec.getModulus().toByteArray();
            byte[] byte_new_n;

            // convert byte_n to byte_new_n [special the sign bit]
            if (byte_n[0] == 0) {
                byte_new_n = new byte[byte_n.length - 1];
                System.arraycopy(byte_n, 1, byte_new_n, 0, byte_n.length - 1);
            } else {
                byte_new_n = new byte[byte_n.length];
                System.arraycopy(byte_n, 0, byte_new_n, 0, byte_n.length);
            }

            byte[] byte_e = spec.getPublicExponent().toByteArray();
            byte[] byte_new_e;

            // One zero byte is prepended unless toByteArray already produced one: 65537 gives 01
            // 00 01, which becomes 00 01 00 01.
            if (byte_e[0] != 0) {
                byte_new_e = new byte[byte_e.length + 1];
                System.arraycopy(byte_e, 0, byte_new_e, 1, byte_e.length);
            } else {
                byte_new_e = new byte[byte_e.length];
                System.arraycopy(byte_e, 0, byte_new_e, 0, byte_e.length);
            }


            //  a leading zero octet is used even if bit 8 is not set.
            byte[] bytes = new byte[2 + byte_new_n.length + byte_new_e.length];

            // For a 2048-bit modulus and exponent 65537 the array is 2 + 256 + 4 = 262 bytes, with
            // the modulus at offset 2 and the exponent at offset 258.
            bytes[0] = 0x00;
            bytes[1] = 0x02;

            System.arraycopy(byte_new_n, 0, bytes, 2, byte_new_n.length);
            System.arraycopy(byte_new_e, 0, bytes, 2 + byte_new_n.length, byte_new_e.length);

            return bytes;
        } catch (Exception e) {
            new StringBuilder().append("FingerKeyStore : getPublicKey Exception e = ").append(Log.getStackTraceString(e));
            // This includes the case with no certificate for the alias: getCertificate returns
            // null and the dereference throws inside the try.
            return null;
        }
    }

    byte[] sign(byte[] input) {
        if (keyStore == null) initKeyStore();

        try {
            // Repeated here so the provider-less Signature lookup below cannot pick "SC" even when
            // createKeyPair has not run in this process.
            Security.removeProvider("SC");
            PrivateKey mPrivateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            Signature sig = Signature.getInstance("SHA256withRSA/PSS");
            sig.initSign(mPrivateKey);
            sig.update(input);
            // If the key is missing, initSign rejects the null key and the method returns null, as
            // it does for any other failure.
            return sig.sign();
        } catch (Exception e) {
            new StringBuilder().append("PinKeyhStore : getSing Exception e = ").append(Log.getStackTraceString(e));
            return null;
        }
    }


    boolean hasKey() {
        if (keyStore == null) initKeyStore();

        try {
            return keyStore != null && keyStore.containsAlias(KEY_ALIAS);
        } catch (KeyStoreException e) {
            Log.getStackTraceString(e);
        }
        return false;
    }

    /**
     * Later calls can still reload the key store on demand, but createKeyPair needs context
     * whenever no key exists.
     */
    void release() {
        keyStore = null;
        context = null;
    }
}
