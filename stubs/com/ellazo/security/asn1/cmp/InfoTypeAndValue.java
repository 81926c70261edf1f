// Stand-in for the vendor's CMP InfoTypeAndValue built from its parts: SEQUENCE { infoType, infoValue OPTIONAL }.
package com.ellazo.security.asn1.cmp;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

public class InfoTypeAndValue extends ASN1Encodable {
    private final DERObjectIdentifier infoType;
    private final DEREncodable infoValue;

    public InfoTypeAndValue(DERObjectIdentifier infoType, DEREncodable infoValue) {
        this.infoType = infoType;
        this.infoValue = infoValue;
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(infoType);
        if (infoValue != null) v.add(infoValue);
        return new DERSequence(v);
    }
}
