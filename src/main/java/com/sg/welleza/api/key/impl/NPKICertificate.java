package com.sg.welleza.api.key.impl;

import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.SGCertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * An X.509 certificate of the accredited PKI.
 */
public class NPKICertificate implements SGCertificate {
    protected X509Certificate cert;

    public NPKICertificate(byte[] encoded) throws SGCertificateException {
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            throw new SGCertificateException("sg.certificate.invalidEncoding", e);
        }
    }

    @Override
    public String getType() {
        return "NPKI";
    }

    @Override
    public X509Certificate getX509Certificate() {
        return cert;
    }

    @Override
    public byte[] getEncoded() {
        try {
            return cert.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getSubjectDN() {
        return cert.getSubjectX500Principal().getName();
    }

    @Override
    public String getIssuerDN() {
        return cert.getIssuerX500Principal().getName();
    }

    @Override
    public String getSerialNumber() {
        return cert.getSerialNumber().toString();
    }

    @Override
    public int getVersion() {
        return cert.getVersion();
    }

    @Override
    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    @Override
    public String getKeyAlgorithm() {
        return cert.getPublicKey().getAlgorithm();
    }

    @Override
    public String getStartDate() {
        return format(cert.getNotBefore());
    }

    @Override
    public String getEndDate() {
        return format(cert.getNotAfter());
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    @Override
    public Extension getExtension() {
        return () -> {
            // extnValue OCTET STRING { KeyIdentifier OCTET STRING }: the inner value after two headers
            byte[] ext = cert.getExtensionValue("2.5.29.14");
            return ext == null ? null : Arrays.copyOfRange(ext, ext.length - (ext[ext.length - ext[1] + 1] & 0xff), ext.length);
        };
    }
}
