// Stand-in for the key manager's signer: signs with the given private key through the platform's Signature.
package com.ellazo.km;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

public class KMSigner {
    private final String algorithm;
    private Signature signature;
    private PrivateKey key;

    public KMSigner(String algorithm) {
        this.algorithm = algorithm;
    }

    public void init(PrivateKey key) {
        try {
            this.key = key;
            signature = Signature.getInstance(algorithm);
            signature.initSign(key);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The certificate names the same key; signing needs only the key. */
    public void init(PrivateKey key, Object certificate) {
        init(key);
    }

    public void update(byte[] data) {
        update(data, 0, data.length);
    }

    public void update(byte[] data, int offset, int length) {
        try {
            signature.update(data, offset, length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] sign() {
        try {
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void reset() {
        if (key != null) {
            init(key);
        }
    }

    public void doFinal() {
        signature = null;
        key = null;
    }
}
