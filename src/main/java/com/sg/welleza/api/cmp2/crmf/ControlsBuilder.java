package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.crmf.Controls;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * controls of a certificate request (RFC 4211 6): the certificate a key update replaces, and
 * the private key archived for the escrow agent.
 */
class ControlsBuilder {
    static final String OID_OLD_CERT_ID = "1.3.6.1.5.5.7.5.1.5";
    static final String OID_PKI_ARCHIVE_OPTIONS = "1.3.6.1.5.5.7.5.1.4";
    static final String OID_AES128_CBC = "2.16.840.1.101.3.4.1.2";

    private final ASN1EncodableVector controls = new ASN1EncodableVector();

    private void add(String oid, DEREncodable value) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(oid));
        v.add(value);
        controls.add(new DERSequence(v));
    }

    /** CertId { issuer directoryName, serialNumber } of the certificate being replaced. */
    void addOldCertId(SGCertificate oldCert) {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new DERTaggedObject(true, 4, ASN1Object.fromByteArray(oldCert.getX509Certificate().getIssuerX500Principal().getEncoded())));
            v.add(new DERInteger(oldCert.getX509Certificate().getSerialNumber()));
            add(OID_OLD_CERT_ID, new DERSequence(v));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * encryptedPrivKey [0] EncryptedValue { symmAlg [1] AES-128-CBC, encSymmKey [2] (RSA with the
     * escrow certificate), encValue (the PKCS#8 private key) }.
     */
    void addPkiArchiveOptions(SGCertificate escrowCert, SGPrivateKey key) throws SGCryptoException {
        try {
            byte[] symKey = new byte[16];
            byte[] iv = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(symKey);
            random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(symKey, "AES"), new IvParameterSpec(iv));
            byte[] encValue = aes.doFinal(key.getPrivateKey().getEncoded());
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, escrowCert.getX509Certificate().getPublicKey());
            byte[] encSymmKey = rsa.doFinal(symKey);

            ASN1EncodableVector alg = new ASN1EncodableVector();
            alg.add(new DERObjectIdentifier(OID_AES128_CBC));
            alg.add(new DEROctetString(iv));
            ASN1EncodableVector value = new ASN1EncodableVector();
            value.add(new DERTaggedObject(false, 1, new DERSequence(alg)));
            value.add(new DERTaggedObject(false, 2, new DERBitString(encSymmKey)));
            value.add(new DERBitString(encValue));
            add(OID_PKI_ARCHIVE_OPTIONS, new DERTaggedObject(true, 0, new DERSequence(value)));
        } catch (Exception e) {
            throw new SGCryptoException("sg.cmp.keyArchiveFail", e);
        }
    }

    Controls generate() {
        return Controls.getInstance(new DERSequence(controls));
    }
}
