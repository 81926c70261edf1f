// Stand-in for the vendor's CRMF CertRequest: SEQUENCE { certReqId, certTemplate, controls OPTIONAL } with its parts set one by one.
package com.ellazo.security.asn1.crmf;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.crmf.Controls;

public class CertRequest extends ASN1Encodable {
    private DERInteger certReqId;
    private CertTemplate certTemplate;
    private Controls controls;

    public void setCertReqId(DERInteger certReqId) { this.certReqId = certReqId; }
    public void setCertTemplate(CertTemplate certTemplate) { this.certTemplate = certTemplate; }
    public void setControls(Controls controls) { this.controls = controls; }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(certReqId);
        v.add(certTemplate);
        if (controls != null) v.add(controls);
        return new DERSequence(v);
    }
}
