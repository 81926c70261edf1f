package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.x509.Extension;
import zenvetia.core.crypto.x509.GeneralName;
import zenvetia.core.crypto.x509.GeneralNames;

/**
 * <pre>
 * subjectAltName EXTENSION ::= {
 * 	SYNTAX GeneralNames
 * 	IDENTIFIED BY id-ce-subjectAltName }
 * </pre>
 * Keeps the first name, like IssuerAltName.
 */
public class SubjectAltName extends Extension {

	private String val;

	public SubjectAltName(byte[] b) {
		super(b);
		val = firstName();
	}

	public SubjectAltName(Object e) {
		super(e);
		val = firstName();
	}

	private String firstName() {
		GeneralNames gns = new GeneralNames(value);
		return ((GeneralName) gns.getNames().iterator().next()).getName();
	}

	public String getName() {
		return val;
	}

	public String toString() {
		return "SubjectAltName extension:\n\t" + val;
	}
}
