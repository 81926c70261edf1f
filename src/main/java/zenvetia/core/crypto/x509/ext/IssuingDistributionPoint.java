package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Tagged;
import zenvetia.core.crypto.asn1.ImplicitObject;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * id-ce-issuingDistributionPoint OBJECT IDENTIFIER ::= { id-ce 28 }
 * 
 * issuingDistributionPoint ::= SEQUENCE {
 *      distributionPoint          [0] DistributionPointName OPTIONAL,
 *      onlyContainsUserCerts      [1] BOOLEAN DEFAULT FALSE,
 *      onlyContainsCACerts        [2] BOOLEAN DEFAULT FALSE,
 *      onlySomeReasons            [3] ReasonFlags OPTIONAL,
 *      indirectCRL                [4] BOOLEAN DEFAULT FALSE }
 * 
 * 
 * </pre>
 */
public class IssuingDistributionPoint extends Extension {

	private byte[] issuingDistributionPoint;

	public IssuingDistributionPoint (byte[] e) {
		super(e);
		
		// Requires distributionPoint [0] first, holding fullName [0]. Any other layout fails with
		// a cast or index exception.
		Sequence dp = (Sequence)Asn1Object.decode(value);
		Asn1Tagged tag1 = (Asn1Tagged)dp.getComponents().elementAt(0);
		
		tag1 = (Asn1Tagged)tag1.getComponents().elementAt(0);
		issuingDistributionPoint = ((ImplicitObject)tag1.getComponents().elementAt(0)).getBytes();
	}

	public String getIssuingDistributionPoint() {
		// Decoded with the platform default charset.
		return new String(issuingDistributionPoint);
	}
}
