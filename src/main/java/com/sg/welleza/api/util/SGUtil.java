package com.sg.welleza.api.util;

import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.exception.SGException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Shared helpers of the toolkit.
 */
public class SGUtil {

    /** Decodes DER certificate bytes. */
    public static X509Certificate getAsn1Decode(byte[] encoded) throws SGException {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            throw new SGCertificateException("sg.certificate.invalidEncoding", e);
        }
    }
}
