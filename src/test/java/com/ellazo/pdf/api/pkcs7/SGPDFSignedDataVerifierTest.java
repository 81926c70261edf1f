package com.ellazo.pdf.api.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.impl.RAWPrivateKey;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/** Signed data the PDF generator makes verifies with the PDF verifier. */
public class SGPDFSignedDataVerifierTest {
    @Test
    public void attachedSignatureVerifies() throws Exception {
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        KeyPair pair = keys.generateKeyPair();
        X509V3CertificateGenerator certs = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=signer");
        certs.setSerialNumber(BigInteger.ONE);
        certs.setIssuerDN(name);
        certs.setSubjectDN(name);
        certs.setNotBefore(new Date());
        certs.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        certs.setPublicKey(pair.getPublic());
        certs.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = certs.generate(pair.getPrivate());

        SGPDFSignedDataGenerator generator = new SGPDFSignedDataGenerator("SHA256");
        generator.init(0);
        generator.addSignerCertificate(SGCertificateFactory.getInstance().generateCertificate(cert.getEncoded()),
                new RAWPrivateKey(0, pair.getPrivate(), null));
        generator.update("contract".getBytes());

        assertEquals(1, SGPDFSignedDataVerifier.getSignatureInfos(generator.getEncoded()).size());
    }

    @Test
    public void signatureOfABareKeyWithoutSignedAttributesVerifies() throws Exception {
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        KeyPair pair = keys.generateKeyPair();
        SGPDFSignedDataGenerator generator = new SGPDFSignedDataGenerator("SHA256");
        generator.init(2);
        generator.addSignerCertificate(pair.getPublic(), new RAWPrivateKey(0, pair.getPrivate(), null));
        generator.update("contract".getBytes());

        SGPDFSignedDataVerifier verifier = new SGPDFSignedDataVerifier();
        verifier.init(0, new SGCertificate[] {SGCertificateFactory.getInstance("RAW").generateCertificate(pair.getPublic().getEncoded())});
        verifier.update(generator.getEncoded());
        assertArrayEquals("contract".getBytes(), verifier.verify());
    }
}
