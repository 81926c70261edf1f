package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.key.SGCertificate;

/**
 * One signer of a SignedData: the certificate, the signing time and a time-stamp token if any.
 */
public class SGSignatureInfo {
    private final SGCertificate certificate;
    private final String signingTime;
    private byte[] unAuthenticatedAttr;

    public SGSignatureInfo(SGCertificate certificate, String signingTime) {
        this.certificate = certificate;
        this.signingTime = signingTime;
    }

    public SGCertificate getCertificate() {
        return certificate;
    }

    /** The signingTime attribute's UTCTime text, or null. */
    public String getSigningTime() {
        return signingTime;
    }

    public byte[] getUnAuthenticatedAttr() {
        return unAuthenticatedAttr;
    }

    public void setUnAuthenticatedAttr(byte[] unAuthenticatedAttr) {
        this.unAuthenticatedAttr = unAuthenticatedAttr;
    }
}
