package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

/**
 * A private key held by a JCE provider (by name), used through that provider.
 */
public class JCEWrapperPrivateKey implements SGPrivateKey {
    private final int useType;
    private final PrivateKey privateKey;
    private final String providerName;

    public JCEWrapperPrivateKey(int useType, PrivateKey privateKey, String providerName) {
        this.useType = useType;
        this.privateKey = privateKey;
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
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
        return "JCE";
    }
}
