// Stand-in for the vendor's DERSet: Bouncy Castle's (DER-sorted), plus the constructor from a DEREncodableVector that Bouncy Castle 1.46 dropped.
package com.ellazo.security.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;

public class DERSet extends org.bouncycastle.asn1.DERSet {
    public DERSet() {
    }

    public DERSet(DEREncodable obj) {
        super(obj);
    }

    public DERSet(DEREncodableVector v) {
        super(DERSequence.asn1Vector(v));
    }

    public DERSet(ASN1Encodable[] a) {
        super(a);
    }
}
