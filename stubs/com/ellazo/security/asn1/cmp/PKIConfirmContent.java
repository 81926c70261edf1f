// Stand-in for the vendor's CMP PKIConfirmContent: the NULL that confirms a certificate.
package com.ellazo.security.asn1.cmp;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;

public class PKIConfirmContent extends ASN1Encodable {
    public DERObject toASN1Object() {
        return DERNull.INSTANCE;
    }
}
