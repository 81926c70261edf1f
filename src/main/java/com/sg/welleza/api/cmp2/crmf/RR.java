package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIMessage;
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageBuilder;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.Date;
import java.util.Map;

/**
 * Revocation request (rr): RevDetails naming the user's signing certificate by issuer and
 * serial number, protected with the user's reference number and authorization code.
 */
public class RR extends RequestBuilder {

    public RR(UserInfo userInfo) {
        super(userInfo);
    }

    /** RevDetails ::= SEQUENCE { certDetails CertTemplate { serialNumber [1], issuer [3] } } */
    DERSequence revDetails(SGCertificate cert) throws IOException {
        ASN1EncodableVector template = new ASN1EncodableVector();
        template.add(new DERTaggedObject(false, 1, new DERInteger(cert.getX509Certificate().getSerialNumber())));
        template.add(new DERTaggedObject(true, 3,
                ASN1Object.fromByteArray(cert.getX509Certificate().getIssuerX500Principal().getEncoded())));
        return new DERSequence(new DERSequence(template));
    }

    @Override
    public PKIMessage getRequest(Map parameters) throws CMPException {
        if (userInfo.getSignCert() == null) {
            throw new IllegalArgumentException("Signing certificate is NULL.");
        }
        PKIMessageBuilder builder = new PKIMessageBuilder(userInfo.getReferNumber(), userInfo.getAuthCode());
        try {
            builder.setSender(userInfo.getSignCert());
            builder.setRecipient(" ");
            builder.setMessageTime(new Date());
            builder.setSenderKID(userInfo.getReferNumber().getBytes());
            builder.setSenderNonce(createNonce());
            builder.setBody(PKIBody.getInstance(new DERTaggedObject(true, 11,
                    new DERSequence(revDetails(userInfo.getSignCert())))));
            return builder.generate(PKCSObjectIdentifiers.id_PasswordBasedMAC);
        } catch (IOException ex) {
            throw new CMPException(ex);
        } catch (SGException ex) {
            throw new CMPException(ex);
        } catch (InvalidKeyException ex) {
            throw new CMPException(ex);
        }
    }
}
