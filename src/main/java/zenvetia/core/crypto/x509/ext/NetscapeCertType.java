package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * netscape-cert-type OBJECT IDENTIFIER ::= { 2 16 840 1 113730 1 1 }
 *
 * NetscapeCertType ::= BIT STRING {
 *      sslClient (0), sslServer (1), smime (2), objectSigning (3),
 *      reserved (4), sslCA (5), smimeCA (6), objectSigningCA (7) }
 * </pre>
 */
public class NetscapeCertType extends Extension {

	private byte certType;

	public NetscapeCertType(byte[] b) {
		super(b);
		certType = read();
	}

	public NetscapeCertType(Object e) {
		super(e);
		certType = read();
	}

	private byte read() {
		byte[] bits = ((BitString) Asn1Object.decode(value)).getBytes();
		return bits.length == 0 ? 0 : bits[0];
	}

	public String toString() {
		return "NetscapeCertType extension:\n\t" + Integer.toBinaryString((certType & 0xff) | 0x100).substring(1);
	}
}
