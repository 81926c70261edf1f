// Stand-in for the vendor's CRMF OptionalValidity: SEQUENCE { notBefore [0] Time OPTIONAL, notAfter [1] Time OPTIONAL }.
package com.ellazo.security.asn1.crmf;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.Time;

public class OptionalValidity extends ASN1Encodable {
    private final Time notBefore;
    private final Time notAfter;

    public OptionalValidity(Time notBefore, Time notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (notBefore != null) v.add(new DERTaggedObject(true, 0, notBefore));
        if (notAfter != null) v.add(new DERTaggedObject(true, 1, notAfter));
        return new DERSequence(v);
    }
}
