/*
 * Maps the key usage BIT STRING to a 16-bit mask whose top bit is digitalSignature, matching the
 * constants. Building encodes the mask as a two-byte bit string marked critical. Parsing rebuilds
 * the mask from one or two bytes, and toString lists each flag that is set.
 */
package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.BooleanValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 *    id-ce-keyUsage OBJECT IDENTIFIER ::=  { id-ce 15 }
 * 
 *    KeyUsage ::= BIT STRING {
 *         digitalSignature        (0),
 *         nonRepudiation          (1),
 *         keyEncipherment         (2),
 *         dataEncipherment        (3),
 *         keyAgreement            (4),
 *         keyCertSign             (5),
 *         cRLSign                 (6),
 *         encipherOnly            (7),
 *         decipherOnly            (8) }
 * </pre>
 */
public class KeyUsage extends Extension {

	/**
	 * Bit n of the ASN.1 list is mask 0x8000 >>> n. So decipherOnly, bit 8, falls into the second
	 * byte as 0x0080.
	 */
	public final static short DIGITAL_SIGNATURE = (short)0x8000;
	public final static short NON_REPUDIATION   = (short)0x4000;
	public final static short KEY_ENCIPHERMENT  = (short)0x2000;
	public final static short DATA_ENCIPHERMENT = (short)0x1000;
	public final static short KEY_AGREEMENT     = (short)0x0800;
	public final static short KEY_CERT_SIGN     = (short)0x0400;
	public final static short CRL_SIGN          = (short)0x0200;
	public final static short ENCIPHER_ONLY     = (short)0x0100;
	public final static short DECIPHER_ONLY     = (short)0x0080;

	private short usage = 0;


	public KeyUsage(short e){
		super();

		extnID = "2.5.29.15";
		usage = e;
		addComponent(new ObjectIdentifier("2.5.29.15"));
		critical = true;
		addComponent(new BooleanValue(1));

		// Writes the high byte first: DIGITAL_SIGNATURE | KEY_CERT_SIGN is 0x8400, giving bytes
		// 0x84 and 0x00. The array always has two bytes, even when the second is zero.
		byte[] b = new byte[2];
		b[0] = (byte)(e>>>8);
		b[1] = (byte)(e);
		extnValue = new BitString(b).encode();
		addComponent(new OctetString(extnValue));
	}


	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("KeyUsage extension:\n");
		if((usage&DIGITAL_SIGNATURE)!=0) sb.append("\tDIGITAL SIGNATURE\n");
		if((usage&NON_REPUDIATION)!=0)   sb.append("\tNON REPUDIATION\n");
		if((usage&KEY_ENCIPHERMENT)!=0)  sb.append("\tKEY ENCIPHERMENT\n");
		if((usage&DATA_ENCIPHERMENT)!=0) sb.append("\tDATA ENCIPHERMENT\n");
		if((usage&KEY_AGREEMENT)!=0)     sb.append("\tKEY AGREEMENT\n");
		if((usage&KEY_CERT_SIGN)!=0)     sb.append("\tKEY CERT SIGN\n");
		if((usage&CRL_SIGN)!=0)          sb.append("\tCRL SIGN\n");
		if((usage&ENCIPHER_ONLY)!=0)     sb.append("\tENCIPHER ONLY\n");
		if((usage&DECIPHER_ONLY)!=0)     sb.append("\tDECIPHER ONLY\n");
		return sb.toString();
	}


	public KeyUsage(byte[] b) {
		super(b);

		byte[] temp = ((BitString)Asn1Object.decode(value)).getBytes();
		// Shifting a signed byte sign-extends it, but the short cast keeps only the low 16 bits.
		// So 0x86 gives 0x8600: digitalSignature, keyCertSign and cRLSign. An empty bit string
		// throws on temp[0].
		usage = (short)(temp[0]<<8);
		// The second byte is masked to 0..255 so sign extension cannot set the high flags. Bytes
		// past the second are ignored.
		if(temp.length == 2) usage = (short)(usage | (temp[1] & 0xff));	
	}


	public KeyUsage (Object obj)
	{	
		super(obj);

		// Same decode as the byte-array constructor.
		byte[] temp = ((BitString)Asn1Object.decode(value)).getBytes();
		usage = (short)(temp[0]<<8);
		if(temp.length == 2) usage = (short)(usage | (temp[1] & 0xff));

	}

}
