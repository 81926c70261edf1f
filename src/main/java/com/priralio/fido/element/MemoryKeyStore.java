/*
 * Manages one Android Keystore entry, named by alias, holding an RSA key pair. Every operation
 * except decrypt first loads the keystore if it is absent or its last load failed.
 * createKeyStoreIfNeed generates the pair only when the alias is missing, so it must run before
 * key use. encrypt and getPublicKeyBytes read the public key from the entry's certificate. decrypt
 * and sign use the private key. release drops the keystore and context, so the next call reloads
 * the keystore.
 */
package com.priralio.fido.element;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.RequiresApi;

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
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

@Deprecated
@RequiresApi(api = Build.VERSION_CODES.M)
final class MemoryKeyStore {
    private static final String TAG = "MemoryKeyStore";
    /**
     * Name of the single keystore entry that every operation acts on.
     */
    private final String alias;
    private KeyStore keyStore;
    /**
     * Set to false after a failed load. Together with a null keyStore, this triggers a reload at
     * the next operation.
     */
    private boolean keyStoreLoaded;
    /**
     * Used only when building the legacy generator spec. release sets it to null.
     */
    private Context context;

    MemoryKeyStore(Context context, String alias) {
        this.context = context;
        this.alias = alias;
    }

    /**
     * A KeyStoreException from getInstance is rethrown as RuntimeException. A failure in load is
     * swallowed and retried on the next keystore call; calls made meanwhile may throw instead.
     */
    private void loadKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
            this.keyStoreLoaded = true;
        } catch (KeyStoreException e) {
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_1", this.alias + " / Failed to get an instance of KeyStore : " + e.getMessage());
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        } catch (Exception e) {
            // other load failures are ignored
            this.keyStoreLoaded = false;
        }

    }

    // Enumerates the installed security providers.
    private void logProviders() throws Exception {
        for (Provider p : Security.getProviders()) {
            p.getName();
        }
    }

    /**
     * Loads the keystore, then generates a key only when the alias is absent, so repeated calls
     * keep the existing key. Generation errors are logged, not thrown: hasKey then stays false,
     * getPrivateKey and sign return null, and encrypt throws.
     */
    void createKeyStoreIfNeed() {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }

        if (!this.hasKey()) {
            try {
                this.logProviders();

                Security.removeProvider("SC");

                // Requesting the generator from the AndroidKeyStore provider makes the pair be
                // created inside the keystore under alias.
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The keystore permits only the digests and paddings authorised here. These
                    // match the SHA-256/OAEP cipher and SHA256withRSA/PSS signature used below,
                    // and a different transformation would be refused when the key is used.
                    kpg.initialize(new KeyGenParameterSpec.Builder(alias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                            .build());
                } else {
                    // The certificate is valid from now until 20 years later, with subject
                    // "CN=<alias>, O=<package name>" and serial number 1.
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.YEAR, 20);
                    String dn = "CN=" + alias + ", O=" + this.context.getPackageName();
                    kpg.initialize(new KeyPairGeneratorSpec.Builder(this.context.getApplicationContext())
                            .setAlias(alias)
                            .setKeyType("RSA")
                            .setKeySize(2048)
                            .setSubject(new X500Principal(dn))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build());
                }

                // The result is not kept because the pair is stored under alias, and later calls
                // read it from there.
                kpg.generateKeyPair();
            } catch (Exception e) {
                Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_2", this.alias + " / initialize : Fail to Generate Keypair : " + Log.getStackTraceString(e));
            }
        }

    }

    /**
     * This method does not check the load state itself; getPrivateKey does. A null input throws
     * before any key lookup.
     */
    byte[] decrypt(byte[] input) throws Exception {
        Cipher c;
        if (input == null) {
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_9", this.alias + " / Decryption Input is null");
            throw new Exception("Decryption Input is null");
        } else {
            PrivateKey privateKey = this.getPrivateKey();
            // Must match the transformation that encrypt uses at the same SDK level, or decryption
            // of its output fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            } else {
                c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            }

            c.init(Cipher.DECRYPT_MODE, privateKey);
            return c.doFinal(input);
        }
    }

    /**
     * Removes only this alias's entry. A KeyStoreException is logged, not thrown.
     */
    void deleteKeyStore() {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }

        try {
            this.keyStore.deleteEntry(this.alias);
        } catch (KeyStoreException e) {
            Log.getStackTraceString(e);
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_3", this.alias + " / " + Log.getStackTraceString(e));
        }

    }

    byte[] encrypt(byte[] input) throws Exception {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }
        Cipher cipher;
        if (input == null) {
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_8", this.alias + " / Encryption Input is null");
            throw new Exception("Encryption Input is null");
        } else {
            // KeyStore.getCertificate returns null for an unknown alias, so a missing key surfaces
            // here as a NullPointerException thrown to the caller.
            PublicKey publicKey = this.keyStore.getCertificate(this.alias).getPublicKey();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams);
            } else {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            }

            return cipher.doFinal(input);
        }
    }

    /**
     * Returns null when getKey fails. KeyStore.getKey also returns null when the alias is absent.
     */
    PrivateKey getPrivateKey() {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }

        try {
            return (PrivateKey) this.keyStore.getKey(this.alias, null);
        } catch (Exception e) {
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_5", this.alias + " / " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Returns the RSA public key as 0x00 0x02, then the unsigned modulus, then the exponent with a
     * leading zero byte. Any failure, including a missing alias, returns null.
     */
    byte[] getPublicKeyBytes() {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }

        try {
            PublicKey publicKey = this.keyStore.getCertificate(this.alias).getPublicKey();
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec rsaPubKeySpec = factory.getKeySpec(publicKey, RSAPublicKeySpec.class);
            byte[] nByte = rsaPubKeySpec.getModulus().toByteArray();
            byte[] nByteNum;
            // BigInteger.toByteArray is two's complement, so a modulus whose top bit is set gains
            // a sign byte. For a 2048-bit key that gives 257 bytes; dropping the zero leaves 256.
            if (nByte[0] == 0) {
                nByteNum = new byte[nByte.length - 1];
                System.arraycopy(nByte, 1, nByteNum, 0, nByteNum.length);
            } else {
                nByteNum = new byte[nByte.length];
                System.arraycopy(nByte, 0, nByteNum, 0, nByteNum.length);
            }

            byte[] eByte = rsaPubKeySpec.getPublicExponent().toByteArray();
            byte[] eByteNum;
            // The exponent always ends up with a leading zero. For example, 65537 encodes as 01 00
            // 01 and becomes 00 01 00 01. With the 256-byte modulus, the output is 2 + 256 + 4 =
            // 262 bytes.
            if (eByte[0] != 0) {
                eByteNum = new byte[eByte.length + 1];
                System.arraycopy(eByte, 0, eByteNum, 1, eByte.length);
            } else {
                eByteNum = new byte[eByte.length];
                System.arraycopy(eByte, 0, eByteNum, 0, eByte.length);
            }

            // layout: 0x00 0x02 | modulus | exponent
            byte[] modulus = new byte[nByteNum.length + 2 + eByteNum.length];
            modulus[0] = 0;
            modulus[1] = 2;
            System.arraycopy(nByteNum, 0, modulus, 2, nByteNum.length);
            System.arraycopy(eByteNum, 0, modulus, 2 + nByteNum.length, eByteNum.length);
            return modulus;
        } catch (Exception e) {
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_4", this.alias + " / " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Signs the whole nonce with SHA-256 and PSS padding, the scheme authorised at generation. Any
     * failure, including a missing key, returns null.
     */
    byte[] sign(byte[] nonce) {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }
        try {
            Security.removeProvider("SC");
            PrivateKey ks = (PrivateKey) this.keyStore.getKey(this.alias, null);
            Signature sig = Signature.getInstance("SHA256withRSA/PSS");
            sig.initSign(ks);
            sig.update(nonce);
            return sig.sign();
        } catch (Exception e) {
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_6", this.alias + " / " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * If the last load failed silently, containsAlias throws KeyStoreException on the unloaded
     * keystore, which ends here as false. A KeyStoreException from KeyStore.getInstance itself
     * escapes as a RuntimeException from loadKeyStore.
     */
    boolean hasKey() {
        if (this.keyStore == null || !this.keyStoreLoaded) {
            this.loadKeyStore();
        }
        try {
            if (this.keyStore.containsAlias(this.alias)) {
                return true;
            }
        } catch (KeyStoreException e) {
            Log.getStackTraceString(e);
            Logs.vocLog("ELEMENT_MEMORY_KEYSTORE_7", this.alias + " / " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * keyStoreLoaded stays true, but the null keyStore forces a reload on the next call. After
     * release, legacy key generation fails on the null context, and createKeyStoreIfNeed logs that
     * failure.
     */
    void release() {
        this.keyStore = null;
        this.context = null;
    }
}
