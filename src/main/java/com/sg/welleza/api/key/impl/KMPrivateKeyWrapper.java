package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * A private key kept by the key-manager module, which signs and deciphers with it.
 */
public class KMPrivateKeyWrapper implements SGPrivateKey {
    private final int useType;
    private final PrivateKey privateKey;

    public KMPrivateKeyWrapper(int useType, PrivateKey privateKey) {
        this.useType = useType;
        this.privateKey = privateKey;
    }

    public PrivateKey getKMPrivateKey() {
        return privateKey;
    }

    @Override
    public byte[] getEncoded() {
        return privateKey.getEncoded();
    }

    @Override
    public boolean getIsEncPassword() {
        return false;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public PrivateKey getPrivateKey() {
        return privateKey;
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
        return "KM";
    }
}
