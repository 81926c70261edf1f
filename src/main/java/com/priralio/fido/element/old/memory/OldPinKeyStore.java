/*
 * Keeps a single RSA signing key pair under one fixed alias in the Android KeyStore: it creates
 * the pair once, exports the public key as a byte buffer, signs data with SHA-256 and PSS padding,
 * and can delete the pair. Every keystore method first loads the keystore if the field is still
 * null, so no separate setup call is needed before using the methods. All of them find the key by
 * the same alias, so a pair made by generateKeyPair is what getPrivateKey, getPublicKeyBytes and
 * sign later read.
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

final class OldPinKeyStore {

    private static final String TAG = "OldPinKeyStore";
    private static final String KEY_ALIAS = "PIN_MEMORY_ALIAS";
    /**
     * Null until loaded, and set back to null after a load failure that is not a
     * KeyStoreException, or by release.
     */
    private KeyStore keyStore;
    private Context mContext;

    OldPinKeyStore(Context context) {
        this.mContext = context;
    }

    /**
     * A KeyStoreException is fatal. Other load failures are only logged, and keyStore is left null
     * so the next call loads it again.
     */
    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        } catch (Exception e) {
            Log.i(TAG, "" + "initialize : " + Log.getStackTraceString(e));
            keyStore = null;
        }
    }

    private void logProviders() throws Exception {
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            Log.d(TAG, "" + "provider name : " + p.getName());
        }
    }

    void generateKeyPair() {
        if (keyStore == null) {
            initKeyStore();
        }

        // Returning here keeps an existing pair from being replaced, so the key is generated only
        // once for the alias.
        if (hasKey()) {
            return;
        }

        Log.d(TAG, "" + "package name : " + mContext.getApplicationInfo().packageName);

        try {
            logProviders();

            // Removes the provider registered as "SC", if there is one, from the process-wide
            // provider list; sign does the same before signing.
            Security.removeProvider("SC");

            KeyPairGenerator mKeyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The key may only sign, and only with SHA-256 and PSS padding, which matches the
                // algorithm sign asks for; the key size is left to the platform default.
                mKeyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                        .build());
            } else {
                // The older branch uses the legacy spec, which needs a self-signed certificate:
                // here it runs from now for 20 years, has serial number 1 and a subject built from
                // the alias and package name.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 20);

                String Dn = "CN=" + KEY_ALIAS + ", O=" + mContext.getPackageName();
                Log.d(TAG, "Dn : " + Dn);
                mKeyPairGenerator.initialize(
                        new KeyPairGeneratorSpec.Builder(mContext.getApplicationContext())
                                .setAlias(KEY_ALIAS)
                                .setKeyType("RSA")
                                .setKeySize(2048)
                                .setSubject(new X500Principal(Dn))
                                .setSerialNumber(BigInteger.ONE)
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime()).build());
            }

            // The returned KeyPair is not kept; the pair is stored under the alias. A failure is
            // only logged, so callers must check hasKey to learn whether generation worked.
            mKeyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            Log.i(TAG, "initialize : Fail to Generate Keypair : " + Log.getStackTraceString(e));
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

    /**
     * The AndroidKeyStore takes no key password, hence null. Returns null on any failure,
     * including a missing key or an unloaded keystore.
     */
    PrivateKey getPrivateKey() {
        if (keyStore == null) {
            initKeyStore();
        }
        try {
            return (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            Log.e(TAG, "FingerKeyStore : getPrivateKey Exception e = " + Log.getStackTraceString(e));
            return null;
        }
    }


    byte[] getPublicKeyBytes() {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            PublicKey pubKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();

            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec rPubKeySpec = factory.getKeySpec(pubKey, RSAPublicKeySpec.class);
            // BigInteger.toByteArray adds a leading zero sign byte when the top bit is set; a
            // 2048-bit modulus has it set, so 257 bytes become 256 here.
            byte[] mod = rPubKeySpec.getModulus().toByteArray();
            byte[] mod_;
            if (mod[0] == 0) {
                mod_ = new byte[mod.length - 1];
                System.arraycopy(mod, 1, mod_, 0, mod_.length);
            } else {
                mod_ = new byte[mod.length];
                System.arraycopy(mod, 0, mod_, 0, mod_.length);
            }

            byte[] pubExp = rPubKeySpec.getPublicExponent().toByteArray();

            byte[] pubExp_;
            // The exponent is handled the other way round and always gets a leading zero: 65537
            // comes out as 01 00 01 and is stored as 00 01 00 01.
            if (pubExp[0] != 0) {
                pubExp_ = new byte[pubExp.length + 1];
                System.arraycopy(pubExp, 0, pubExp_, 1, pubExp.length);
            } else {
                pubExp_ = new byte[pubExp.length];
                System.arraycopy(pubExp, 0, pubExp_, 0, pubExp_.length);
            }


            // Two header bytes, then the modulus, then the public exponent
            int LEN = 2;

            // With a 2048-bit modulus and exponent 65537 the buffer is 2 + 256 + 4 = 262 bytes. No
            // lengths are written, so a reader must already know the modulus length to split it.
            byte[] buf = new byte[mod_.length + LEN + pubExp_.length];
            buf[0] = 0x00;
            buf[1] = 0x02;
            System.arraycopy(mod_, 0, buf, LEN, mod_.length);
            System.arraycopy(pubExp_, 0, buf, LEN + mod_.length, pubExp_.length);

            return buf;

        } catch (Exception e) {
            Log.e(TAG, "FingerKeyStore : getPublicKey Exception e = " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Returns null when the key is missing, the keystore is not loaded, or signing fails.
     */
    byte[] sign(byte[] data) {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            Security.removeProvider("SC");
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            Signature signatureSHA256 = Signature.getInstance("SHA256withRSA/PSS");

            signatureSHA256.initSign(privateKey);
            signatureSHA256.update(data);
            byte[] signature = signatureSHA256.sign();
            return signature;
        } catch (Exception e) {
            Log.e(TAG, "PinKeyhStore : getSing Exception e = " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Also returns false when the keystore could not be loaded or the alias lookup throws.
     */
    boolean hasKey() {
        if (keyStore == null) {
            initKeyStore();
        }

        try {
            if (keyStore != null && keyStore.containsAlias(KEY_ALIAS))
                return true;
        } catch (KeyStoreException e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Drops both references; the key stays in the Android KeyStore, and a later keystore call
     * reloads the keystore.
     */
    void release() {
        this.keyStore = null;
        this.mContext = null;
    }
}
