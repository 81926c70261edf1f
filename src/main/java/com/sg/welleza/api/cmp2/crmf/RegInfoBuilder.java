package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.key.SGCertificate;

import java.nio.charset.StandardCharsets;

/**
 * regInfo of a certificate request: the encrypted VID (identity number with the key's random,
 * for the CA's eyes only) and the hardware-key mark.
 */
class RegInfoBuilder {
    static final String OID_KISA_IDENTIFY_DATA = "1.2.410.200004.10.1.1";
    static final String OID_REGINFO_UTF8PAIRS = "1.3.6.1.5.5.7.5.2.1";

    private final ASN1EncodableVector attributes = new ASN1EncodableVector();

    private void add(String oid, DEREncodable value) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(oid));
        v.add(value);
        attributes.add(new DERSequence(v));
    }

    /** The VID { idn, random } encrypted for the CA (vidCert). */
    void addVID(UserInfo userInfo, SGCertificate vidCert, String vid) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DEROctetString(vid.getBytes(StandardCharsets.UTF_8)));
        byte[] random = userInfo.getSignKeyPair().getPrivate().getRandom();
        v.add(new DERBitString(random == null ? new byte[0] : random));
        byte[] plain = new DERSequence(v).getDEREncoded();
        SGRsaCipher cipher = new SGRsaCipher("RSA");
        cipher.init(vidCert);
        add(OID_KISA_IDENTIFY_DATA, new DEROctetString(cipher.doFinal(plain)));
    }

    /** Marks the key as kept in hardware. */
    void addHSM() {
        add(OID_REGINFO_UTF8PAIRS, new DERUTF8String("keyStorage?hsm%"));
    }

    int size() {
        return attributes.size();
    }

    DEREncodable generate() {
        return new DERSequence(attributes);
    }
}
