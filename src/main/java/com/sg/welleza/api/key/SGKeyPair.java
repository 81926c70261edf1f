package com.sg.welleza.api.key;

import java.security.PublicKey;

/**
 * A public key with the SGPrivateKey that belongs to it.
 */
public class SGKeyPair {
    private final PublicKey publicKey;
    private final SGPrivateKey privateKey;

    public SGKeyPair(PublicKey publicKey, SGPrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public PublicKey getPublic() {
        return publicKey;
    }

    public SGPrivateKey getPrivate() {
        return privateKey;
    }
}
