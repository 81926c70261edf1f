package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.crypto.SGSecretKeyFactory;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a PKCS#7 SignedAndEnvelopedData made by SGSignedAndEnvelopedDataGenerator: the
 * recipient's private key recovers the content key, update/doFinal decrypt the (detached)
 * content, and doFinal checks the signers' signatures against its digest.
 */
public class SGSignedAndEnvelopedData extends SignedDataCommon implements DataParser {
    private SGCertificate recipientCert;
    private SGPrivateKey recipientKey;
    private SGBlockCipher cipher;
    private SGBlockCipher keyIn;
    private final Map<String, SGMessageDigest> digests = new HashMap<>();
    private ASN1Set certificates;
    private ASN1Set signerInfos;
    private byte[] attached;
    private byte[] encoded;

    /** type 1: the content comes through update/doFinal. */
    public void init(int type, SGCertificate recipientCert, SGPrivateKey recipientKey) {
        this.recipientCert = recipientCert;
        this.recipientKey = recipientKey;
    }

    @Override
    public void setDetachedData(byte[] pkcs7) throws SGPkcs7Exception {
        try {
            encoded = pkcs7;
            ASN1Sequence data = ASN1Sequence.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(pkcs7)).getContent());
            byte[] key = null;
            ASN1Set recipients = ASN1Set.getInstance(data.getObjectAt(1));
            for (int i = 0; i < recipients.size() && key == null; i++) {
                KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(recipients.getObjectAt(i));
                IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
                if (id.getSerialNumber().getValue().equals(recipientCert.getX509Certificate().getSerialNumber())) {
                    SGRsaCipher rsa = new SGRsaCipher("RSA");
                    rsa.init(2, recipientKey);
                    key = rsa.doFinal(info.getEncryptedKey().getOctets());
                }
            }
            if (key == null) {
                throw new SGPkcs7Exception("sg.pkcs7.noRecipient");
            }
            ASN1Set digestAlgorithms = ASN1Set.getInstance(data.getObjectAt(2));
            for (int i = 0; i < digestAlgorithms.size(); i++) {
                String name = OID.getAlgName(AlgorithmIdentifier.getInstance(digestAlgorithms.getObjectAt(i)).getObjectId().getId());
                digests.put(name, new SGMessageDigest(name));
            }
            EncryptedContentInfo content = EncryptedContentInfo.getInstance(data.getObjectAt(3));
            AlgorithmIdentifier alg = content.getContentEncryptionAlgorithm();
            String cipherName = SGBlockCipher.getAlgorithmName(alg.getObjectId().getId());
            byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
            cipher = new SGBlockCipher(cipherName);
            cipher.init(2, SGSecretKeyFactory.getInstance().generate(key, iv));
            keyIn = new SGBlockCipher(cipherName);
            keyIn.init(2, SGSecretKeyFactory.getInstance().generate(key, iv));
            for (int i = 4; i < data.size(); i++) {
                if (data.getObjectAt(i) instanceof ASN1TaggedObject) {
                    ASN1TaggedObject tagged = (ASN1TaggedObject) data.getObjectAt(i);
                    if (tagged.getTagNo() == 0) certificates = ASN1Set.getInstance(tagged, false);
                } else {
                    signerInfos = ASN1Set.getInstance(data.getObjectAt(i));
                }
            }
            attached = content.getEncryptedContent() == null ? null : content.getEncryptedContent().getOctets();
        } catch (SGPkcs7Exception e) {
            throw e;
        } catch (Exception e) {
            throw new SGPkcs7Exception("sg.pkcs7.decodingFail", e);
        }
    }

    @Override
    public byte[] getEncoded() {
        return encoded;
    }

    @Override
    public byte[] update(byte[] data) throws SGPkcs7Exception {
        return update(data, 0, data.length);
    }

    @Override
    public byte[] doFinal(byte[] data) throws SGPkcs7Exception {
        return doFinal(data, 0, data.length);
    }

    @Override
    public byte[] doFinal(byte[] data, int offset, int length) throws SGPkcs7Exception {
        byte[] head = update(data, offset, length);
        byte[] tail = doFinal();
        byte[] out = new byte[head.length + tail.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(tail, 0, out, head.length, tail.length);
        return out;
    }

    @Override
    public byte[] update(byte[] data, int offset, int length) throws SGPkcs7Exception {
        try {
            byte[] plain = cipher.update(data, offset, length);
            for (SGMessageDigest md : digests.values()) md.update(plain);
            return plain;
        } catch (Exception e) {
            throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyDecryptionFail", e);
        }
    }

    @Override
    public byte[] doFinal() throws SGPkcs7Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (attached != null) {
                out.write(update(attached, 0, attached.length));
            }
            byte[] last = cipher.doFinal();
            for (SGMessageDigest md : digests.values()) md.update(last);
            out.write(last);
            verifySign(keyIn, digests, new HashMap(), certificates, signerInfos);
            return out.toByteArray();
        } catch (SGPkcs7Exception e) {
            throw e;
        } catch (Exception e) {
            throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyDecryptionFail", e);
        }
    }
}
