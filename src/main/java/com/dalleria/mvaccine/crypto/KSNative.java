/*
 * Loads a native library when the class is first used and declares native entry points whose
 * implementations live in that library. verifySignature is the only Java wrapper. It picks a
 * hash-algorithm code from the certificate label, passes each array together with its length to
 * nativePkcs1Verify, and turns a negative native result into an exception.
 */
package com.dalleria.mvaccine.crypto;

public final class KSNative {

    static {
        // Runs once, at class initialization. If the library cannot be loaded, the class fails to
        // initialize and none of its methods can be called.
        System.loadLibrary(ChannelIO.decodeString(""));
    }



    public static int verifySignature(byte[] hashData, byte[] signature, byte[] certData) throws Exception {
        // Parse certificate algorithm
        CertificateInfo cert = new CertificateInfo(certData);
        // Stays 0 unless the label matches one of two strings, which give 8 or 9. The code is
        // passed to the native call unchanged.
        int hashAlg = 0;
        if (cert.label.equals("")) {
            hashAlg = 8;
        } else if (cert.label.equals("")) {
            hashAlg = 9;
        }

        // Each array is passed with its full length, so callers must size the arrays exactly to
        // their contents.
        int result = KSNative.nativePkcs1Verify(hashData, hashData.length,
                certData, certData.length,
                signature, signature.length, hashAlg);
        Log.debug(ChannelIO.decodeString("") + result);
        // A negative native result becomes an exception. Zero or a positive result is returned to
        // the caller.
        if (result < 0) {
            throw new Exception(BigIntArithmetic.decodeString(""));
        }
        return result;
    }



    // native functions
    static native int nativePkcs1Sign(byte[] hashData, byte[] signature, int sigLen,
                               byte[] p, int pLen, int hashAlg);
    static native int nativePkcs1SignOther(byte[] hashData, byte[] signature, int sigLen,
                                    byte[] p, int pLen, int hashAlg);
    /**
     * Lengths are passed separately from the arrays, so the native side reads only the first
     * hashLen, pLen and signLen bytes.
     */
    static native int nativePkcs1Verify(byte[] hashData, int hashLen,
                                 byte[] p, int pLen, byte[] signData, int signLen, int hashAlg);



    static native int nativePkcs1SignWithHash(byte[] hashdData, byte[] signature, int len,
                               byte[] modulus, int modLen, int salt);
    static native int nativePkcs1SignOtherWithHash(byte[] hashdData, byte[] signature, int len,
                                    byte[] modulus, int modLen, int salt);
    static native int nativeEmeEncrypt(byte[] data, byte[] encryptedData, int len,
                                byte[] modulus, int modLen);
    static native int nativeGetDHK(byte[] dhK, byte[] dhPubKey);
    static native int nativeGetDHPubKey(byte[] dhPubKey);
    static native int nativePbeDecode(byte[] pbeFile, byte[] password, int passwordLen,
                               byte[] decodedPbeFile, int decodedPbeFileLen);
}
