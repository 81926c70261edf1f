package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import com.ellazo.security.asn1.DERSequence;
import com.ellazo.security.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.SGSecretKeyFactory;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a PKCS#7 SignedAndEnvelopedData (1.2.840.113549.1.7.4): the content is encrypted for
 * the recipients as in SGEnvelopedDataGenerator, and each signer's signature over the content
 * digest is encrypted with the same content key. Mode 1 (detached) hands the ciphertext back
 * from update/doFinal instead of carrying it.
 */
public class SGSignedAndEnvelopedDataGenerator extends SignedDataCommon implements DataGenerator {
    static final String OID_SIGNED_AND_ENVELOPED = "1.2.840.113549.1.7.4";

    private final String cipherAlgorithm;
    private final String digestAlgorithm;
    private final SGEnvelopedDataGenerator enveloped;
    private final List<SGCertificateSet> signers = new ArrayList<>();
    private SGSecretKey secretKey;
    private SGMessageDigest digest;

    public SGSignedAndEnvelopedDataGenerator(String cipherAlgorithm, String digestAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
        this.enveloped = new SGEnvelopedDataGenerator(cipherAlgorithm);
    }

    public void init(int type) throws SGPkcs7Exception {
        secretKey = SGSecretKeyFactory.getInstance().generate(new SGBlockCipher(cipherAlgorithm).getAlgorithmOID().startsWith("2.16.840.1.101.3.4.1.4") ? 32 : 16, 16);
        enveloped.init(type, secretKey);
        try {
            digest = new SGMessageDigest(digestAlgorithm);
        } catch (SGCryptoException e) {
            throw new SGPkcs7Exception("sg.pkcs7.digestFail", e);
        }
    }

    public void addRecipient(SGCertificate recipient) {
        enveloped.addRecipient(recipient);
    }

    public void addSignerCertificate(SGCertificateSet signer) {
        signers.add(signer);
    }

    @Override
    public byte[] update(byte[] data) throws SGPkcs7Exception, CloneNotSupportedException {
        return update(data, 0, data.length);
    }

    @Override
    public byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception, CloneNotSupportedException {
        digest.update(data, offset, length);
        return enveloped.update(data, offset, length);
    }

    @Override
    public byte[] doFinal() throws SGPkcs7Exception {
        return enveloped.doFinal();
    }

    @Override
    public byte[] doFinal(byte[] data) throws SGPkcs7Exception {
        return doFinal(data, 0, data.length);
    }

    @Override
    public byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception {
        digest.update(data, offset, length);
        return enveloped.doFinal(data, offset, length);
    }

    @Override
    public byte[] getEncoded() throws SGPkcs7Exception {
        enveloped.getEncoded();
        byte[] messageDigest = digest.digest();
        try {
            SGBlockCipher keyIn = new SGBlockCipher(cipherAlgorithm);
            keyIn.init(1, secretKey);
            ASN1EncodableVector certs = new ASN1EncodableVector();
            ASN1EncodableVector signerInfos = new ASN1EncodableVector();
            for (SGCertificateSet signer : signers) {
                certs.add(ASN1Object.fromByteArray(signer.getSignCertificate().getEncoded()));
                signerInfos.add(getSignerInfo(keyIn, signer.getSignCertificate(), signer.getSignPrivateKey(),
                        digestAlgorithm, messageDigest, null));
            }
            ASN1Set digestAlgorithms = new DERSet(new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(digestAlgorithm)), new DERNull()));
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new DERInteger(1));
            v.add(enveloped.getRecipientInfos());
            v.add(digestAlgorithms);
            v.add(enveloped.getEncryptedContentInfo());
            v.add(new DERTaggedObject(false, 0, new DERSet(certs)));
            v.add(new DERSet(signerInfos));
            ASN1EncodableVector contentInfo = new ASN1EncodableVector();
            contentInfo.add(new DERObjectIdentifier(OID_SIGNED_AND_ENVELOPED));
            contentInfo.add(new DERTaggedObject(true, 0, new DERSequence(v)));
            return new DERSequence(contentInfo).getDEREncoded();
        } catch (IOException e) {
            throw new SGPkcs7Exception("sg.pkcs7.encodeingFail", e);
        } catch (SGCryptoException e) {
            throw new SGPkcs7Exception(e);
        }
    }
}
