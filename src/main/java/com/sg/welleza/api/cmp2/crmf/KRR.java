package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.DERTaggedObject;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIMessage;
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageBuilder;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.InvalidKeyException;
import java.util.Date;
import java.util.Map;

/**
 * Key recovery request (krr): the same certificate requests as an initialization request, in
 * the krr body, protected with the reference number and authorization code.
 */
public class KRR extends IR {

    public KRR(UserInfo userInfo) {
        super(userInfo);
    }

    @Override
    public PKIMessage getRequest(Map parameters) throws CMPException {
        SGCertificate escrowCert = (SGCertificate) parameters.get("issuerCert");
        this.keyGenPosition = parameters.get("keyGenPosition") == null ? 0 : Integer.parseInt((String) parameters.get("keyGenPosition"));
        this.keyBackup = parameters.get("keyBackup") != null && Boolean.valueOf((String) parameters.get("keyBackup")).booleanValue();
        PKIMessageBuilder builder = new PKIMessageBuilder(userInfo.getReferNumber(), userInfo.getAuthCode());
        try {
            builder.setSender(" ");
            builder.setRecipient(" ");
            builder.setMessageTime(new Date());
            builder.setSenderKID(userInfo.getReferNumber().getBytes());
            builder.setSenderNonce(createNonce());
            builder.setBody(PKIBody.getInstance(new DERTaggedObject(true, 9, generateCertReqMessages(escrowCert))));
            return builder.generate(PKCSObjectIdentifiers.id_PasswordBasedMAC);
        } catch (SGException ex) {
            throw new CMPException(ex);
        } catch (InvalidKeyException ex) {
            throw new CMPException(ex);
        }
    }
}
