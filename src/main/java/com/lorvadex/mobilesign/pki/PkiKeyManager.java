/*
 * Creates, finds, uses and deletes an RSA key pair named after a serial number, and reports each
 * result as a Bundle or a status string. Every public method first turns the serial number into an
 * alias with PkiUtils.reducedAlias. On API 18 and up the key is read from the AndroidKeyStore.
 * Below that it lives only in the PkiKeyPair held by the MobileSign singleton, which generateKey
 * fills and deleteKey clears. Signing and lookup succeed only once a key exists under the alias,
 * normally one made by generateKey. Bundles carry resultCode and resultMsg from MobileSignError,
 * and on success a hex "signature" or "publicKey" as well.
 */
package com.lorvadex.mobilesign.pki;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.mobilesign.mobilesign.MobileSign;
import com.lorvadex.secure.util.ByteUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class PkiKeyManager {

    /**
     * Log tag, used only by the debug lines in generateKey.
     */
    private final String TAG = PkiKeyManager.class.getSimpleName();

    /**
     * Needed only by KeyPairGeneratorSpec.Builder on API 18 to 22.
     */
    private Context            context;

    /**
     * Hashes and signs in one step; signSha256 uses it.
     */
    private final String       SIGN_ALGORITHM         = "SHA256withRSA";

    private final String       KEY_ALGORITHM          = "RSA";

    /**
     * Signs the bytes it is given without hashing them, so signDigest supplies the DigestInfo
     * header and hash itself, and the key must allow DIGEST_NONE (see generateKey).
     */
    private final String       NONE_SIGN_ALGORITHM         = "NONEWithRSA";

    // DER DigestInfo header for a SHA-256 hash
    private final String       DIGEST_INFO_PREFIX_HEX = "3031300D060960864801650304020105000420";

    /**
     * Used only by signDigest below API 18, when NONEwithRSA is not available.
     */
    private final String       CIPHER_TRANSFORMATION  = "RSA/ECB/PKCS1Padding";

    /**
     * Alias of the key from this instance's latest generateKey call; the next call deletes that
     * key first. The field lives only in this object, so a new PkiKeyManager starts again from the
     * default.
     */
    private String             reducedKeyAlias        = "REDUCED_PUBLIC_KEY_KEYSTORE";

    public PkiKeyManager(Context context) {
        this.context = context;
    }

	/*
     * PRIVATE
	 */

    @SuppressLint("NewApi")
    private boolean hasKey(String alias) {
        // Any exception, including a keystore that fails to load, counts as the key being absent.
        try {
            if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT) {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore has to be loaded, with a null parameter, before its aliases can
                // be queried.
                ks.load(null);
                return ks.containsAlias(alias);
            } else {
                // Without the AndroidKeyStore the only key is the in-memory pair that generateKey
                // stored in the singleton.
                PkiKeyPair keyPair = MobileSign.getInstance().getPKIKeyPair();
                if (keyPair != null && keyPair.containsAlias(alias))
                    return true;
            }
        } catch (Exception e) {}

        return false;
    }

    /*
     * PUBLIC
     */

    @SuppressLint("NewApi")
    public Bundle signSha256(String keystoreSerialNumber, byte[] connTime) {

        // Signs connTime with SHA256withRSA, then checks the signature against the matching public
        // key and returns it only if that check passes. Every outcome, including any exception, is
        // reported through resultCode and resultMsg.
        Bundle bundle = new Bundle();

        String alias = PkiUtils.reducedAlias(keystoreSerialNumber);

        try {

            if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT) {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                PrivateKey privateKey = null;
                // getEntry gives null for an unknown alias, so the instanceof test below sends
                // both a missing key and an entry of another type to the not-exist code.
                KeyStore.Entry ksEntry = ks.getEntry(alias, null);
                if (ksEntry instanceof KeyStore.PrivateKeyEntry) {

                    privateKey = ((KeyStore.PrivateKeyEntry) ksEntry).getPrivateKey();

                    Signature sign = Signature.getInstance(SIGN_ALGORITHM);
                    sign.initSign(privateKey);

                    sign.update(connTime);
                    byte[] signData = sign.sign();

                    // initVerify resets the Signature object, so connTime has to be fed in again
                    // before verify.
                    sign.initVerify(((KeyStore.PrivateKeyEntry) ksEntry).getCertificate().getPublicKey());
                    sign.update(connTime);

                    if (sign.verify(signData)) {
                        bundle.putString("signature", ByteUtils.BytesToHexString(signData));

                        MobileSignError errorInfo = MobileSignError.COMMON_SUCCESS;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    } else {
                        MobileSignError errorInfo = MobileSignError.SIGN_PKI_FAIL_GENERAL;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    }

                } else {
                    MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                    bundle.putString("resultCode", errorInfo.getCode());
                    bundle.putString("resultMsg", errorInfo.getMsg());
                }
            } else {
                PkiKeyPair keyPair = MobileSign.getInstance().getPKIKeyPair();
                // The in-memory pair holds only the alias of the last generateKey call, so any
                // other serial reads as not issued.
                if (keyPair != null && keyPair.containsAlias(alias)) {
                    PrivateKey privateKey = keyPair.getPrivateKey(alias);
                    PublicKey publicKey = keyPair.getPublicKey(alias);

                    // A missing half of the pair counts as no issued key, not as a signing
                    // failure.
                    if (privateKey != null && publicKey != null) {

                        Signature sign = Signature.getInstance(SIGN_ALGORITHM);
                        sign.initSign(privateKey);

                        sign.update(connTime);
                        byte[] signData = sign.sign();

                        sign.initVerify(publicKey);
                        sign.update(connTime);

                        if (sign.verify(signData)) {
                            bundle.putString("signature", ByteUtils.BytesToHexString(signData));

                            MobileSignError errorInfo = MobileSignError.COMMON_SUCCESS;
                            bundle.putString("resultCode", errorInfo.getCode());
                            bundle.putString("resultMsg", errorInfo.getMsg());
                        } else {
                            MobileSignError errorInfo = MobileSignError.SIGN_PKI_FAIL_GENERAL;
                            bundle.putString("resultCode", errorInfo.getCode());
                            bundle.putString("resultMsg", errorInfo.getMsg());
                        }

                    } else {
                        MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    }

                } else {
                    MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                    bundle.putString("resultCode", errorInfo.getCode());
                    bundle.putString("resultMsg", errorInfo.getMsg());
                }
            }

        } catch (Exception e) {
            // Failures in keystore loading, signing or verifying all map to SIGN_PKI_FAIL_GENERAL,
            // never to the not-exist code.
            MobileSignError errorInfo = MobileSignError.SIGN_PKI_FAIL_GENERAL;
            bundle.putString("resultCode", errorInfo.getCode());
            bundle.putString("resultMsg", errorInfo.getMsg());
        }

        return bundle;
    }

    /**
     * Replaces both the key for this serial and the key from this instance's previous call with a
     * fresh RSA pair, and returns "SUCCESS", "FAIL_KEYSTORE_EXCEPTION" or "FAIL_EXCEPTION". On
     * every API level the new pair is also wrapped in a PkiKeyPair and stored in the MobileSign
     * singleton, which the pre-18 paths of the other methods read.
     */
    @SuppressLint("NewApi")
    public String generateKey(String keystoreSerialNumber) {

        String alias = PkiUtils.reducedAlias(keystoreSerialNumber);

        // Removes the key made for the previous serial, so switching serial numbers does not leave
        // the old key behind.
        if (hasKey(reducedKeyAlias)) {
            deleteKey(reducedKeyAlias);
            if (ATLog.Debug()) {
                ATLog.d(TAG, "Delete Previous KeyStore! Previous Serial Number:"+reducedKeyAlias);
            }
        }

        // Regenerating for the same serial starts from an empty alias, so the old pair is
        // discarded rather than kept.
        if (hasKey(alias)) {
            deleteKey(alias);
            if (ATLog.Debug()) {
                ATLog.d(TAG, "Delete Previous KeyStore with the same serial number!");
            }

        }

        // The field changes before generation runs, so even if generation fails, the next call
        // deletes under this alias.
        reducedKeyAlias = alias; //update current alias

        KeyPairGenerator kpg;
        AlgorithmParameterSpec spec;

        try {
            // Self-signed certificate valid for 30 years
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // A key made now gets a certificate that runs from now until the same calendar moment
            // 30 years later.
            end.add(Calendar.YEAR, 30);

            if (android.os.Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {

                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM, "AndroidKeyStore");

                // API 23 and up. DIGEST_NONE is needed by signDigest's NONEwithRSA and
                // DIGEST_SHA256 by signSha256, and PKCS#1 signature padding serves both. With no
                // user authentication required, the key can be used without the user unlocking the
                // device first.
                spec = new KeyGenParameterSpec.Builder(alias,
                                                                 KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                                                                         | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setCertificateSubject(new X500Principal("CN="
                                                                         + alias))
                        .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
                        .setCertificateSerialNumber((BigInteger.ONE)).setCertificateNotBefore(start.getTime())
                        .setCertificateNotAfter(end.getTime()).setUserAuthenticationRequired(false)
                        .setRandomizedEncryptionRequired(false)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1).build();

                kpg.initialize(spec);

            } else if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT) {

                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM, "AndroidKeyStore");

                // API 18 to 22 take the older spec, which needs the Context and has no purpose or
                // digest limits to set.
                spec = new KeyPairGeneratorSpec.Builder(context).setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime())
                        .build();

                kpg.initialize(spec);

            } else {

                // Below API 18 the 2048-bit pair is made in memory, and the singleton is the only
                // place that holds it.
                kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM);

                kpg.initialize(2048);

            }

            KeyPair keyPair = kpg.generateKeyPair();

            if (keyPair != null) {

                PkiKeyPair pkiKeyPair = new PkiKeyPair(keyPair, alias);
                MobileSign.getInstance().setPKIKeyPair(pkiKeyPair);

                return "SUCCESS";
            } else {
                return "FAIL_KEYSTORE_EXCEPTION";
            }

        } catch (KeyStoreException e) {
            // Keystore errors get their own status string; every other failure gives
            // "FAIL_EXCEPTION".
            return "FAIL_KEYSTORE_EXCEPTION";
        } catch (Exception e) {
            return "FAIL_EXCEPTION";
        }
    }

    /**
     * Returns the public key as hex of the DER SEQUENCE from PkiUtils.encodePublicKey, under
     * "publicKey", which holds the modulus as well as the exponent despite the local variable's
     * name. Every failure maps to GET_INFO_NOT_EXIST_ISSUED_PKI_DATA.
     */
    @SuppressLint("NewApi")
    public Bundle getPublicKeyInfo(String keystoreSerialNumber) {

        PublicKey publicKey;
        Bundle bundle = new Bundle();

        String alias = PkiUtils.reducedAlias(keystoreSerialNumber);

        try {

            if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT) {
                java.security.KeyStore ks = java.security.KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                KeyStore.Entry ksEntry = null;

                ksEntry = ks.getEntry(alias, null);
                // After this the instanceof test fails, so the not-exist code set here is what the
                // caller gets. An entry that exists but is not a private-key entry leaves the
                // bundle with no resultCode at all.
                if (ksEntry == null) {
                    MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                    bundle.putString("resultCode", errorInfo.getCode());
                    bundle.putString("resultMsg", errorInfo.getMsg());
                }

                if (ksEntry instanceof KeyStore.PrivateKeyEntry) {

                    publicKey = ((KeyStore.PrivateKeyEntry) ksEntry).getCertificate().getPublicKey();

                    if (publicKey != null) {
                        // A key that is not RSA makes this cast throw ClassCastException, which
                        // the outer catch turns into the not-exist code.
                        String publicExponent = ByteUtils.BytesToHexString(PkiUtils
                                                                                   .encodePublicKey((RSAPublicKey) publicKey));
                        if (publicExponent == null || publicExponent.isEmpty()) {
                            MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                            bundle.putString("resultCode", errorInfo.getCode());
                            bundle.putString("resultMsg", errorInfo.getMsg());
                        } else {
                            bundle.putString("publicKey", publicExponent);

                            MobileSignError errorInfo = MobileSignError.COMMON_SUCCESS;
                            bundle.putString("resultCode", errorInfo.getCode());
                            bundle.putString("resultMsg", errorInfo.getMsg());
                        }
                    } else {
                        MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    }
                }
            } else {
                PkiKeyPair pkiKeyPair = MobileSign.getInstance().getPKIKeyPair();
                if (pkiKeyPair != null && pkiKeyPair.containsAlias(alias)) {

                    publicKey = pkiKeyPair.getPublicKey(alias);

                    if (publicKey == null) {
                        // Throwing sends control to the shared catch, which sets the not-exist
                        // code.
                        throw new KeyStoreException();
                    }

                    String publicExponent = ByteUtils.BytesToHexString(PkiUtils
                                                                                       .encodePublicKey((RSAPublicKey) publicKey));

                    if (publicExponent == null || publicExponent.isEmpty()) {
                        MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    } else {
                        bundle.putString("publicKey", publicExponent);

                        MobileSignError errorInfo = MobileSignError.COMMON_SUCCESS;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    }
                } else {
                    throw new KeyStoreException();
                }
            }

        } catch (Exception e) {
            MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
            bundle.putString("resultCode", errorInfo.getCode());
            bundle.putString("resultMsg", errorInfo.getMsg());
        }

        return bundle;
    }

    /**
     * Signs a precomputed digest by placing the fixed DigestInfo header in front of dataForSign
     * and signing both with NONEwithRSA. When dataForSign is the 32-byte SHA-256 of a message, the
     * result is the PKCS#1 v1.5 signature that SHA256withRSA would give for that message.
     */
    @SuppressLint("NewApi")
    public Bundle signDigest(String keystoreSerialNumber, byte[] dataForSign) {

        Bundle bundle = new Bundle();

        String alias = PkiUtils.reducedAlias(keystoreSerialNumber);

        try {
            if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT) {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                PrivateKey privateKey = null;
                KeyStore.Entry entry = ks.getEntry(alias, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {

                    privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();

                    Signature sign = Signature.getInstance(NONE_SIGN_ALGORITHM);
                    sign.initSign(privateKey);
                    // The header has to go in before the hash, because NONEwithRSA pads and signs
                    // exactly the bytes it receives, in order.
                    sign.update(ByteUtils.HexStringToBytes(DIGEST_INFO_PREFIX_HEX));

                    sign.update(dataForSign);
                    byte[] signData = sign.sign();

                    sign.initVerify(((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey());
                    sign.update(ByteUtils.HexStringToBytes(DIGEST_INFO_PREFIX_HEX));
                    sign.update(dataForSign);

                    // The signature is returned only when it verifies against the public key
                    if (sign.verify(signData)) {
                        bundle.putString("signature", ByteUtils.BytesToHexString(signData));

                        MobileSignError errorInfo = MobileSignError.COMMON_SUCCESS;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    } else {
                        MobileSignError errorInfo = MobileSignError.SIGN_PKI_FAIL_GENERAL;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    }

                } else {
                    MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                    bundle.putString("resultCode", errorInfo.getCode());
                    bundle.putString("resultMsg", errorInfo.getMsg());
                }
            } else {
                // Unlike the keystore path, this path returns the signature without verifying it
                // first.
                PkiKeyPair keyPair = MobileSign.getInstance().getPKIKeyPair();
                if (keyPair != null && keyPair.containsAlias(alias)) {
                    PrivateKey privateKey = keyPair.getPrivateKey(alias);
                    PublicKey publicKey = keyPair.getPublicKey(alias);

                    if (privateKey != null && publicKey != null) {
                        byte[] signData;
                        try {
                            Signature sign = Signature.getInstance(NONE_SIGN_ALGORITHM);
                            sign.initSign(privateKey);
                            sign.update(ByteUtils.HexStringToBytes(DIGEST_INFO_PREFIX_HEX));
                            sign.update(dataForSign);

                            signData = sign.sign();

                        } catch (NoSuchAlgorithmException e) {
                            // Fall back to raw PKCS#1 encryption of DigestInfo || hash
                            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
                            // 1 is Cipher.ENCRYPT_MODE. Encrypting with the private key under
                            // PKCS#1 padding gives the signature block directly.
                            cipher.init(1, privateKey);

                            // 19 is the byte length of the 38-hex-digit header. For a 32-byte hash
                            // the buffer holds 51 bytes and is filled exactly, so array() returns
                            // just the header followed by the hash.
                            ByteBuffer buffer = ByteBuffer.allocate(19 + dataForSign.length);
                            buffer.put(ByteUtils.HexStringToBytes(DIGEST_INFO_PREFIX_HEX));
                            buffer.put(dataForSign);
                            signData = cipher.doFinal(buffer.array());
                        }

                        bundle.putString("signature", ByteUtils.BytesToHexString(signData));

                        MobileSignError errorInfo = MobileSignError.COMMON_SUCCESS;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    } else {
                        MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                        bundle.putString("resultCode", errorInfo.getCode());
                        bundle.putString("resultMsg", errorInfo.getMsg());
                    }

                } else {
                    MobileSignError errorInfo = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA;
                    bundle.putString("resultCode", errorInfo.getCode());
                    bundle.putString("resultMsg", errorInfo.getMsg());
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the Cipher fallback, reports
            // SIGN_PKI_FAIL_GENERAL.
            MobileSignError errorInfo = MobileSignError.SIGN_PKI_FAIL_GENERAL;
            bundle.putString("resultCode", errorInfo.getCode());
            bundle.putString("resultMsg", errorInfo.getMsg());
        }

        return bundle;
    }

    /**
     * Returns the public key for the serial, or null when no key exists or any exception occurs;
     * the two cases look the same to the caller.
     */
    @TargetApi(18)
    public PublicKey getPublicKey(String keystoreSerialNumber) {
        String alias = PkiUtils.reducedAlias(keystoreSerialNumber);

        try {
            if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= android.os.Build.VERSION.SDK_INT) {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                KeyStore.Entry entry = ks.getEntry(alias, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    return ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                }
            } else {
                PkiKeyPair pkiKeyPair = MobileSign.getInstance().getPKIKeyPair();
                if (pkiKeyPair != null && pkiKeyPair.containsAlias(alias))
                    return pkiKeyPair.getPublicKey(alias);
            }

        } catch (Exception e) {}

        return null;
    }

    /**
     * Accepts a serial number and applies the same alias mapping as the other methods.
     */
    public boolean containsKey(String keystoreSerialNumber) {
        return hasKey(PkiUtils.reducedAlias(keystoreSerialNumber));
    }

    /**
     * Returns "SUCCESS", "FAIL_KEY_NOT_EXIST", "FAIL_KEYSTORE_EXCEPTION" or "FAIL_EXCEPTION". An
     * alias that already contains "_r" passes through reducedAlias unchanged, so generateKey can
     * pass stored aliases here directly.
     */
    @SuppressLint("NewApi")
    public String deleteKey(String keystoreSerialNumber) {

        try {
            String alias = PkiUtils.reducedAlias(keystoreSerialNumber);

            // 18 is JELLY_BEAN_MR2, the same cutoff the other methods use.
            if (18 <= android.os.Build.VERSION.SDK_INT) {

                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                // Existence has to be read before deleteEntry, because afterwards containsAlias
                // would always report false.
                boolean exist = ks.containsAlias(alias);
                ks.deleteEntry(alias);

                if (!exist) {
                    return "FAIL_KEY_NOT_EXIST";
                }

                return "SUCCESS";
            } else {
                PkiKeyPair keyPair = MobileSign.getInstance().getPKIKeyPair();

                if (keyPair == null) {
                    return "FAIL_KEY_NOT_EXIST";
                }

                // A successful remove clears the whole in-memory pair from the singleton, so later
                // lookups see null.
                if (keyPair.removeAlias(alias)) {
                    MobileSign.getInstance().setPKIKeyPair(null);
                } else {
                    return "FAIL_KEY_NOT_EXIST";
                }
            }
        } catch (KeyStoreException e) {
            return "FAIL_KEYSTORE_EXCEPTION";
        } catch (Exception e) {
            return "FAIL_EXCEPTION";
        }

        return "SUCCESS";
    }

}
