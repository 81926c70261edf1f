package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.BooleanValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * <pre>
 * Extension ::= SEQUENCE {
 *     extnID      OBJECT IDENTIFIER,
 *     critical    BOOLEAN DEFAULT FALSE,
 *     extnValue   OCTET STRING }
 * </pre>
 * A decoded extension keeps the contents of extnValue in value, where the typed extensions read
 * their own structure; the builders of the typed extensions fill extnID, critical and extnValue.
 */
public class Extension extends Sequence {
	protected String extnID;
	protected boolean critical = false;
	protected byte[] value;
	protected byte[] extnValue;

	public Extension() {
	}

	public Extension(byte[] b) {
		doDecode(b);
		extnID = ((ObjectIdentifier) components.elementAt(0)).toDottedString();
		int v = 1;
		if (components.elementAt(1) instanceof BooleanValue) {
			critical = ((BooleanValue) components.elementAt(1)).getValue();
			v = 2;
		}
		value = ((OctetString) components.elementAt(v)).getOctets();
		extnValue = value;
	}

	/**
	 * From a decoded extension (an Asn1Object) or its encoding.
	 */
	public Extension(Object o) {
		this(o instanceof byte[] ? (byte[]) o : ((Asn1Object) o).encode());
	}

	public String getExtnID() {
		return extnID;
	}

	public boolean isCritical() {
		return critical;
	}

	/**
	 * Two lowercase hex digits per byte, separated by spaces.
	 */
	protected static String printHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02x ", b[i] & 0xff));
		}
		return sb.toString().trim();
	}
}
