// Stand-in for the vendor's CMP object identifiers (RFC 4210) that the served Bouncy Castle 1.45 lacks.
package com.ellazo.security.asn1.cmp;

import org.bouncycastle.asn1.DERObjectIdentifier;

public interface CMPObjectIdentifiers {
    DERObjectIdentifier passwordBasedMac = new DERObjectIdentifier("1.2.840.113533.7.66.13");
    DERObjectIdentifier it_caProtEncCert = new DERObjectIdentifier("1.3.6.1.5.5.7.4.1");
    DERObjectIdentifier it_signKeyPairTypes = new DERObjectIdentifier("1.3.6.1.5.5.7.4.2");
    DERObjectIdentifier it_encKeyPairTypes = new DERObjectIdentifier("1.3.6.1.5.5.7.4.3");
    DERObjectIdentifier it_preferredSymAlg = new DERObjectIdentifier("1.3.6.1.5.5.7.4.4");
}
