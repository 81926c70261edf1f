package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.ContentInfo;
import com.sg.welleza.api.exception.SGPkcs7Exception;

/**
 * A PKCS#7 ContentInfo: its content type and content.
 */
public class SGPKCS7Data {
    protected ContentInfo contentInfo;

    public static SGPKCS7Data getContentInfo(byte[] pkcs7) throws SGPkcs7Exception {
        try {
            SGPKCS7Data data = new SGPKCS7Data();
            data.contentInfo = ContentInfo.getInstance(ASN1Object.fromByteArray(pkcs7));
            return data;
        } catch (Exception e) {
            throw new SGPkcs7Exception("sg.pkcs7.invalidEncoding", e);
        }
    }

    public String getContentType() {
        return contentInfo.getContentType().getId();
    }

    /** The content, as an ASN.1 object (subclasses may give it decoded further). */
    public Object getContent() {
        return contentInfo.getContent();
    }
}
