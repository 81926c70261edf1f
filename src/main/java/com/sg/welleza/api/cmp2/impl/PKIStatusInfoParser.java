package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import com.sg.welleza.api.exception.SGException;

/**
 * Checks a PKIStatusInfo: accepted (0) and grantedWithMods (1) pass, any other status becomes
 * an exception carrying the CA's status text.
 */
public class PKIStatusInfoParser {
    private final int status;
    private final String statusText;

    public PKIStatusInfoParser(PKIStatusInfo info) {
        ASN1Sequence seq = ASN1Sequence.getInstance(info.getDERObject());
        this.status = DERInteger.getInstance(seq.getObjectAt(0)).getValue().intValue();
        String text = null;
        if (seq.size() > 1 && seq.getObjectAt(1) instanceof ASN1Sequence) {
            PKIFreeText free = PKIFreeText.getInstance(seq.getObjectAt(1));
            text = free.size() > 0 ? free.getStringAt(0).getString() : null;
        }
        this.statusText = text;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void verity() throws SGException {
        if (status != 0 && status != 1) {
            throw new SGException("CMP status " + status + (statusText != null ? ": " + statusText : ""));
        }
    }
}
