/*
 * Builds a CMP initialization request with body tag 0. It carries one certificate request for the
 * signing key pair with id 0, one for the key-management key pair with id 1, or both. Each request
 * holds a template containing only the public key, followed by a proof of possession. The signing
 * request may add registration info, and the key-management request adds archive options when key
 * backup is on. getRequest reads its settings from the parameter map into fields before building,
 * and the result is MAC-protected with the reference number and auth code.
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
import com.ellazo.security.asn1.pkcs.PKCSObjectIdentifiers;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageBuilder;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPair;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;

public class IR extends RequestBuilder  {
    protected int keyGenPosition = 0;
    /**
     * Read by buildEncryptionReqMsg and set only by getRequest, so a direct call to
     * generateCertReqMessages uses the value from the previous getRequest, or false initially.
     */
    protected boolean keyBackup  = false;
    
	public IR (UserInfo userInfo) {
		super(userInfo);
	}
    
    CertReqMsg buildEncryptionReqMsg(SGKeyPair keyPair, SGCertificate escrowCert) 
        throws SGCryptoException {       
        CertRequest certRequest = new CertRequest();
        // Request id 1 marks the key-management request, as opposed to id 0 for signing.
        certRequest.setCertReqId(new DERInteger(1));
        certRequest.setCertTemplate(buildCertTemplate(keyPair.getPublic())); 
        
        // With backup on, the escrow certificate and the private key go into PKI archive options.
        if (keyBackup) {
            ControlsBuilder controlsBuilder = new ControlsBuilder(); 
        
            controlsBuilder.addPkiArchiveOptions(escrowCert, keyPair.getPrivate());
            certRequest.setControls(controlsBuilder.generate());
        }
        
        DEREncodableVector vector = new ASN1EncodableVector();
        
        vector.add(certRequest);
        // The proof of possession is computed from the key pair and becomes the second element
        // after the request.
        vector.add(RequestFactoryUtils.generateProofOfPossession(keyPair).getDERObject());
        
        return CertReqMsg.getInstance(new DERSequence(vector));
    }
	
    /**
     * vidCert receives whatever escrowCert generateCertReqMessages was given.
     */
    CertReqMsg buildSigningReqMsg(SGKeyPair keyPair, String vid, SGCertificate vidCert) 
	{       
		CertRequest certRequest = new CertRequest();
		certRequest.setCertReqId(new DERInteger(0));
		certRequest.setCertTemplate(buildCertTemplate(keyPair.getPublic())); 

        DEREncodableVector vector = new ASN1EncodableVector();
        
        vector.add(certRequest);
        vector.add(RequestFactoryUtils.generateProofOfPossession(keyPair).getDERObject());        
        
        RegInfoBuilder builder = new RegInfoBuilder();
        
        // A VID entry is added only when the user has an idn.
        if (vid != null)
        {
            builder.addVID(userInfo, vidCert, vid);        
        }
        
        // These are exact, case-sensitive matches; for example, "hsm" would not add the HSM
        // marker.
        if (keyPair.getPrivate().getKeyType().equals("HSM") ||                
                keyPair.getPrivate().getKeyType().equals("TZ") ||                
                keyPair.getPrivate().getKeyType().equals("NFC") ||
                keyPair.getPrivate().getKeyType().equals("SS_TEE") || 
                keyPair.getPrivate().getKeyType().equals("LUNA_HSM"))
        {
            builder.addHSM();
        }
        
        // An empty registration block is left out, so a software key with no idn yields a
        // two-element message.
        if (builder.size() > 0) {
            vector.add(builder.generate());
        }
        
        return CertReqMsg.getInstance(new DERSequence(vector));
    } 

    /**
     * Only the public key is set; subject, validity and the other template fields stay absent.
     */
    CertTemplate buildCertTemplate(PublicKey publicKey) {
		CertTemplateBuilder builder = new CertTemplateBuilder();
        
		builder.setPublicKey(publicKey);
        
        return builder.generate();
    }
    
	public CertReqMessages generateCertReqMessages(SGCertificate escrowCert) 
        throws SGCryptoException 
    {
        // At least one key pair is required; either may be missing.
        if ((userInfo.getSignKeyPair() == null) &&
            (userInfo.getKmKeyPair() == null)) {
            throw new IllegalArgumentException("Signature and Encrytpion Key Pair is NULL.");            
        }
        
        DEREncodableVector cerReqMsg = null;        
        
        cerReqMsg = new ASN1EncodableVector();

        // Signing comes first and key management second, which fixes their order in the sequence.
        if (userInfo.getSignKeyPair() != null) {
            cerReqMsg.add(buildSigningReqMsg(
                userInfo.getSignKeyPair(), 
                userInfo.getIdn(), escrowCert));
        }
        
        if (userInfo.getKmKeyPair() != null) {
            cerReqMsg.add(buildEncryptionReqMsg(
                userInfo.getKmKeyPair(), escrowCert));    
        }
        
        return CertReqMessages.getInstance(new DERSequence(cerReqMsg));
 	}    

	@Override
	public PKIMessage getRequest(Map parameters) throws CMPException {
        // The "issuerCert" entry serves as the escrow certificate, and a null value is passed
        // along as is.
        SGCertificate escrowCert =
            (SGCertificate)parameters.get("issuerCert");
        
        // The value must be a String; for example, "2" gives 2, and a non-numeric string throws
        // NumberFormatException.
        this.keyGenPosition = parameters.get("keyGenPosition") == null ? 0 :
            Integer.parseInt((String)parameters.get("keyGenPosition"));
 
        // Only the String "true", in any case, enables backup; for example, "yes" gives false.
        this.keyBackup = parameters.get("keyBackup") == null ? false :
            Boolean.valueOf((String)parameters.get("keyBackup")).booleanValue();
        
        PKIMessageBuilder builder =
            new PKIMessageBuilder(userInfo.getReferNumber(),
                userInfo.getAuthCode());
        
        try {
            builder.setSender(" ");
            builder.setRecipient(" ");
            // The message time is the current time, and the sender key id is the reference number.
            builder.setMessageTime(new Date());
            builder.setSenderKID(userInfo.getReferNumber().getBytes());
            builder.setSenderNonce(createNonce());
            // body type 0: initialization request
            builder.setBody(PKIBody.getInstance(new DERTaggedObject(true,
                0,            
                generateCertReqMessages(escrowCert))));
            
            // Uses password-based MAC protection keyed by the constructor's reference number and
            // auth code.
            return builder.generate(PKCSObjectIdentifiers.id_PasswordBasedMAC);
        } catch (SGException ex) {
            throw new CMPException(ex);            
        } catch (java.security.InvalidKeyException ex) {
            throw new CMPException(ex);                        
        }
        
	} 
}
