package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.key.SGCertificate;

/**
 * What the CA announced in a general response: its encryption certificate, the key
 * algorithm and length it wants, and its preferred symmetric algorithm.
 */
public class GeneralMessageData {
    private SGCertificate caProtEncCert;
    private String keyAlgorithmOid;
    private int keyLength;
    private String preferredSymAlgOid;

    public SGCertificate getCaProtEncCert() {
        return caProtEncCert;
    }

    public void setCaProtEncCert(SGCertificate caProtEncCert) {
        this.caProtEncCert = caProtEncCert;
    }

    public String getKeyAlgorithmOid() {
        return keyAlgorithmOid;
    }

    public void setKeyAlgorithmOid(String keyAlgorithmOid) {
        this.keyAlgorithmOid = keyAlgorithmOid;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public String getPreferredSymAlgOid() {
        return preferredSymAlgOid;
    }

    public void setPreferredSymAlgOid(String preferredSymAlgOid) {
        this.preferredSymAlgOid = preferredSymAlgOid;
    }
}
