package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

import zenvetia.core.crypto.pkcs.PKCS8EncryptedPrivateKey;

/**
 * A private key kept as a password-encrypted PKCS#8 EncryptedPrivateKeyInfo (the accredited-PKI
 * signPri.key form); it is opened with the password when made, so a wrong password fails here.
 */
public class NPKIPrivateKey implements SGPrivateKey {
    private final byte[] encoded;
    private final int useType;
    private final String password;
    private final PrivateKey privateKey;
    private final byte[] random;

    public NPKIPrivateKey(byte[] encoded, int useType, String password) throws SGCryptoException {
        this.encoded = encoded;
        this.useType = useType;
        this.password = password;
        try {
            PKCS8EncryptedPrivateKey epk = new PKCS8EncryptedPrivateKey(encoded);
            epk.decrypt(password);
            this.privateKey = epk.getPrivateKey();
            this.random = epk.getRandom();
        } catch (Exception e) {
            throw new SGCryptoException("sg.common.invalidKey", e);
        }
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
        return privateKey;
    }

    @Override
    public byte[] getRandom() {
        return random;
    }

    @Override
    public int getUseType() {
        return useType;
    }

    @Override
    public String getKeyType() {
        return "NPKI";
    }
}
