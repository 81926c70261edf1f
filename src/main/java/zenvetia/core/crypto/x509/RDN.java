package zenvetia.core.crypto.x509;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.AsnSet;

/**
 * This class represents a RDN or Relative Distinguished Name
 * This is used to build a Distiguished Name or a X500Name which
 * has an RDN sequence
 */
public class RDN extends AsnSet implements java.lang.Comparable {

	/**
	 * This map is used to order the type assignments
	 * to a RDN sequence
	 */
    private static Hashtable orderedTypes = new Hashtable();

    static {
        // Order letters used by compareTo, from EmailAddress ('A') first to c ('G') last. Only
        // these seven types have a letter.
        orderedTypes.put("EmailAddress","A");
        orderedTypes.put("cn","B");
        orderedTypes.put("ou","C");
        orderedTypes.put("o","D");
        orderedTypes.put("l","E");
        orderedTypes.put("st","F");
        orderedTypes.put("c","G");
    }

    /**
     * This is the Vector that contains the
     *  individual component pieces
     * like cn,o,ou,l,st,c which makes up the
     * RDN.
     */
    private Vector rdnComponents = new Vector();
    /**
     * This this array to store the encoded RDN
     */
    private byte[] encodedRDN;

    /**
     * This constructor creates a RDN
     * component from the given "type=value" String.
     */
    public RDN(String val) throws IOException {
        try {
            // The type is the first token; the value is all text after the '=' that follows it,
            // so any further '=' is kept in the value.
            StringTokenizer st = new StringTokenizer(val, "=", false);
            String atribType = st.nextToken().trim();
            String attrValue = st.nextToken("").substring(1).trim();

            AttributeTypeAndValue ataVal = new AttributeTypeAndValue(
                    atribType, attrValue);

            // The same object is kept for getName and added as a set component for encoding. This
            // constructor leaves encodedRDN null.
            rdnComponents.addElement(ataVal);
            addComponent(ataVal);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     *  This constructor creates an RDN
     *  from the given TLV byte array.
     *
     *  This method should
     *  only be called if you know that
     *  a RDN is coming.
     * Otherwise, call new RDN(Object o)
     */
    public RDN(byte[] encodedRDN) {
        this.encodedRDN = encodedRDN;
        doDecode(encodedRDN);
        // doDecode fills the inherited components; each one is re-encoded and parsed again as an
        // AttributeTypeAndValue.
        for (int i = 0; i < components.size(); i++) {
            rdnComponents.addElement(new AttributeTypeAndValue(
                    ((Asn1Object) components.elementAt(i)).encode()));
        }
    }

    public RDN(Object obj) throws Asn1Exception2 {
        if (obj instanceof AsnSet) {
            AsnSet o = (AsnSet) obj;
            doDecode(o.encode());
            encodedRDN = o.encode();
            Vector v = o.getComponents();
            for (int i = 0; i < v.size(); i++) {
                rdnComponents.addElement(new AttributeTypeAndValue(v.elementAt(i)));
            }
        } else {
            throw new Asn1Exception2("Bad RDN info...");
        }
    }

    /**
     * This method returns the
     * order letter of the type of the first
     * component of this RDN, used to arrange
     * ascending order.
     * For example, an RDN of type "cn"
     * returns 'B'.
     */
    private String getTypeOrder() {
        // Only the first component decides the order, so a multi-valued RDN sorts by its first
        // type.
        return (String) orderedTypes.get(
                ((AttributeTypeAndValue) rdnComponents.iterator().next()).
                getType());
    }

    /**
     * Compares RDNs by the ascending order
     * of their types.
     */
    public int compareTo(Object object) {
        // A non-RDN argument throws ClassCastException.
        return this.getTypeOrder().compareTo(((RDN)object).getTypeOrder());
    }

    /**
     *  This returns the TLV for the
     * RDN
     */
    public byte[] getEncodedRDN() {
        return encodedRDN;
    }

    /**
     * This method returns the String representation of
     * the attributes in the RDN, concatenated.
     *
     * @return String
     */
    public String getName() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < rdnComponents.size(); i++) {
            // Names are joined with no separator between them.
            buf.append(((AttributeTypeAndValue)
                        rdnComponents.elementAt(i)).getName());
        }
        return buf.toString();
    }

    /**
     * This returns a vector
     * containing the individual
     * pieces of the RDN.
     */
    public Vector getRDNComponents() {
        // Returns the internal vector, not a copy.
        return rdnComponents;
    }
}
