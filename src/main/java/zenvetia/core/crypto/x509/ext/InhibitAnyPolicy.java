/*
 * Reads the inhibit-any-policy extension's INTEGER and keeps it as an int for the getter.
 */
package zenvetia.core.crypto.x509.ext;

import java.math.BigInteger;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.x509.Extension;

public class InhibitAnyPolicy extends Extension {
	
	private int intInhibitAnyPolicy;
	
	public InhibitAnyPolicy(Object e) {
		super(e);
		
		byte[] temp = 
			((IntegerValue)Asn1Object.decode(value)).getBytes();
		
		BigInteger val = new BigInteger(temp);

		// intValue keeps only the low 32 bits, so a larger encoded integer wraps around.
		intInhibitAnyPolicy = val.intValue();
	}

	public int getInhibitAnyPolicy() {
		return intInhibitAnyPolicy;
	}
}
