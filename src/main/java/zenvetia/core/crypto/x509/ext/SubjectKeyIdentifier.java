package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * id-ce-subjectKeyIdentifier OBJECT IDENTIFIER ::=  { id-ce 14 }
 *
 * SubjectKeyIdentifier ::= KeyIdentifier
 * KeyIdentifier ::= OCTET STRING
 * </pre>
 */
public class SubjectKeyIdentifier extends Extension {

	private byte[] keyIdentifier;

	public SubjectKeyIdentifier(byte[] b) {
		super(b);
		keyIdentifier = ((OctetString) Asn1Object.decode(value)).getOctets();
	}

	public SubjectKeyIdentifier(Object e) {
		super(e);
		keyIdentifier = ((OctetString) Asn1Object.decode(value)).getOctets();
	}

	public byte[] getKeyIdentifier() {
		return keyIdentifier;
	}
}
