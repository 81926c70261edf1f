// Stand-in for the government PKI (GPKI) API library: a public key.
package com.gpki.gpkiapi.crypto;

public class PublicKey {
    private final java.security.PublicKey key;

    public PublicKey(java.security.PublicKey key) {
        this.key = key;
    }

    java.security.PublicKey jce() {
        return key;
    }
}
