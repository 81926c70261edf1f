package com.sg.welleza.api.key.impl;

import com.gpki.gpkiapi.pkcs.Pkcs5;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * A government-PKI private key: password-encrypted PKCS#8, opened through the GPKI module.
 */
public class GPKIPrivateKey implements SGPrivateKey {
    private final byte[] encoded;
    private final int useType;
    private final String password;
    private final com.gpki.gpkiapi.crypto.PrivateKey gpkiKey;

    public GPKIPrivateKey(byte[] encoded, int useType, String password) throws SGCryptoException {
        this.encoded = encoded;
        this.useType = useType;
        this.password = password;
        try {
            this.gpkiKey = new Pkcs5().decrypt(encoded, password);
        } catch (Exception e) {
            throw new SGCryptoException("sg.common.invalidKey", e);
        }
    }

    public com.gpki.gpkiapi.crypto.PrivateKey getGPkiPrivateKey() {
        return gpkiKey;
    }

    @Override
    public byte[] getEncoded() {
        return encoded;
    }

    @Override
    public boolean getIsEncPassword() {
        return true;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public PrivateKey getPrivateKey() {
        return gpkiKey.getPrivateKey();
    }

    @Override
    public byte[] getRandom() {
        return null;
    }

    @Override
    public int getUseType() {
        return useType;
    }

    @Override
    public String getKeyType() {
        return "GPKI";
    }
}
