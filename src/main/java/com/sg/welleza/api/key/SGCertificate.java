package com.sg.welleza.api.key;

import java.security.cert.X509Certificate;

/**
 * A user or CA certificate as the toolkit hands it around; getType() names the module that works
 * with its key ("NPKI", "GPKI", "RAW", ...).
 */
public interface SGCertificate {

    /** The extensions the toolkit reads. */
    interface Extension {
        byte[] getSubjectKeyIdentifier();
    }

    String getType();

    X509Certificate getX509Certificate();

    byte[] getEncoded();

    String getSubjectDN();

    String getIssuerDN();

    /** The serial number in decimal. */
    String getSerialNumber();

    int getVersion();

    String getSigAlgName();

    /** "RSA", "EC", ... */
    String getKeyAlgorithm();

    /** Validity start, yyyyMMddHHmmss in local time. */
    String getStartDate();

    /** Validity end, yyyyMMddHHmmss in local time. */
    String getEndDate();

    Extension getExtension();
}
