package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PublicKey;

/**
 * The RSA cipher modules SGRsaCipher chooses by key type.
 */
public abstract class RsaCipherSPI {

    public abstract byte[] engineDoFinal(byte[] input, int offset, int inputLen);

    public abstract byte[] engineUpdate(byte[] input, int offset, int inputLen) throws SGCryptoException;

    public abstract void engineInit(SGCertificate cert);

    public abstract void engineInit(PublicKey key) throws SGCryptoException;

    public abstract void engineInit(SGPrivateKey key) throws SGCryptoException;

    public abstract void engineInit(int opmode, SGPrivateKey key) throws SGCryptoException;
}
