package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.RsaCipherSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import lombok.SneakyThrows;

/**
 * RSA encryption/decryption with NPKI, EPKI and RAW keys: the "ZenveTia_advance" provider when it
 * has the algorithm, else the default provider.
 */
public class NPKIRsaCipher extends RsaCipherSPI {
    protected Cipher cipher;
    protected String algorithm = "RSA";

    public NPKIRsaCipher(String algorithm) {
        this.algorithm = algorithm;
    }

    Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(algorithm, "ZenveTia_advance");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            return Cipher.getInstance(algorithm);
        }
    }

    @Override
    @SneakyThrows
    public byte[] engineDoFinal(byte[] input, int offset, int inputLen) {
        if (cipher == null)
            throw new SGCryptoException("sg.cipher.moduleInitFail");
        try {
            return cipher.doFinal(input, offset, inputLen);
        } catch (javax.crypto.IllegalBlockSizeException e) {
            throw new SGCryptoException("sg.cipher.wrongBlockSize", e);
        } catch (javax.crypto.BadPaddingException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        }
    }

    @Override
    public byte[] engineUpdate(byte[] input, int offset, int inputLen) throws SGCryptoException {
        if (cipher == null)
            throw new SGCryptoException("sg.cipher.moduleInitFail");
        return cipher.update(input, offset, inputLen);
    }

    @Override
    @SneakyThrows
    public void engineInit(SGCertificate cert) {
        engineInit(cert.getX509Certificate().getPublicKey());
    }

    @Override
    public void engineInit(PublicKey key) throws SGCryptoException {
        try {
            cipher = getCipher();
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (java.security.InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidPublicKey", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.encryptInitFail", e);
        }
    }

    @Override
    public void engineInit(SGPrivateKey key) throws SGCryptoException {
        engineInit(Cipher.DECRYPT_MODE, key);
    }

    @Override
    public void engineInit(int opmode, SGPrivateKey key) throws SGCryptoException {
        try {
            cipher = getCipher();
            cipher.init(opmode == Cipher.ENCRYPT_MODE ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key.getPrivateKey());
        } catch (java.security.InvalidKeyException e) {
            throw new SGCryptoException("sg.cipher.invalidPrivateKey", e);
        } catch (Exception e) {
            throw new SGCryptoException("sg.cipher.decryptInitFail", e);
        }
    }
}
