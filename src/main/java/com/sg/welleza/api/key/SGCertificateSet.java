package com.sg.welleza.api.key;

/**
 * A user's signing and key-management certificates with their private keys.
 */
public class SGCertificateSet {
    private SGCertificate signCertificate;
    private SGPrivateKey signPrivateKey;
    private SGCertificate kmCertificate;
    private SGPrivateKey kmPrivateKey;

    public SGCertificate getSignCertificate() {
        return signCertificate;
    }

    public void setSignCertificate(SGCertificate signCertificate) {
        this.signCertificate = signCertificate;
    }

    public SGPrivateKey getSignPrivateKey() {
        return signPrivateKey;
    }

    public void setSignPrivateKey(SGPrivateKey signPrivateKey) {
        this.signPrivateKey = signPrivateKey;
    }

    public SGCertificate getKmCertificate() {
        return kmCertificate;
    }

    public void setKmCertificate(SGCertificate kmCertificate) {
        this.kmCertificate = kmCertificate;
    }

    public SGPrivateKey getKmPrivateKey() {
        return kmPrivateKey;
    }

    public void setKmPrivateKey(SGPrivateKey kmPrivateKey) {
        this.kmPrivateKey = kmPrivateKey;
    }
}
