package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGPrivateKey;

/**
 * Reads a KeyRecRepContent (krp): status, newSigCert [0], caCerts [1], keyPairHist [2] whose
 * CertifiedKeyPairs carry the recovered key-management certificate.
 */
public class KeyRecRepContentParser extends CertRepMessageParser {

    public KeyRecRepContentParser(SGPrivateKey signPrivateKey, SGPrivateKey kmPrivateKey) {
        super(signPrivateKey, kmPrivateKey);
    }

    @Override
    public void parse(DEREncodable body) throws SGException {
        certificates.clear();
        ASN1Sequence rep = ASN1Sequence.getInstance(body);
        new PKIStatusInfoParser(PKIStatusInfo.getInstance(rep.getObjectAt(0))).verity();
        for (int i = 1; i < rep.size(); i++) {
            ASN1TaggedObject field = ASN1TaggedObject.getInstance(rep.getObjectAt(i));
            if (field.getTagNo() == 0) {
                certificates.add(0, field.getObject().getDEREncoded());
            } else if (field.getTagNo() == 1) {
                caPubs = field.getObject().getDEREncoded();
            } else if (field.getTagNo() == 2) {
                ASN1Sequence history = ASN1Sequence.getInstance(field.getObject());
                for (int h = 0; h < history.size(); h++) {
                    certificates.add(certificate(ASN1Sequence.getInstance(history.getObjectAt(h))));
                }
            }
        }
    }
}
