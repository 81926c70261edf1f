package zenvetia.core.crypto.x509.ext;

import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.ImplicitObject;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 * id-ce-policyConstraints OBJECT IDENTIFIER ::=  { id-ce 36 }
 *
 * PolicyConstraints ::= SEQUENCE {
 *      requireExplicitPolicy           [0] SkipCerts OPTIONAL,
 *      inhibitPolicyMapping            [1] SkipCerts OPTIONAL }
 * </pre>
 * -1 stands for an absent field.
 */
public class PolicyConstraints extends Extension {

	private int requireExplicitPolicy = -1;
	private int inhibitPolicyMapping = -1;

	public PolicyConstraints(Object e) {
		super(e);
		Vector fields = ((Sequence) Asn1Object.decode(value)).getComponents();
		for (int i = 0; i < fields.size(); i++) {
			ImplicitObject f = (ImplicitObject) fields.elementAt(i);
			int skip = new java.math.BigInteger(f.getBytes()).intValue();
			if (f.getTagNumber() == 0) requireExplicitPolicy = skip;
			else if (f.getTagNumber() == 1) inhibitPolicyMapping = skip;
		}
	}

	public String toString() {
		return "PolicyConstraints extension:\n\trequireExplicitPolicy = " + requireExplicitPolicy
				+ "\n\tinhibitPolicyMapping = " + inhibitPolicyMapping + "\n";
	}
}
