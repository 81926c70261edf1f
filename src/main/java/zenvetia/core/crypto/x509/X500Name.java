package zenvetia.core.crypto.x509;

import java.io.IOException;
import java.security.Principal;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * This class represents an X500Name.  An X500Name is represented as a Distinguished Name (DN).  This
 * class builds the corresponding ASN.1 for this Distinguished name.
 */


public class X500Name extends Sequence implements Principal	{

	private Vector rdns = new Vector();

	/**
	 * This constructor creates an
	 * X500Name from the given String.
	 */
	public X500Name(String name) throws IOException {

		// Splits on commas. A token without '=' is taken as part of the previous value and
		// rejoined with a comma, so "o=A, Inc,c=US" gives the RDNs "o=A, Inc" and "c=US".
		StringTokenizer st = new StringTokenizer(name, ",", false);
		// An empty name throws NoSuchElementException here.
		String nameContent = st.nextToken();
		StringBuffer nameString = new StringBuffer(nameContent);
		while (st.hasMoreTokens()) {
			nameContent = st.nextToken();
			if (nameContent.indexOf('=') == -1) {
				nameString.append(",").append(nameContent);
			}
			else {
				rdns.addElement(new RDN(nameString.toString()));
				nameString = new StringBuffer(nameContent);
			}
		}
		/* Add last name to the vector */
		rdns.addElement(new RDN(nameString.toString()));

		/* 	Build the Sequence of RDNs from the end of the
			vector to the beginning
		*/
		for (int i = rdns.size(); i > 0; i--) {
			// The encoding is built in reverse of the input order: "cn=x,c=US" encodes c first.
			addComponent((RDN)rdns.elementAt(i-1));
		}
		// As in a decoded name, rdns then follows the encoding order.
		Collections.reverse(rdns);
	}

	/**
	 * Equality compares only the getName strings. Null or a non-X500Name gives false.
	 */
	public boolean equals(Object object) {

		if (object != null) {
			try {
				X500Name withName = (X500Name)object;
				String dn = withName.getName();
				if (this.getName().equals(dn)) {
					return true;
				}
			}
			catch (ClassCastException cce) {
				/* Do nothing */
			}
		}
		return false;
	}

	/**
	 * Returns the comma-separated names of the RDNs,
	 * from the last RDN to the first.
	 */
	public String getName() {

		StringBuffer buff = new StringBuffer();
		// Walks rdns from last to first, joining with commas and no spaces.
		for(int i = rdns.size(); i > 0; i--)
		{
			buff.append(((RDN)rdns.elementAt(i-1)).getName());
			if(i > 1) buff.append(",");
		}
		return buff.toString();
	}

	/**
	 * Returns a vector of RDN's in the
	 * order of the encoding.
	 */
	public Vector getRDNs() {
		return rdns;
	}

	/**
	 * Creates an X500Name from the input TLV.
	 */
	public X500Name(byte[] name) {

		super.doDecode(name);
		// Here rdns follows the encoding order.
		for(int i = 0; i < components.size(); i++) {
			rdns.addElement(new RDN(((Asn1Object)components.elementAt(i)).encode()));
		}
	}

	public X500Name(Object o) throws Asn1Exception2 {
		if (o instanceof Sequence) {
			Sequence seq = (Sequence)o;
			super.doDecode(seq.encode());
			Vector v = seq.getComponents();

			for(int i = 0; i < v.size(); i++) {
				rdns.addElement(new RDN(v.elementAt(i)));
			}
		}
		else {
			throw new Asn1Exception2("Bad X500Name info...");
		}
	}

	/*
	 * This is because we overrode the equals() method
	 */
	public int hashCode() {
		// A constant keeps equal names with equal hashes, but every name falls in the same hash
		// bucket.
		return 42;
	}
}
