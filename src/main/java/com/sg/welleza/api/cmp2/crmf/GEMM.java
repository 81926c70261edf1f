/*
 * Builds a CMP general message request with body tag 21. It asks for four information types: the
 * CA protection encryption certificate, signing key pair types, encryption key pair types and
 * preferred symmetric algorithm, each with a null value. The message is protected by a
 * password-based MAC built from the user's reference number and auth code. When the user has a
 * signing certificate, it becomes the sender and its serial number supplies the sender key id.
 * Otherwise the sender stays blank and the reference number is the key id.
 */
package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.DEREncodableVector;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.GenMsgContent;
import com.ellazo.security.asn1.cmp.InfoTypeAndValue;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageBuilder;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGException;

import java.security.InvalidKeyException;
import java.util.Map;
import java.security.SecureRandom;

public class GEMM extends RequestBuilder {
	public GEMM (UserInfo userInfo) {
		super(userInfo);
	}
	
	/**
	 * The order of the adds fixes the order of the entries in the encoded sequence.
	 */
	GenMsgContent buildGenMsgContent() {
		DEREncodableVector			vector = new DEREncodableVector();
		
		vector.add(new InfoTypeAndValue(CMPObjectIdentifiers.it_caProtEncCert,         
			null));
		
		vector.add(new InfoTypeAndValue(CMPObjectIdentifiers.it_signKeyPairTypes,         
			null));
		
		vector.add(new InfoTypeAndValue(CMPObjectIdentifiers.it_encKeyPairTypes,         
			null));
		
		vector.add(new InfoTypeAndValue(CMPObjectIdentifiers.it_preferredSymAlg,         
			null));
		
		return GenMsgContent.getInstance(new DERSequence(vector));
	} 
	
	@Override
	public PKIMessage getRequest (Map parameters)
		throws CMPException {
			
		PKIMessageBuilder builder = new PKIMessageBuilder(
	        userInfo.getReferNumber(), userInfo.getAuthCode()); 

        try {
            byte [] nonce = new byte[20];               
            SecureRandom random = new SecureRandom();
            random.nextBytes(nonce); 
            
            // These are blank placeholders; the sender is replaced below when a signing
            // certificate exists.
            builder.setSender(" ");
            builder.setRecipient(" ");
            // The nonce comes from RequestBuilder.createNonce.
            builder.setSenderNonce(createNonce());
            
            if (userInfo.getSignCert() != null) {
                builder.setSender(userInfo.getSignCert());            
                // The key id is the byte form of the certificate's serial number value.
                builder.setSenderKID(
                    userInfo.getSignCert().getSerialNumber().getBytes());
            } else
            {
                // Without a certificate, the reference number identifies the sender instead.
                builder.setSenderKID(userInfo.getReferNumber().getBytes());
            }
            builder.setMessageTime(null);
            // The general message content is explicitly tagged as body choice 21.
            builder.setBody(PKIBody.getInstance(
                    new DERTaggedObject(true, 21, buildGenMsgContent())));

        	// MAC protection uses the reference number and auth code given to the builder's
        	// constructor.
        	return builder.generate(CMPObjectIdentifiers.passwordBasedMac);    
        } catch (SGException ex) {
            throw new CMPException(ex);
        } catch (java.security.InvalidKeyException ex)  {
            throw new CMPException(ex);
        }
	}
	
}
