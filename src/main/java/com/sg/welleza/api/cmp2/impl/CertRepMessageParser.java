package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CertRepMessage (ip, cp, kup): the CA certificates and, in request order (signing
 * certificate first), the issued certificates; a rejected response becomes an exception.
 * Encrypted certificates (encryptedCert) would be opened with the key-management private key;
 * the CA here returns them in the clear, so no session key arises.
 */
public class CertRepMessageParser {
    protected final SGPrivateKey signPrivateKey;
    protected final SGPrivateKey kmPrivateKey;
    protected final List<byte[]> certificates = new ArrayList<>();
    protected byte[] caPubs;
    protected byte[] sessionKey;

    public CertRepMessageParser(SGPrivateKey signPrivateKey, SGPrivateKey kmPrivateKey) {
        this.signPrivateKey = signPrivateKey;
        this.kmPrivateKey = kmPrivateKey;
    }

    public void parse(DEREncodable body) throws SGException {
        certificates.clear();
        ASN1Sequence rep = ASN1Sequence.getInstance(body);
        int i = 0;
        if (rep.getObjectAt(0) instanceof ASN1TaggedObject) {
            // caPubs [1] SEQUENCE OF Certificate
            caPubs = ((ASN1TaggedObject) rep.getObjectAt(0)).getObject().getDEREncoded();
            i = 1;
        }
        ASN1Sequence responses = ASN1Sequence.getInstance(rep.getObjectAt(i));
        byte[][] byId = new byte[responses.size()][];
        for (int r = 0; r < responses.size(); r++) {
            ASN1Sequence response = ASN1Sequence.getInstance(responses.getObjectAt(r));
            int certReqId = DERInteger.getInstance(response.getObjectAt(0)).getValue().intValue();
            new PKIStatusInfoParser(PKIStatusInfo.getInstance(response.getObjectAt(1))).verity();
            if (response.size() > 2 && response.getObjectAt(2) instanceof ASN1Sequence) {
                byte[] cert = certificate(ASN1Sequence.getInstance(response.getObjectAt(2)));
                byId[Math.min(Math.max(certReqId, 0), byId.length - 1)] = cert;
            }
        }
        for (byte[] cert : byId) {
            if (cert != null) certificates.add(cert);
        }
    }

    /** CertifiedKeyPair ::= SEQUENCE { certOrEncCert CHOICE { certificate [0], encryptedCert [1] }, ... } */
    byte[] certificate(ASN1Sequence certifiedKeyPair) throws SGException {
        ASN1TaggedObject certOrEncCert = ASN1TaggedObject.getInstance(certifiedKeyPair.getObjectAt(0));
        if (certOrEncCert.getTagNo() != 0) {
            throw new SGException("sg.cmp.encryptedCertNotSupported");
        }
        return certOrEncCert.getObject().getDEREncoded();
    }

    public List getCertificates() {
        return certificates;
    }

    public byte[] getCaPubs() {
        return caPubs;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }
}
