// Stand-in for the government PKI (GPKI) API library: a decrypted private key (PKCS#8).
package com.gpki.gpkiapi.crypto;

public class PrivateKey {
    private final java.security.PrivateKey key;

    public PrivateKey(java.security.PrivateKey key) {
        this.key = key;
    }

    /** The PKCS#8 PrivateKeyInfo. */
    public byte[] getKey() {
        return key.getEncoded();
    }

    public String getKeyAlg() {
        return key.getAlgorithm();
    }

    public java.security.PrivateKey getPrivateKey() {
        return key;
    }
}
