package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;

/**
 * A bare public key (SubjectPublicKeyInfo) standing where a certificate is expected; it has no
 * names, serial or validity.
 */
public class RAWCertificate implements SGCertificate {
    private final byte[] encoded;
    private final String keyAlgorithm;

    public RAWCertificate(byte[] encoded) throws SGCertificateException {
        this.encoded = encoded;
        this.keyAlgorithm = algorithmOf(encoded);
    }

    /** The key algorithm whose KeyFactory reads the SubjectPublicKeyInfo. */
    static String algorithmOf(byte[] encoded) throws SGCertificateException {
        for (String algorithm : new String[] {"RSA", "EC"}) {
            try {
                KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
                return algorithm;
            } catch (Exception e) {
                // try the next algorithm
            }
        }
        throw new SGCertificateException("sg.common.invalidKeySpec");
    }

    public PublicKey getPublicKey() throws SGException {
        try {
            return KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new SGCertificateException("sg.common.invalidKeySpec", e);
        }
    }

    @Override
    public String getType() {
        return "RAW";
    }

    @Override
    public X509Certificate getX509Certificate() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return encoded;
    }

    @Override
    public String getSubjectDN() {
        return null;
    }

    @Override
    public String getIssuerDN() {
        return null;
    }

    @Override
    public String getSerialNumber() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getSigAlgName() {
        return null;
    }

    @Override
    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    @Override
    public String getStartDate() {
        return null;
    }

    @Override
    public String getEndDate() {
        return null;
    }

    @Override
    public Extension getExtension() {
        return () -> null;
    }
}
