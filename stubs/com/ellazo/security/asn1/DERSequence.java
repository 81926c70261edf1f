// Stand-in for the vendor's DERSequence: Bouncy Castle's, plus the constructor from a DEREncodableVector that Bouncy Castle 1.46 dropped.
package com.ellazo.security.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;

public class DERSequence extends org.bouncycastle.asn1.DERSequence {
    public DERSequence() {
    }

    public DERSequence(DEREncodable obj) {
        super(obj);
    }

    public DERSequence(DEREncodableVector v) {
        super(asn1Vector(v));
    }

    public DERSequence(ASN1Encodable[] a) {
        super(a);
    }

    static ASN1EncodableVector asn1Vector(DEREncodableVector v) {
        ASN1EncodableVector copy = new ASN1EncodableVector();
        for (int i = 0; i < v.size(); i++) {
            try { copy.add(org.bouncycastle.asn1.ASN1Object.fromByteArray(v.get(i).getDERObject().getDEREncoded())); } catch (java.io.IOException e) { throw new IllegalArgumentException(e); }
        }
        return copy;
    }
}
