// Stand-in for the vendor's CMP PKIBody: Bouncy Castle's, read by its choice tag (getTagNo) and content (getBody).
package com.ellazo.security.asn1.cmp;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;

import java.io.IOException;

public class PKIBody extends org.bouncycastle.asn1.cmp.PKIBody {

    public PKIBody(int tagNo, ASN1Encodable body) {
        super(tagNo, body);
    }

    /** From a PKIBody or its [tag] EXPLICIT encoding. */
    public static PKIBody getInstance(Object o) {
        if (o instanceof PKIBody) {
            return (PKIBody) o;
        }
        org.bouncycastle.asn1.cmp.PKIBody body = org.bouncycastle.asn1.cmp.PKIBody.getInstance(
                o instanceof ASN1TaggedObject ? o : ((DEREncodable) o).getDERObject());
        return new PKIBody(body.getType(), body.getContent());
    }

    public int getTagNo() {
        return getType();
    }

    /** The content as plain ASN.1 (decoded from its DER), for the caller's own getInstance. */
    public DEREncodable getBody() {
        try {
            return ASN1Object.fromByteArray(getContent().getDEREncoded());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
