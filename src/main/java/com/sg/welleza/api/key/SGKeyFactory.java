package com.sg.welleza.api.key;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

/**
 * Opens password-encrypted private keys.
 */
public class SGKeyFactory {
    private static final SGKeyFactory instance = new SGKeyFactory();

    public static SGKeyFactory getInstance() {
        return instance;
    }

    /** useType: 0 signing, 1 key management. */
    public SGPrivateKey generatePrivate(int useType, byte[] encrypted, String password) throws SGCryptoException {
        return new NPKIPrivateKey(encrypted, useType, password);
    }

    public SGPrivateKey generatePrivate(byte[] encrypted, String password) throws SGCryptoException {
        return generatePrivate(0, encrypted, password);
    }
}
