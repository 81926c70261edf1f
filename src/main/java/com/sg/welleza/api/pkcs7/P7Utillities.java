package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.X509Name;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.util.PEMUtil;

import java.io.IOException;

/**
 * Helpers shared by the PKCS#7 generators and verifiers.
 */
public class P7Utillities {

    /** The signer's issuer name (as encoded in the certificate) and serial number. */
    public static IssuerAndSerialNumber getIssuerAndSerialNumber(SGCertificate cert) {
        try {
            X509Name issuer = X509Name.getInstance(ASN1Object.fromByteArray(
                    cert.getX509Certificate().getIssuerX500Principal().getEncoded()));
            return new IssuerAndSerialNumber(issuer, cert.getX509Certificate().getSerialNumber());
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to parse the certificate", e);
        }
    }

    public static String toPEM(byte[] encoded) {
        return PEMUtil.toPEM(encoded, "-----BEGIN PKCS7-----", "-----END PKCS7-----");
    }
}
