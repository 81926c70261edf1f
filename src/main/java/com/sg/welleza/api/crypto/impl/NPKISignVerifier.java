package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.crypto.SignVerifierSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;

import lombok.SneakyThrows;

/**
 * Verifies signatures made by NPKI, EPKI and HSM keys, with the certificate's public key.
 */
public class NPKISignVerifier extends SignVerifierSPI {
    protected Signature verifier = null;
    protected String algorithm = "SHA1withRSA";

    public NPKISignVerifier(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void engineInit(PublicKey pbKey) throws SGException {
        try {
            try {
                verifier = Signature.getInstance(algorithm, "ZenveTia_advance");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                verifier = Signature.getInstance(algorithm);
            }
            verifier.initVerify(pbKey);
        } catch (java.security.InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidKey", e);
        } catch (NoSuchAlgorithmException e) {
            throw new SGCryptoException("sg.common.noSuchAlgorithm", e);
        }
    }

    @Override
    @SneakyThrows
    public void engineInit(SGCertificate cert) {
        engineInit(cert.getX509Certificate().getPublicKey());
    }

    @Override
    public void engineReset() {
        verifier = null;
    }

    @Override
    @SneakyThrows
    public boolean engineVerify(byte[] signedData) {
        try {
            return verifier.verify(signedData);
        } catch (java.security.SignatureException e) {
            throw new SGCryptoException("sg.verifier.failVerify", e);
        }
    }

    @Override
    @SneakyThrows
    public void engineUpdate(byte[] plainData) {
        engineUpdate(plainData, 0, plainData.length);
    }

    @Override
    public void engineUpdate(byte[] plainData, int offset, int length) throws SGException {
        try {
            verifier.update(plainData, offset, length);
        } catch (java.security.SignatureException e) {
            throw new SGCryptoException("sg.verifier.failUpdate", e);
        }
    }
}
