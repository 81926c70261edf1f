package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest by the toolkit's algorithm names ("SHA1", "SHA256", "SHA-256", ...).
 */
public class SGMessageDigest {
    private final MessageDigest md;

    public SGMessageDigest(String algorithm) throws SGCryptoException {
        try {
            md = MessageDigest.getInstance(jcaName(algorithm));
        } catch (NoSuchAlgorithmException e) {
            throw new SGCryptoException("sg.common.noSuchAlgorithm", e);
        }
    }

    static String jcaName(String algorithm) {
        String a = algorithm.toUpperCase();
        if (a.startsWith("SHA") && !a.startsWith("SHA-") && a.length() > 3) {
            return a.equals("SHA1") ? "SHA-1" : "SHA-" + a.substring(3);
        }
        return algorithm;
    }

    public void update(byte[] data) {
        md.update(data);
    }

    public void update(byte[] data, int offset, int length) {
        md.update(data, offset, length);
    }

    public byte[] digest() {
        return md.digest();
    }

    public byte[] digest(byte[] data) {
        return md.digest(data);
    }
}
