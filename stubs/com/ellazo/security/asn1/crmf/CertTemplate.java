// Stand-in for the vendor's CRMF CertTemplate (RFC 4211): fields set one by one, encoded with the RFC's tags (Name fields explicit, the others implicit); Bouncy Castle 1.46's is read-only.
package com.ellazo.security.asn1.crmf;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;

public class CertTemplate extends ASN1Encodable {
    private final DEREncodable[] fields = new DEREncodable[9];

    public void setVersion(DERInteger version) { fields[0] = version; }
    public void setSerialNumber(DERInteger serialNumber) { fields[1] = serialNumber; }
    public void setSigningAlg(AlgorithmIdentifier signingAlg) { fields[2] = signingAlg; }
    public void setIssuer(X509Name issuer) { fields[3] = issuer; }
    public void setValidity(OptionalValidity validity) { fields[4] = validity; }
    public void setSubject(X509Name subject) { fields[5] = subject; }
    public void setPublicKey(SubjectPublicKeyInfo publicKey) { fields[6] = publicKey; }
    public void setIssuerUID(DERBitString issuerUID) { fields[7] = issuerUID; }
    public void setSubjectUID(DERBitString subjectUID) { fields[8] = subjectUID; }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int tag = 0; tag < fields.length; tag++) {
            if (fields[tag] != null) {
                v.add(new DERTaggedObject(tag == 3 || tag == 5, tag, fields[tag]));
            }
        }
        return new DERSequence(v);
    }
}
