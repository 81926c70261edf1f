package zenvetia.core.crypto.x509;

import java.util.HashSet;
import java.util.Set;

import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension, each read into its typed class.
 */
public class Extensions extends Sequence {

	public Extensions(byte[] b) {
		doDecode(b);
		for (int i = 0; i < components.size(); i++) {
			components.setElementAt(ExtensionFactory.getExtension(components.elementAt(i)), i);
		}
	}

	private Set getOIDs(boolean critical) {
		Set oids = new HashSet();
		for (int i = 0; i < components.size(); i++) {
			Extension ext = (Extension) components.elementAt(i);
			if (ext.isCritical() == critical) {
				oids.add(ext.getExtnID());
			}
		}
		return oids;
	}

	public Set getCriticalOIDs() {
		return getOIDs(true);
	}

	public Set getNonCriticalOIDs() {
		return getOIDs(false);
	}

	/**
	 * The DER OCTET STRING holding the extension's value, or null when there is none with this OID.
	 */
	public byte[] getValue(String oid) {
		for (int i = 0; i < components.size(); i++) {
			Extension ext = (Extension) components.elementAt(i);
			if (ext.getExtnID().equals(oid)) {
				return new OctetString(ext.value).encode();
			}
		}
		return null;
	}
}
