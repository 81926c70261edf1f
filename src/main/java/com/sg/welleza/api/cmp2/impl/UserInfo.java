package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPair;
import com.sg.welleza.api.key.SGPrivateKey;

/**
 * The subscriber in a CMP transaction: the CA's reference number and authorization code, the
 * identity number for the VID, and the key pairs and certificates involved.
 */
public class UserInfo {
    private String referNumber;
    private String authCode;
    private String idn;
    private SGKeyPair signKeyPair;
    private SGKeyPair kmKeyPair;
    private SGCertificate signCert;
    private SGCertificate kmCert;
    private SGPrivateKey signPriKey;

    public UserInfo(String referNumber, String authCode) {
        this.referNumber = referNumber;
        this.authCode = authCode;
    }

    public String getReferNumber() {
        return referNumber;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getIdn() {
        return idn;
    }

    public void setIdn(String idn) {
        this.idn = idn;
    }

    public SGKeyPair getSignKeyPair() {
        return signKeyPair;
    }

    public void setSignKeyPair(SGKeyPair signKeyPair) {
        this.signKeyPair = signKeyPair;
    }

    public SGKeyPair getKmKeyPair() {
        return kmKeyPair;
    }

    public void setKmKeyPair(SGKeyPair kmKeyPair) {
        this.kmKeyPair = kmKeyPair;
    }

    public SGCertificate getSignCert() {
        return signCert;
    }

    public void setSignCert(SGCertificate signCert) {
        this.signCert = signCert;
    }

    public SGCertificate getKmCert() {
        return kmCert;
    }

    public void setKmCert(SGCertificate kmCert) {
        this.kmCert = kmCert;
    }

    public SGPrivateKey getSignPriKey() {
        return signPriKey;
    }

    public void setSignPriKey(SGPrivateKey signPriKey) {
        this.signPriKey = signPriKey;
    }
}
