// Stand-in for the vendor's PKCS object identifiers: Bouncy Castle's, plus the CMP password-based MAC identifier the vendor listed among them.
package com.ellazo.security.asn1.pkcs;

import org.bouncycastle.asn1.DERObjectIdentifier;

public interface PKCSObjectIdentifiers extends org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers {
    DERObjectIdentifier id_PasswordBasedMAC = new DERObjectIdentifier("1.2.840.113533.7.66.13");
}
