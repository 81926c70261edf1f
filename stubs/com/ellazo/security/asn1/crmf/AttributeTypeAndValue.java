// Stand-in for the vendor's CRMF AttributeTypeAndValue: SEQUENCE { type, value } built from its two parts, as the callers build it (Bouncy Castle 1.46's takes its value only as an ASN1Encodable).
package com.ellazo.security.asn1.crmf;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;

public class AttributeTypeAndValue extends ASN1Encodable {
    private final DERObjectIdentifier type;
    private final DEREncodable value;

    public AttributeTypeAndValue(DERObjectIdentifier type, DEREncodable value) {
        this.type = type;
        this.value = value;
    }

    /** From an AttributeTypeAndValue or its SEQUENCE. */
    public static AttributeTypeAndValue getInstance(Object o) {
        if (o instanceof AttributeTypeAndValue) {
            return (AttributeTypeAndValue) o;
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(o);
        return new AttributeTypeAndValue(DERObjectIdentifier.getInstance(seq.getObjectAt(0)), seq.getObjectAt(1));
    }

    public DERObjectIdentifier getType() {
        return type;
    }

    public DEREncodable getValue() {
        return value;
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(value);
        return new DERSequence(v);
    }
}
