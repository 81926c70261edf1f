/*
 * Builds a CMP PKI confirmation message with body tag 19 and empty content that echoes the
 * caller's sender and recipient nonces. Protection depends on the map. A "PrivateKey" entry makes
 * the message signed with SHA-1 with RSA. Otherwise it is MAC-protected, keyed by the "SessionKey"
 * bytes when given, or else by the user's auth code.
 */
package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.DERTaggedObject;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIConfirmContent;
import org.bouncycastle.asn1.cmp.PKIMessage;
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageBuilder;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.common.util.StringUtils;

import java.security.InvalidKeyException;
import java.util.Date;
import java.util.Map;

public class PKICONF extends RequestBuilder {
	public PKICONF (UserInfo userInfo) {
		super(userInfo);
	}

	@Override
	public PKIMessage getRequest(Map parameters)
		throws CMPException {
			
		// A null map or a missing nonce stops the call before anything is built.
		if ((parameters == null) ||
			(parameters.get("RecipNonce") == null) ||
			(parameters.get("SenderNonce") == null)) {
			throw new IllegalArgumentException("Illegal Parameter: Parameter is null!");
		}			

		// When present, the session key bytes are turned into text with StringUtils.bin2str,
		// lower-cased, and used as the MAC secret in place of the auth code.
		PKIMessageBuilder builder =
			new PKIMessageBuilder(userInfo.getReferNumber(),
				parameters.get("SessionKey") == null ? userInfo.getAuthCode() :
					StringUtils.bin2str((byte[])parameters.get("SessionKey")).toLowerCase());
		
        try {
            builder.setSender(" ");
            builder.setRecipient(" ");
            builder.setMessageTime(new Date());
            // Both nonces are taken from the caller as given, so they must be byte arrays.
            builder.setSenderNonce((byte[])parameters.get("SenderNonce"));
            builder.setRecipientNonce((byte[])parameters.get("RecipNonce"));
            // body type 19: PKI confirmation
            builder.setBody(
                PKIBody.getInstance(new DERTaggedObject(true,
                    19, new PKIConfirmContent()))
            );
            
            // With a private key the message is signed with an empty key id, and the call returns
            // here without reaching the MAC step.
            if (parameters.get("PrivateKey") != null) {
                builder.setSenderKID("".getBytes());
                return builder.generate(
                    PKCSObjectIdentifiers.sha1WithRSAEncryption,
                    (SGPrivateKey)parameters.get("PrivateKey"));
			} else if (parameters.get("SessionKey") != null) {
                // With a session key, the auth code is the key id.
                builder.setSenderKID(userInfo.getAuthCode().getBytes());
            } else {
                // With neither entry, the reference number is the key id.
                builder.setSenderKID(userInfo.getReferNumber().getBytes());
            }
            
            // The MAC secret is the one chosen in the constructor call above.
            return builder.generate(PKCSObjectIdentifiers.id_PasswordBasedMAC);
        } catch (SGException ex) {
            throw new CMPException(ex);
        } catch (InvalidKeyException ex) {
            throw new CMPException(ex);
        }
	}
}
