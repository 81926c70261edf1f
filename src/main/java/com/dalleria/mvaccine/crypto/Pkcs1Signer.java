/*
 * Signs a message through native KSNative routines. Each signing method appends a decoded suffix
 * to hashAlgorithm, converts that to bytes with CertUtil.toBytes, passes them and the message to
 * CipherEnvelope.parseEncrypted, and sends the getPublicKey bytes of that result to a native call
 * chosen by keyFromAsn. The native call writes into a 512-byte buffer, and the first
 * signatureLength bytes are returned. signAsString runs signWithHash and returns the Base64Codec
 * output as a String.
 */
package com.dalleria.mvaccine.crypto;

public final class Pkcs1Signer {
    public static byte[] signWithHash(byte[] privateKey, String hashAlgorithm, byte[] message, int signatureLength, boolean keyFromAsn) throws Exception {
        byte[] algorithmOid = CertUtil.toBytes(new StringBuilder().insert(0, hashAlgorithm).append(BigIntKeyParser.decodeString("")).toString());
        byte[] messageHash = new CipherEnvelope().parseEncrypted(algorithmOid, message).getPublicKey();
        // Fixed 512-byte output buffer; signatureLength is given to the native call and then used
        // for the copy, so a value above 512 makes arraycopy throw.
        byte[] signatureBuffer = new byte[512];

        // keyFromAsn chooses between the two native entry points; both receive the same buffer,
        // key, digest bytes and lengths.
        int result = keyFromAsn
                ? KSNative.nativePkcs1SignWithHash(signatureBuffer, privateKey, privateKey.length, messageHash, messageHash.length, signatureLength)
                : KSNative.nativePkcs1Sign(signatureBuffer, privateKey, privateKey.length, messageHash, messageHash.length, signatureLength);

        // A negative native result becomes an Exception whose message ends with that code; zero or
        // a positive result counts as success.
        if (result < 0)
            throw new Exception(new StringBuilder().insert(0, ErrorMessageStrings.unscrambleString("")).append(result).toString());

        Log.debug(BigIntKeyParser.decodeString(""));

        byte[] signature = new byte[signatureLength];
        System.arraycopy(signatureBuffer, 0, signature, 0, signatureLength);
        return signature;
    }

    /**
     * Follows the same steps as signWithHash, but with a different suffix source, the native calls
     * named Other, and no debug log.
     */
    public static byte[] signOther(byte[] privateKey, String hashAlgorithm, byte[] message, int signatureLength, boolean keyFromAsn) throws Exception {
        byte[] algorithmOid = CertUtil.toBytes(new StringBuilder().insert(0, hashAlgorithm).append(ErrorMessageStrings.unscrambleString("")).toString());
        byte[] messageHash = new CipherEnvelope().parseEncrypted(algorithmOid, message).getPublicKey();
        byte[] signatureBuffer = new byte[512];

        int result = keyFromAsn
                ? KSNative.nativePkcs1SignOtherWithHash(signatureBuffer, privateKey, privateKey.length, messageHash, messageHash.length, signatureLength)
                : KSNative.nativePkcs1SignOther(signatureBuffer, privateKey, privateKey.length, messageHash, messageHash.length, signatureLength);

        if (result < 0)
            throw new Exception(new StringBuilder().insert(0, BigIntKeyParser.decodeString("")).append(result).toString());

        byte[] signature = new byte[signatureLength];
        System.arraycopy(signatureBuffer, 0, signature, 0, signatureLength);
        return signature;
    }

    /** Signs and returns the signature converted by {@link Base64Codec} as a string. */
    public static String signAsString(byte[] privateKey, String hashAlgorithm, byte[] message, int signatureLength, boolean keyFromAsn) throws Exception {
        byte[] signature = Base64Codec.encode(signWithHash(privateKey, hashAlgorithm, message, signatureLength, keyFromAsn));
        return new String(signature);
    }
}
