/*
 * Builds a CMP key update request with body tag 7. It always includes request id 0 for the signing
 * key pair, and adds request id 1 for the key-management key pair when both that pair and its
 * certificate exist. Each request names the certificate it replaces through an old-certificate-id
 * control and carries a proof of possession. Only request 0 may carry registration info. The
 * message is signed with SHA-1 with RSA using the user's signing private key, and the signing
 * certificate is the sender.
 */
package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import com.ellazo.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import com.ellazo.security.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.crmf.CertReqMessages;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import com.ellazo.security.asn1.crmf.CertRequest;
import com.ellazo.security.asn1.crmf.CertTemplate;
import org.bouncycastle.asn1.crmf.Controls;
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageBuilder;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPair;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;
import java.security.SecureRandom;

public class KUR extends RequestBuilder  {    
	public KUR (UserInfo userInfo) {
		super(userInfo);
	}    
    
    /**
     * certReqId also picks the behaviour: 0 adds registration info, while any other value omits
     * it.
     */
    CertReqMsg buildCertReqMsg(
        int certReqId, 
        SGKeyPair keyPair, 
        SGCertificate oldCert, 
        String vid, 
        SGCertificate vidCert) 
    {       
        CertRequest certRequest = new CertRequest();
        certRequest.setCertReqId(new DERInteger(certReqId));
        certRequest.setCertTemplate(buildCertTemplate(keyPair.getPublic())); 
        // The old certificate being replaced goes into the controls of every request.
        certRequest.setControls(buildControls(oldCert));
        
        DEREncodableVector vector = new ASN1EncodableVector();
        
        vector.add(certRequest);
        vector.add(
            RequestFactoryUtils.generateProofOfPossession(keyPair).getDERObject());
        
        // Registration info (VID and HSM marker) applies only to the signing request.
        if (certReqId == 0)
        {
            RegInfoBuilder builder = new RegInfoBuilder();
            
            if (vid != null)
            {
                builder.addVID(userInfo, vidCert, vid);        
            }
            
            // These are exact, case-sensitive key type matches, the same as in the initialization
            // request.
            if (keyPair.getPrivate().getKeyType().equals("HSM") ||
                keyPair.getPrivate().getKeyType().equals("TZ") ||                
                keyPair.getPrivate().getKeyType().equals("NFC") ||
                keyPair.getPrivate().getKeyType().equals("SS_TEE") ||
                keyPair.getPrivate().getKeyType().equals("LUNA_HSM"))
            {
                builder.addHSM();
            }            
            
            // An empty registration block is not appended.
            if (builder.size() > 0) {
                vector.add(builder.generate());
            }
        }
        
        return CertReqMsg.getInstance(new DERSequence(vector));
    }
    
    CertTemplate buildCertTemplate(PublicKey publicKey) {
        CertTemplateBuilder builder = new CertTemplateBuilder();
        
        builder.setPublicKey(publicKey);
        
        return builder.generate();
    }
    
    Controls buildControls(SGCertificate oldCert) {
        ControlsBuilder builder = new ControlsBuilder();
        
        builder.addOldCertId(oldCert);
        
        return builder.generate();
    }
    
    public CertReqMessages generateCertReqMessages(SGCertificate escrowCert){
        // The signing key pair is mandatory here, unlike the initialization request, where either
        // pair suffices.
        if (userInfo.getSignKeyPair() == null) {
            throw new IllegalArgumentException("Signature Key Pair is NULL.");            
        }
        
        DEREncodableVector vector = new ASN1EncodableVector();

        vector.add(buildCertReqMsg(0, userInfo.getSignKeyPair(), 
            userInfo.getSignCert(), userInfo.getIdn(), escrowCert));
        
        // If only one of the key-management certificate or key pair exists, no update is requested
        // for that key.
        if ((userInfo.getKmCert() != null) && (userInfo.getKmKeyPair() != null)) {
            // A null vid ensures the key-management request never gets a VID.
            vector.add(buildCertReqMsg(1, userInfo.getKmKeyPair(),
                userInfo.getKmCert(), null, escrowCert));
        }
        
        return CertReqMessages.getInstance(new DERSequence(vector));
    }
    
	@Override
	public PKIMessage getRequest(Map parameters)
		throws CMPException {

        // The "issuerCert" entry is passed through as vidCert to addVID.
        SGCertificate escrowCert =
            (SGCertificate)parameters.get("issuerCert");

        // 128 random bytes are generated locally as the sender nonce, instead of using
        // createNonce.
        byte [] senderNonce = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(senderNonce);

        PKIMessageBuilder builder =
        	new PKIMessageBuilder(userInfo.getReferNumber(),
     	        userInfo.getAuthCode());     	 
     	 
            try {
                // No sender key id is set; the signing certificate identifies the sender.
                builder.setRecipient(" ");
                builder.setMessageTime(new Date());
                builder.setSender(userInfo.getSignCert());
                builder.setSenderNonce(senderNonce);
                // body type 7: key update request
                builder.setBody(
                    PKIBody.getInstance(new DERTaggedObject(
                        7, generateCertReqMessages(escrowCert))));

                // The message is signed with the user's signing private key rather than
                // MAC-protected.
                return builder.generate(
                    PKCSObjectIdentifiers.sha1WithRSAEncryption,
                    userInfo.getSignPriKey());

            } catch (SGException ex) {
                throw new CMPException(ex);
            } catch (InvalidKeyException ex) {
                throw new CMPException(ex);                        
            } 
       }
   
}
