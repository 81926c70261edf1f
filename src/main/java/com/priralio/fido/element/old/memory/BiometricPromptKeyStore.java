/*
 * Manages one RSA signing key pair kept in AndroidKeyStore under a fixed alias. createKeyIfNeeded
 * generates the pair only when the alias is absent, sign produces SHA-256 RSA-PSS signatures with
 * the private key, getPublicKeyBytes exports the public modulus and exponent in a small prefixed
 * layout, and deleteKey removes the entry. Every method except release loads the KeyStore handle
 * lazily when it is null, so they can be called in any order. Most failures are logged and turned
 * into null or false rather than thrown.
 */
package com.priralio.fido.element.old.memory;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.priralio.fido.util.Logs;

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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

final class BiometricPromptKeyStore {

    /**
     * One fixed alias means every instance in the app reads and replaces the same key pair.
     */
    private static final String KEY_ALIAS = "BIOMETRIC_MEMORY_ALIAS";
    private static final String TAG = "BiometricPromptKeyStore";

    /**
     * Null until first use, after a failed load, and after release.
     */
    private KeyStore keyStore;
    private Context context;

    BiometricPromptKeyStore(Context context) {
        this.context = context;
    }

    /**
     * AndroidKeyStore must be loaded with a null parameter before use. Load failures other than
     * KeyStoreException are only logged and leave keyStore null, so the next call loads it again.
     */
    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        } catch (Exception e) {
            Logs.d(TAG,"initialize : " + Log.getStackTraceString(e));
            keyStore = null;
        }
    }

    private void logProviders() throws Exception {
        Provider[] list = Security.getProviders();
        for (Provider provider : list) {
            Logs.d(TAG, "provider name : " + provider.getName());
        }
    }

    void createKeyIfNeeded() {
        KeyPairGenerator keyPairGenerator = null;
        Calendar start;
        Calendar end;
        String dN;

        if (keyStore == null) {
            initKeyStore();
        }

        // Checking for the alias first makes repeated calls harmless and keeps an existing key
        // from being replaced.
        if (containsKey()) {
            return;
        }

        Logs.d(TAG, "package name : " + context.getApplicationInfo().packageName);

        try {
            AlgorithmParameterSpec keyGenParameterSpec;

            logProviders();
            // Provider removal is process-wide and is silently ignored when no provider named "SC"
            // is installed.
            Security.removeProvider("SC");

            // Generating through the AndroidKeyStore provider stores the pair under the alias, so
            // it is later found by alias rather than returned to the caller.
            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // From API 24 the key is restricted to signing with SHA-256 and PSS padding. Older
            // devices use KeyPairGeneratorSpec, which needs a subject, serial number and validity
            // dates for its self-signed certificate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                keyGenParameterSpec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                        .build();
            } else {
                start = Calendar.getInstance();
                end = Calendar.getInstance();
                // The certificate is valid from now until twenty years later.
                end.add(Calendar.YEAR, 20);

                // For a package "com.example.app" this yields "CN=BIOMETRIC_MEMORY_ALIAS,
                // O=com.example.app".
                dN = "CN=" + KEY_ALIAS + ", O=" + context.getPackageName();
                Logs.d(TAG, "Dn : " + dN);

                keyGenParameterSpec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(KEY_ALIAS)
                        .setKeyType("RSA")
                        .setKeySize(2048)
                        .setSubject(new X500Principal(dN))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
            }

            keyPairGenerator.initialize(keyGenParameterSpec);
            // The returned pair is discarded because the keystore holds it under KEY_ALIAS.
            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            // Generation errors are swallowed, so callers learn of failure only through
            // containsKey or a null from sign.
            Logs.d(TAG, "initialize : Fail to Generate Keypair : " + Log.getStackTraceString(e));
        }
    }

    void deleteKey() {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            if (keyStore != null) keyStore.deleteEntry(KEY_ALIAS);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    PrivateKey getPrivateKey() {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            // AndroidKeyStore entries have no password. A missing alias makes getKey return null,
            // so this method returns null in that case as well as on error.
            return (PrivateKey)keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            Logs.d(TAG, "FingerKeyStore : getPrivateKey Exception e = " + Log.getStackTraceString(e));
            return null;
        }
    }

    byte[] getPublicKeyBytes() {
        PublicKey keyPublic;
        RSAPublicKeySpec spec;
        byte[] certMod;

        if (keyStore == null) {
            initKeyStore();
        }

        try {
            // A missing entry gives a null certificate, and the resulting exception is caught and
            // turned into a null result.
            keyPublic = keyStore.getCertificate(KEY_ALIAS).getPublicKey();

            // getting keyspec to retrieve modulus and exponent
            KeyFactory keyFactoryPrivate = KeyFactory.getInstance("RSA");
            // Converting to RSAPublicKeySpec exposes the raw modulus and exponent as BigIntegers.
            spec = keyFactoryPrivate.getKeySpec(keyPublic, RSAPublicKeySpec.class);

            certMod = spec.getModulus().toByteArray();

            byte[] moduluses;
            // BigInteger.toByteArray adds a sign byte of zero when the top bit is set. A 2048-bit
            // modulus therefore comes back as 257 bytes and is trimmed to 256.
            if(certMod[0] == 0) {
                int mod_len = certMod.length-1;
                moduluses = new byte[mod_len];
                System.arraycopy(certMod, 1, moduluses, 0, mod_len);
            } else {
                moduluses = new byte[certMod.length];
                System.arraycopy(certMod, 0, moduluses, 0, certMod.length);
            }

            byte[] exponents;
            byte[] cExpo = spec.getPublicExponent().toByteArray();
            // The exponent is treated the opposite way and always starts with a zero byte. For
            // 65537, toByteArray gives 01 00 01, which becomes 00 01 00 01.
            if (cExpo[0] != 0) {
                exponents = new byte[cExpo.length + 1];
                System.arraycopy(cExpo, 0, exponents, 1, cExpo.length);
            } else {
                exponents = new byte[cExpo.length];
                System.arraycopy(cExpo, 0, exponents, 0, cExpo.length);
            }

            // The layout is 00 02, then the modulus, then the exponent. A 2048-bit key with
            // exponent 65537 gives 2 + 256 + 4 = 262 bytes.
            byte[] modulusExponent = new byte[2 + moduluses.length + exponents.length];
            modulusExponent[0] = 0x00;
            modulusExponent[1] = 0x02;
            System.arraycopy(moduluses, 0, modulusExponent, 2, moduluses.length); // modulus
            System.arraycopy(exponents, 0, modulusExponent, 2 + moduluses.length, exponents.length); // exponent


            return modulusExponent;
        } catch (Exception e) {
            Logs.d(TAG, "FingerKeyStore : getPublicKey Exception e = " + Log.getStackTraceString(e));
            return null;
        }
    }

    byte[] sign(byte[] data) {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            // The same process-wide provider removal as in createKeyIfNeeded is repeated before
            // each signature.
            Security.removeProvider("SC");

            byte[] tmp;

            PrivateKey pKey = (PrivateKey)keyStore.getKey(KEY_ALIAS, null);

            // The algorithm has to match the SHA-256 digest and PSS padding that the API 24+ key
            // was restricted to, or initSign fails.
            Signature privateSignature = Signature.getInstance("SHA256withRSA/PSS");
            privateSignature.initSign(pKey);
            privateSignature.update(data);
            tmp = privateSignature.sign();

            return tmp;
        } catch (Exception e) {
            // Any failure, including a missing key, is reported as a null signature.
            Logs.d(TAG, "PinKeyhStore : getSing Exception e = " + Log.getStackTraceString(e));
            return null;
        }
    }

    boolean containsKey() {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            // The null check covers a load that failed and left keyStore null.
            if (keyStore != null && keyStore.containsAlias(KEY_ALIAS)) {
                return  true;
            }
        } catch (KeyStoreException e) {
            // A KeyStoreException falls through to the false return below.
            Log.getStackTraceString(e);
        }
        return false;
    }

    void release() {
        // After release the store reloads on the next call. createKeyIfNeeded reads the context
        // outside its try block, so it must not be called after release.
        keyStore = null;
        context = null;
    }
}
