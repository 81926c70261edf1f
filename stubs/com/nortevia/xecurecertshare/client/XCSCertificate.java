// Stand-in for the certificate-share client's downloaded certificate: the DER sign and KM pairs (empty arrays when absent).
package com.nortevia.xecurecertshare.client;

public class XCSCertificate {
    private final byte[] certificate, key, kmCertificate, kmKey;

    XCSCertificate(byte[] certificate, byte[] key, byte[] kmCertificate, byte[] kmKey) {
        this.certificate = certificate;
        this.key = key;
        this.kmCertificate = kmCertificate;
        this.kmKey = kmKey;
    }

    public byte[] getCertificateDER() {
        return certificate;
    }

    public byte[] getKeyDER() {
        return key;
    }

    public byte[] getKMCertificateDER() {
        return kmCertificate;
    }

    public byte[] getKMKeyDER() {
        return kmKey;
    }
}
