/*
 * Models an attribute as a SEQUENCE of an OID type and a SET of ASN.1 values, either decoded from
 * bytes or built from a type and one or more values.
 */
package zenvetia.core.crypto.x509;

import java.util.Vector;

import zenvetia.core.crypto.asn1.AsnSet;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.Sequence;

public class Attribute extends Sequence
{
  String           type;
  AttributeValues  attributeValues;

  public Attribute(byte[] encoded)
  {
    doDecode(encoded);

    type = ((ObjectIdentifier)components.elementAt(0)).toDottedString();
    // The second component is re-encoded and parsed again as AttributeValues so its elements land
    // in the values vector.
    attributeValues = new AttributeValues(((Asn1Object)components.elementAt(1)).encode());
  }

  public String getType()
  {
    return type;
  }

  public Vector getValues()
  {
    return attributeValues.values;
  }

  public Attribute(String type, Vector values)
  {
    this.type = type;

    addComponent(new ObjectIdentifier(type));

    // Set of values.
    addComponent(attributeValues = new AttributeValues(values));
  }

  /**
   * Wraps the single value in a new one-element vector and builds the same structure as the Vector
   * constructor.
   */
  public Attribute(String type, Asn1Object value)
  {
    Vector values = new Vector();

    values.addElement(value);

    this.type = type;

    addComponent(new ObjectIdentifier(type));

    // Set of values.
    addComponent(attributeValues = new AttributeValues(values));
  }

  protected class AttributeValues extends AsnSet
  {
    private Vector values;

    protected AttributeValues(byte[] encoded)
    {
      doDecode(encoded);

      this.values = new Vector();
      for(int i=0; i<components.size(); i++)
      {
        values.addElement(((Asn1Object)components.elementAt(i)));
      }
    }

    protected AttributeValues(Vector values)
    {
      // The caller's vector is kept as is, not copied; every element must be an Asn1Object or the
      // cast fails.
      this.values = values;

      for(int i=0; i<values.size(); i++)
      {
        addComponent((Asn1Object)values.elementAt(i));
      }
    }
  }
}
