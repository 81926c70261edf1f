/*
 * Decodes the CRL number extension's INTEGER once at construction and exposes it as an int through
 * the getter.
 */
package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * id-ce-cRLNumber OBJECT IDENTIFIER ::= { id-ce 20 }
 *
 * CRLNumber ::= INTEGER (0..MAX)
 *
 * </pre>
 */
public class CRLNumber  extends Extension {

	private int iCRLNumber;
	
	public CRLNumber(byte[] b) {
		super(b);
		
		// Parsing happens eagerly, so a malformed value fails the constructor rather than the
		// getter.
		iCRLNumber = 
			((IntegerValue)Asn1Object.decode(value)).toInt();
	}
	

	public int getCRLNumber() {
		return iCRLNumber;
	}


}
