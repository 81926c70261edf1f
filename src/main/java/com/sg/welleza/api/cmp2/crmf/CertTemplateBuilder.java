/*
 * Wraps one mutable CertTemplate and fills its fields by converting plain Java values (strings,
 * byte arrays, ints, dates and a public key) into ASN.1 objects. The setters can be called in any
 * order and repeated, and the last call wins. generate returns the same template instance each
 * time, so setter calls made after generate still change a template already handed out.
 */
package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import com.ellazo.security.asn1.crmf.CertTemplate;
import com.ellazo.security.asn1.crmf.OptionalValidity;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.IOException;
import java.security.PublicKey;
import java.util.Date;

public class CertTemplateBuilder {
    /**
     * Created with the builder and shared with callers through generate, with no copy made.
     */
    private CertTemplate template = new CertTemplate();
    
    public CertTemplate generate() {
        return template;
    }
	/**
	 * @param name Issuer Name	 
	 */
	public void setIssuer(String name) {
        // The string is parsed as an X.509 distinguished name.
        template.setIssuer(new X509Name(name));
	}

	/**
	 * @param uid Issuer Unique Id
	 */
	public void setIssuerUID(byte [] uid) {
		// The unique id bytes are stored as a DER bit string.
		template.setIssuerUID(new DERBitString(uid));		
	}
	
	/**	 
     * @param publicKey PublicKey 
	 */
	public void setPublicKey(PublicKey publicKey) {
		try {
            // The key's standard encoded form is read back as an ASN.1 object and converted into
            // SubjectPublicKeyInfo.
            template.setPublicKey(SubjectPublicKeyInfo.getInstance(
                new ASN1InputStream(publicKey.getEncoded()).readObject()));
		} catch(IOException ex) {
			// Read failures become an unchecked IllegalArgumentException that carries only the
			// message, so the original exception is not chained.
			throw new IllegalArgumentException(ex.getMessage());
		}
	}
	
	/**
	 * @param serialNumber Serial Number
	 */
	public void setSerialNumber(int serialNumber) {
		// Because the parameter is an int, serial numbers above Integer.MAX_VALUE cannot be set
		// through this method.
		template.setSerialNumber(new DERInteger(serialNumber));		
	}
	
	/**
	 * @param oid Signing Algorithm OID
	 */
	public void setSigningAlg(String oid) {
		// The algorithm is identified only by its OID string, with no parameters.
		template.setSigningAlg(new AlgorithmIdentifier(oid));
	}
	
	/**
	 * @param subject Subject Name	 
	 */
	public void setSubject(String subject) {
		template.setSubject(new X509Name(subject));		
	}
	
	/**
	 * @param uid Subject Unique ID
	 */
	public void setSubjectUID(byte [] uid) {
		template.setSubjectUID(new DERBitString(uid));		
	}
	
	/**
	 * @param notBefore Valid-From
	 * @param notAfter Valid-To	 
	 */
	public void setValidity(Date notBefore, Date notAfter) {
		// No check is made that notBefore precedes notAfter; both dates are simply wrapped as Time
		// values.
		template.setValidity(new OptionalValidity(
            new Time(notBefore), new Time(notAfter)));		
	}

	/**
	 * @param version Version
	 */
	public void setVersion(int version) {
		template.setVersion(new DERInteger(version));		
	}
}
