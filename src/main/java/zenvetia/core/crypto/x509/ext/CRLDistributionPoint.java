/*
 * Reads a CRL distribution points extension down to the bytes of one full-name entry, which
 * replace the inherited value so it can be shown as text. The byte-array constructor takes the
 * first distribution point. It switches to the second only when the first name contains a fixed
 * text or the first cannot be read. The Object constructor picks the only point, or the second of
 * two. The reasons and cRLIssuer fields are not read.
 */
package zenvetia.core.crypto.x509.ext;

import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Tagged;
import zenvetia.core.crypto.asn1.ImplicitObject;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * id-ce-cRLDistributionPoints OBJECT IDENTIFIER  ::=  { id-ce 31 }
 *
 * CRLDistributionPoints ::= SEQUENCE SIZE (1..MAX) OF DistributionPoint
 *
 * DistributionPoint ::= SEQUENCE {
 *      distributionPoint       [0]     DistributionPointName OPTIONAL,
 *      reasons                 [1]     ReasonFlags OPTIONAL,
 *      cRLIssuer               [2]     GeneralNames OPTIONAL }
 *
 *DistributionPointName ::= CHOICE {
 *      fullName                [0]     GeneralNames,
 *      nameRelativeToCRLIssuer [1]     RelativeDistinguishedName }
 *
 *ReasonFlags ::= BIT STRING {
 *      unused                  (0),
 *      keyCompromise           (1),
 *      cACompromise            (2),
 *      affiliationChanged      (3),
 *      superseded              (4),
 *      cessationOfOperation    (5),
 *      certificateHold         (6) }
 * </pre>
 */
public class CRLDistributionPoint extends Extension {
	
	// !!! sub components are not implemented !!!
	
	
	public CRLDistributionPoint() {
		
	}
	

	/**
	 * Turns the stored bytes into a String with the platform default charset. Before a successful
	 * decode, this is the whole raw extension value.
	 */
	public String getCRLDistributionPoint() {
		return new String(value);
	}
	

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nCRL Distribution Point extension:\n");
		sb.append("\t"+(new String(value))+"\n");
		return sb.toString();
	}
	

	/**
	 * Path: outer SEQUENCE, then the first DistributionPoint, then its first tagged field. Tag [0]
	 * is distributionPoint, and its inner tag [0] is fullName, whose first GeneralName's content
	 * bytes become value.
	 */
	public CRLDistributionPoint(byte [] b) {
		super(b);

		Vector points = null;
		try {
			Sequence seq = (Sequence)Asn1Object.decode(value);
			points = seq.getComponents();
			Asn1Tagged dp = (Asn1Tagged)((Sequence)points.elementAt(0)).getComponents().elementAt(0);
				
			// Any other tag leaves value as the undecoded extension bytes.
			if(dp.getTagNumber() == 0) {
				dp = (Asn1Tagged)Asn1Object.decode(dp.getFirstComponent().encode());
				if(dp.getTagNumber() == 0) {
					value = ((ImplicitObject)Asn1Object.decode(dp.getFirstComponent().encode())).getBytes();
				}
			}
			String point = new String(value);
			// only this distribution point is followed by the second entry
			if (point.indexOf("http://crl.ca.example:4700") < 0)
					return;
		}catch (Exception e) {
			// If the first entry fails, for example with a cast error, the second entry is tried
			// the same way. Failures there are swallowed and the constructor returns.
			try {
				if (points != null) {
					Asn1Tagged dp = (Asn1Tagged)((Sequence)points.elementAt(1)).getComponents().elementAt(0);
					if(dp.getTagNumber() == 0) {
						dp = (Asn1Tagged)Asn1Object.decode(dp.getFirstComponent().encode());
						if(dp.getTagNumber() == 0) {
							value = ((ImplicitObject)Asn1Object.decode(dp.getFirstComponent().encode())).getBytes();
						}
					}	
				}
			}catch (Exception ex) {
				return;
			}
			return;
		}
		
		// Reached only when the first name contained the checked text. Errors here, such as a
		// missing second entry, leave the first name in value.
		try {
			Asn1Tagged dp = (Asn1Tagged)((Sequence)points.elementAt(1)).getComponents().elementAt(0);
			if(dp.getTagNumber() != 0) {
				return;
			}
			dp = (Asn1Tagged)Asn1Object.decode(dp.getFirstComponent().encode());
			if(dp.getTagNumber() != 0) {
				return;
			}
			value = ((ImplicitObject)Asn1Object.decode(dp.getFirstComponent().encode())).getBytes();
		}catch (Exception e) {
		}
	}


	public CRLDistributionPoint(Object e) {
		super(e);

		try {
			Sequence seq = (Sequence)Asn1Object.decode(value);
			Vector points = seq.getComponents();
			// One point uses the first entry and two use the second. The cast chain assumes
			// distributionPoint then fullName, and a mismatch throws ClassCastException through
			// rethrow.
			if(points.size() == 1) {
				value = ((ImplicitObject)((Asn1Tagged)((Asn1Tagged)((Sequence)points.elementAt(0)).getComponents().elementAt(0)).getComponents().elementAt(0)).getComponents().elementAt(0)).getBytes();
			}
			else if(points.size() == 2) {
				value = ((ImplicitObject)((Asn1Tagged)((Asn1Tagged)((Sequence)points.elementAt(1)).getComponents().elementAt(0)).getComponents().elementAt(0)).getComponents().elementAt(0)).getBytes();
			}
			else {
				// Zero points, or more than two, are rejected.
				throw new Asn1Exception2("Bad CRLDistributionPoint info...");
			}
		}catch(Throwable ex) {
			throw rethrow(ex);
		}

	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
