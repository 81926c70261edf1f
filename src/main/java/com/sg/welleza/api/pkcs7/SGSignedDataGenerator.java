package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a PKCS#7 SignedData over the data fed to update: each signer signs contentType,
 * messageDigest and signingTime. Mode 0 carries the content, mode 1 leaves it out (detached).
 */
public class SGSignedDataGenerator extends SignedDataCommon implements DataGenerator {
    private int mode = 0;
    private final String algorithm;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final List<SGCertificateSet> signerCertificates = new ArrayList<>();
    private SGMessageDigest digest = null;
    private byte[] encoded = null;

    public SGSignedDataGenerator() {
        this("SHA1");
    }

    public SGSignedDataGenerator(String algorithm) {
        this.algorithm = algorithm;
    }

    public void init(int mode) throws SGPkcs7Exception {
        this.mode = mode;
        this.encoded = null;
        try {
            digest = new SGMessageDigest(algorithm);
        } catch (SGCryptoException e) {
            throw new SGPkcs7Exception("sg.pkcs7.digestFail", e);
        }
    }

    public void addSignerCertificate(SGCertificate signCert, SGPrivateKey signPrivateKey) throws SGCryptoException {
        if (signCert == null || signPrivateKey == null) {
            throw new SGCryptoException("Certificate is NULL");
        }
        SGCertificateSet set = new SGCertificateSet();
        set.setSignCertificate(signCert);
        set.setSignPrivateKey(signPrivateKey);
        signerCertificates.add(set);
    }

    @Override
    public byte[] update(byte[] data) throws SGPkcs7Exception {
        return update(data, 0, data.length);
    }

    @Override
    public byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception {
        if (digest == null) {
            throw new IllegalStateException("not initialized!!");
        }
        if (mode == 0) {
            buffer.write(data, offset, length);
        }
        digest.update(data, offset, length);
        return copyBytes(data, offset, length);
    }

    @Override
    public byte[] doFinal() {
        return new byte[0];
    }

    @Override
    public byte[] doFinal(byte[] data) throws SGPkcs7Exception {
        return update(data);
    }

    @Override
    public byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception {
        return update(data, offset, length);
    }

    @Override
    public byte[] getEncoded() throws SGPkcs7Exception {
        if (encoded == null) {
            encoded = buildSignedData();
        }
        return encoded;
    }

    byte[] buildSignedData() throws SGPkcs7Exception {
        byte[] messageDigest = digest.digest();
        try {
            ASN1EncodableVector certVector = new ASN1EncodableVector();
            ASN1EncodableVector signerInfoVector = new ASN1EncodableVector();
            for (SGCertificateSet signer : signerCertificates) {
                if (!signer.getSignCertificate().getType().equalsIgnoreCase("RAW")) {
                    certVector.add(ASN1Object.fromByteArray(signer.getSignCertificate().getEncoded()));
                }
                signerInfoVector.add(getSignerInfo(null, signer.getSignCertificate(), signer.getSignPrivateKey(),
                        algorithm, messageDigest, null));
            }
            ASN1Set digAlg = new DERSet(new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(algorithm)), new DERNull()));
            ContentInfo content = new ContentInfo(CMSObjectIdentifiers.data,
                    mode == 0 ? new DEROctetString(buffer.toByteArray()) : null);
            SignedData signedData = new SignedData(digAlg, content, new DERSet(certVector), null, new DERSet(signerInfoVector));
            return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getDEREncoded();
        } catch (IOException e) {
            throw new SGPkcs7Exception(e.getMessage());
        }
    }
}
