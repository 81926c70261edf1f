package com.sg.welleza.api.crypto.impl;

import com.ellazo.security.KICAProvider;
import com.sg.welleza.api.key.SGCertificate;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 인증서를 X509Certificate 형식으로 변환하기 위한 모듈
 */
public class CertPathUtil {

    /**
     * 인증서 정보를 받아서 X509Certificate 형식으로 전달함
     * 
     * @param cert
     * @return {@link java.security.cert.X509Certificate} X509Certificate
     *         instance, 인증서가 null이면 null
     * @throws NoSuchProviderException
     * @throws CertificateException
     */
    public X509Certificate getX509Certificate(SGCertificate cert) throws NoSuchProviderException, CertificateException {

        // A null certificate yields null rather than an exception.
        if (cert == null) {
            return null;
        }

        // Throws NoSuchProviderException when the KICA provider is not registered. A new factory
        // is made on every call.
        CertificateFactory factory = CertificateFactory.getInstance("X.509", KICAProvider.PROVIDER_NAME);
        ByteArrayInputStream bais = null;
        bais = new ByteArrayInputStream(cert.getEncoded());
        return (X509Certificate) factory.generateCertificate(bais);
    }

}
