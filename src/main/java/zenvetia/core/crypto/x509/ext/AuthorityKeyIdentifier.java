/*
 * Builds and parses the authority key identifier extension. Two constructors encode a new
 * extension, from a key identifier or from an issuer name plus serial number, by adding the OID
 * and then an OCTET STRING that wraps the DER SEQUENCE. The other two decode an encoded extension
 * and fill the three fields from the context tags of its elements. The getters return whatever
 * fields the chosen constructor set; the rest stay null.
 */
package zenvetia.core.crypto.x509.ext;

import java.math.BigInteger;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Tagged;
import zenvetia.core.crypto.asn1.ImplicitObject;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.Extension;
import zenvetia.core.crypto.x509.GeneralNames;

/**
 * <pre>
 *
 *    id-ce-authorityKeyIdentifier OBJECT IDENTIFIER ::=  { id-ce 35 }
 *
 *    AuthorityKeyIdentifier ::= SEQUENCE {
 *       keyIdentifier             [0] KeyIdentifier           OPTIONAL,
 *       authorityCertIssuer       [1] GeneralNames            OPTIONAL,
 *       authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL  }
 *
 *   KeyIdentifier ::= OCTET STRING
 *
 * </pre>
 */
public class AuthorityKeyIdentifier extends Extension {

	private GeneralNames issuer;
	private BigInteger serialNumber;
	private byte[] keyId;


	/**
	 * Encodes keyIdentifier alone: the OCTET STRING is retagged as context-specific [0] (tag class
	 * byte -128 is 0x80) inside a SEQUENCE. That DER SEQUENCE becomes extnValue and is wrapped in
	 * another OCTET STRING after the OID.
	 */
	public AuthorityKeyIdentifier(boolean crit, byte[] keyid) {
		super();

		extnID = "2.5.29.35";
		addComponent(new ObjectIdentifier(extnID));

		keyId = keyid;
		Sequence keyids = new Sequence(); 
		Asn1Object keyidsbytes = new OctetString(keyid);
		keyidsbytes.setTagClass((byte) -128);
		keyidsbytes.setTagNumber(0);
		keyids.addComponent(keyidsbytes); 
		extnValue = keyids.encode();

		addComponent(new OctetString(extnValue));
	}
	
	public GeneralNames getIssuer() {
		return issuer;
	}
	
	public BigInteger getIssuerSerialNumber() {
		return serialNumber;
	}
	
	public byte[] getKeyID() {
		return keyId;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AuthorityKeyIdentifier extension:\n");
		sb.append("\t"+printHex(keyId));
		return sb.toString();
	}


	/**
	 * Retags the caller's GeneralNames object itself as context-specific [1] and the serial
	 * INTEGER as [2]. The SEQUENCE therefore carries authorityCertIssuer and
	 * authorityCertSerialNumber without a key identifier.
	 */
	public AuthorityKeyIdentifier(GeneralNames issuer, BigInteger serialNumber) {
		super();

		extnID = "2.5.29.35";
		addComponent(new ObjectIdentifier(extnID));

		this.issuer = issuer;
		this.serialNumber = serialNumber;
		Sequence issuerAndSerial = new Sequence(); 
		issuer.setTagClass((byte) -128);
		issuer.setTagNumber(1);
		issuerAndSerial.addComponent(issuer); 
		Asn1Object sn = new IntegerValue(serialNumber);
		sn.setTagClass((byte) -128);
		sn.setTagNumber(2);
		issuerAndSerial.addComponent(sn); 
		extnValue = issuerAndSerial.encode();

		addComponent(new OctetString(extnValue));
	}



	/**
	 * Walks the decoded SEQUENCE by context tag. [0] keeps the raw key bytes. [1] re-encodes the
	 * tagged element's first component and parses it as GeneralNames. [2] reads the content bytes
	 * as a two's-complement BigInteger, so a first byte of 0x80 or above gives a negative serial.
	 */
	public AuthorityKeyIdentifier(byte[] b) {
		super(b);

		try {
			Sequence seq = (Sequence)Asn1Object.decode(value);

			Vector comps = seq.getComponents();
			for(int i=0; i<comps.size(); i++) {
				Asn1Object s = (Asn1Object)comps.get(i);
				if(s.getTagNumber() == 0) {
					keyId = ((ImplicitObject)comps.elementAt(i)).getBytes();
				}
				else if(s.getTagNumber() == 1) {
					Asn1Tagged tagged = ((Asn1Tagged)comps.elementAt(i));
					issuer = new GeneralNames(
						((Asn1Object)tagged.getComponents().elementAt(0)).encode());
				}
				else if(s.getTagNumber() == 2) {
					serialNumber = new BigInteger(((ImplicitObject)comps.elementAt(i)).getBytes());
				}
				else {
					// Any tag other than 0, 1 or 2 aborts parsing.
					throw new Asn1Exception2("Bad AuthorityKeyIdentifier info...");
				}
			}
			
			// An extension holding only issuer and serial is rejected here, because keyId stays
			// null.
			if (keyId == null)
				throw new Asn1Exception2("Bad AuthorityKeyIdentifier info. No AKI KeyID infomation.");
		} catch (Throwable ex) {
			// Checked Asn1Exception2 and cast failures propagate unchanged through the undeclared
			// rethrow.
			throw rethrow(ex);
		}
	}

	
	/**
	 * Runs the same tag walk as the byte-array constructor, over the value set by the Object-based
	 * superclass constructor.
	 */
	public AuthorityKeyIdentifier(Object e)
	{
		super(e);

		try {
			Sequence seq = (Sequence)Asn1Object.decode(value);

			Vector comps = seq.getComponents();
			
			for(int i=0; i<comps.size(); i++) {
				Asn1Object s = (Asn1Object)comps.get(i);
				if(s.getTagNumber() == 0) {
					keyId = ((ImplicitObject)comps.elementAt(i)).getBytes();
				}
				else if(s.getTagNumber() == 1) {
					Asn1Tagged tagged = ((Asn1Tagged)comps.elementAt(i));
					issuer = new GeneralNames(
						((Asn1Object)tagged.getComponents().elementAt(0)).encode());
				}
				else if(s.getTagNumber() == 2) {
					serialNumber = new BigInteger(((ImplicitObject)comps.elementAt(i)).getBytes());
				}
				else {
					throw new Asn1Exception2("Bad AuthorityKeyIdentifier info...");
				}
				
				if (keyId == null)
					throw new Asn1Exception2("Bad AuthorityKeyIdentifier info. No AKI KeyID infomation.");
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so any throwable, checked or not, leaves as-is. The
		// RuntimeException return type only lets callers write throw rethrow(ex), so the compiler
		// sees the constructor end there.
		throw (T) thrown;
	}

}
