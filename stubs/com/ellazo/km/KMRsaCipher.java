// Stand-in for the key manager's RSA cipher: encrypts with a public key (or a certificate's) and decrypts with the private key, through the platform's RSA cipher.
package com.ellazo.km;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

public class KMRsaCipher {
    private final Cipher cipher;

    public KMRsaCipher(String algorithm) {
        try {
            cipher = Cipher.getInstance(algorithm.startsWith("RSA-OAEP") ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }

    /** A java.security.cert.Certificate, or an object with a getPublicKey() method. */
    public void init(Object certificate) {
        try {
            PublicKey key = certificate instanceof Certificate ? ((Certificate) certificate).getPublicKey()
                    : (PublicKey) certificate.getClass().getMethod("getPublicKey").invoke(certificate);
            init(key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no public key in " + certificate, e);
        }
    }

    public void init(PublicKey key) {
        init(Cipher.ENCRYPT_MODE, key);
    }

    public void init(PrivateKey key) {
        init(Cipher.DECRYPT_MODE, key);
    }

    public void init(int opmode, Key key) {
        try {
            cipher.init(opmode, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] update(byte[] input, int offset, int length) {
        byte[] out = cipher.update(input, offset, length);
        return out == null ? new byte[0] : out;
    }

    public byte[] doFinal(byte[] input, int offset, int length) {
        try {
            return cipher.doFinal(input, offset, length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
