package com.sg.welleza.api.key.impl;

import com.gpki.gpkiapi.crypto.PublicKey;
import com.sg.welleza.api.exception.SGCertificateException;

/**
 * An X.509 certificate of the government PKI; its key works through the GPKI modules.
 */
public class GPKICertificate extends NPKICertificate {

    public GPKICertificate(byte[] encoded) throws SGCertificateException {
        super(encoded);
    }

    @Override
    public String getType() {
        return "GPKI";
    }

    public PublicKey getPublicKey() {
        return new PublicKey(cert.getPublicKey());
    }
}
