package zenvetia.core.crypto.x509.ext;

import zenvetia.core.crypto.asn1.BooleanValue;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.Extension;

/**
 * <pre>
 *
 *    id-ce-basicConstraints OBJECT IDENTIFIER ::=  { id-ce 19 }
 *
 *    BasicConstraints ::= SEQUENCE {
 *         cA                      BOOLEAN DEFAULT FALSE,
 *         pathLenConstraint       INTEGER (0..MAX) OPTIONAL }
 * </pre>
 */
public class BasicConstraints extends Extension {

	private IBasicConstraints constr;

	/**
	 * The critical BOOLEAN is written only when crit is true, because the DEFAULT FALSE value is
	 * left out.
	 */
	public BasicConstraints(boolean crit, boolean isca, int len) {
		super();

		extnID = "2.5.29.19";
		addComponent(new ObjectIdentifier("2.5.29.19"));

		if(crit) {
			critical = crit;
			addComponent(new BooleanValue(1));
		}

		constr = new IBasicConstraints(isca,len);
		addComponent(new OctetString(constr.encode()));
	}

	public int getPathLenConstraint() {
		return constr.len;
	}
	
	/**
	 * A non-CA is USER. A CA with len 0 is CA. Anything else, including -1 for unspecified, is
	 * ROOTCA. For example, isca=true with len=0 gives CA.
	 */
	public String getSubjectType() {
		if(!constr.isCA) return "USER";
		else if(constr.len == 0) return "CA";
		else return "ROOTCA";
	}

	public boolean isCaCert() {
		if (constr.isCA) return true;
		else return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("BasicConstraints extension:\n");
		if(constr.isCA) sb.append("\tCA, ");
		sb.append("Path Length Constraint = ");
		int len = constr.len;
		// A length of 0 prints as unspecified, the same as -1.
		if(len > 0) sb.append(len +"\n");
		else    sb.append("unspecified\n");
		return sb.toString();
	}

	public BasicConstraints(byte[] b) {
		super(b);

		constr = new IBasicConstraints(value);
	}


	public BasicConstraints(Object obj)
	{
		super(obj);

		constr = new IBasicConstraints(value);
	}


	protected class IBasicConstraints extends Sequence {

		/**
		 * -1 means no pathLenConstraint.
		 */
		protected int len = -1;
		protected boolean isCA = false;


		protected IBasicConstraints(boolean isca, int len) {
			if(isca) {
				isCA = true;
				addComponent(new BooleanValue(1));
			}
			// A negative length is not encoded, so it reads back as absent.
			if(len >= 0) {
				this.len = len;
				addComponent(new IntegerValue(len));
			}
		}

		protected IBasicConstraints(byte[] b) {
			super();

			doDecode(b);

			if(components.size() <= 0) return;
			// The two-element form fills both fields. With one element, only a BOOLEAN is read
			// and the length keeps its default.
			if(components.size() == 2) {
				isCA = ((BooleanValue)components.elementAt(0)).getValue();
				len = ((IntegerValue)components.elementAt(1)).toInt();	
			} else if(components.elementAt(0) instanceof BooleanValue) {
				isCA = ((BooleanValue)components.elementAt(0)).getValue();
			}
		}

	}
}
