/*
 * Wraps a BouncyCastle PKIMessage decoded from DER bytes, exposing its header fields as plain Java
 * values and re-encoding it for transport. The constructor parses once, and every getter reads the
 * stored message. Optional header fields yield null when absent, while getVersion reads the
 * mandatory pvno without a check. toString gives the Base64 form of getEncoded.
 */
package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.sg.welleza.common.util.Base64;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 인증 업무 수행을 위한 CMP 메세지 객체를 제공한다.
 * 
 * @see java.lang.Object 
 */
public class CMPMessage
{
	private PKIMessage pkiMessage;
	
	/**
	 * 인코딩된 CMP 메세지로 인스턴스를 생성하는 생성자 메소드이다.
	 * 
	 * @param cmpMessage 인코딩된 CMP 메세지
	 */
	public CMPMessage(byte[] cmpMessage) {
		
		// Only the first ASN.1 object in the array is read; any trailing bytes are ignored.
		ASN1InputStream aIn = new ASN1InputStream(cmpMessage);
		try {
			pkiMessage= PKIMessage.getInstance(aIn.readObject());
		} catch (IOException e) {
            // A decoding IOException is rethrown unchecked, so callers see bad input as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage());
		}
	}

	public byte[] getEncoded() {

		try {
			return pkiMessage.getEncoded();
		} catch (IOException e) {
            // An encoding IOException is rethrown unchecked, so getEncoded and toString declare no
            // checked exception.
            throw new IllegalStateException(e.getMessage());
		}
	}
	
	public List getFreeText() {
		// The result is null rather than an empty list when the header has no freeText.
		if (pkiMessage.getHeader().getFreeText() == null) return null;
		
		PKIFreeText freeText= PKIFreeText.getInstance(pkiMessage.getHeader().getFreeText());
		List list= new ArrayList(); 
		for (int i=0; i < freeText.size(); i++) {
			// Strings are added in the order they appear in the PKIFreeText sequence.
			list.add(freeText.getStringAt(i).getString());
		}
		
		return list;
	}

	public Date getMessageTime() throws ParseException {
		// The GeneralizedTime's getDate can throw ParseException, which is why this getter
		// declares it.
		return (pkiMessage.getHeader().getMessageTime() != null) ?  
			   pkiMessage.getHeader().getMessageTime().getDate() : null;
	}
	
	public byte[] getProtection() {
		// Returns the content octets of the protection BIT STRING.
		return (pkiMessage.getProtection() != null) ?  
				pkiMessage.getProtection().getBytes() :	null;

	}

	public AlgorithmIdentifier getProtectionAlg() {
		return (pkiMessage.getHeader().getProtectionAlg() != null) ?  
			    pkiMessage.getHeader().getProtectionAlg() : null;
	}

	public byte[] getRecipNonce() {
		return (pkiMessage.getHeader().getRecipNonce() != null) ?  
				pkiMessage.getHeader().getRecipNonce().getOctets() : null;
	}

	public String getRecipient() {
		// Returns the string form of the GeneralName's name value.
		return (pkiMessage.getHeader().getRecipient() != null) ?  
				pkiMessage.getHeader().getRecipient().getName().toString() : null;
	}

	public byte[] getRecipientKID() {
		return (pkiMessage.getHeader().getRecipKID() != null) ?  
				pkiMessage.getHeader().getRecipKID().getOctets() : null;
	}

	public String getSender() {
		return (pkiMessage.getHeader().getSender() != null) ?  
				pkiMessage.getHeader().getSender().getName().toString() : null;
	}

	public byte[] getSenderKID() {
		return (pkiMessage.getHeader().getSenderKID() != null) ?  
				pkiMessage.getHeader().getSenderKID().getOctets() : null;
	}

	public byte[] getSenderNonce() {
		return (pkiMessage.getHeader().getSenderNonce() != null) ?  
				pkiMessage.getHeader().getSenderNonce().getOctets() : null;
	}

	public byte[] getTransactionID() {
		return (pkiMessage.getHeader().getTransactionID() != null) ?  
				pkiMessage.getHeader().getTransactionID().getOctets() : null;
	}

	public int getVersion() {
		// pvno is mandatory in the header, so no null check is made.
		return pkiMessage.getHeader().getPvno().getValue().intValue();
	}

	/**
	 * CMP 메세지를 Base64 문자열로 반환하는 메소드이다.
	 * 
	 * @return String Base64 문자열로 표현된 CMP 메세지
	 */
	public String toString() {
		// Any encoding failure surfaces here as IllegalStateException from getEncoded.
		return Base64.encode(getEncoded(), false);
	}

}
