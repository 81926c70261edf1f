// Stand-in for the vendor's KISA object identifiers: the NPKI randomNum attribute, which Bouncy Castle's KISA list lacks.
package com.ellazo.security.asn1.kisa;

import org.bouncycastle.asn1.DERObjectIdentifier;

public interface KISAObjectIdentifiers {
    DERObjectIdentifier id_randomNum = new DERObjectIdentifier("1.2.410.200004.10.1.1.3");
}
