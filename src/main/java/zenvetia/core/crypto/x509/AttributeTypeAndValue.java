/*
 * Builds and parses an AttributeTypeAndValue SEQUENCE of an attribute-type OID and a string value.
 * The (type, value) constructor resolves a name to an OID through the OID table and picks
 * PrintableString or UTF8String encoding from the value's characters. The two decoding
 * constructors read the type and, for five string types, the text value from the decoded
 * components. getName and getType map the stored OID back to a name through the same table.
 */
package zenvetia.core.crypto.x509;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.BmpString;
import zenvetia.core.crypto.asn1.Ia5String;
import zenvetia.core.crypto.asn1.ImplicitObject;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.PrintableString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.T61String;
import zenvetia.core.crypto.asn1.Utf8String;
import zenvetia.core.provider.oid.OID;

public class AttributeTypeAndValue extends Sequence
{
  private String         type,value;
  /**
   * The ASN.1 PrintableString character set; one value character outside it switches the encoding
   * to UTF8String.
   */
  private String         alphaAndNum="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 '()+,-./:=?";

  /**
   * Second component as decoded; only the decoding constructors set it, so getValueObject returns
   * null after the (type, value) constructor.
   */
  private Object asn1Obj;

  public AttributeTypeAndValue(String type, String value)
  {
    super();
    boolean isprintable=false;

    if (type.indexOf('.') != -1)
    {
      this.type = type;
    }
    else
    {
      this.type = OID.getAlgOid(type);      
    }

    // Attribute type.
    addComponent(new ObjectIdentifier(this.type));

    // Attribute value.
    this.value = value;

    // isprintable becomes true at the first character outside the PrintableString set, e.g. '@' or
    // a non-ASCII letter.
    for(int i=0;i<value.length();i++)
    {
      if (alphaAndNum.indexOf(value.charAt(i)) == -1)
      {
        isprintable=true;
        break;
      }
    }

    // Values outside the PrintableString set are encoded as a UTF8String.
    if (isprintable)
    {
      // The UTF-8 bytes go into an OCTET STRING retagged with the UTF8String tag number, so "a@b"
      // is emitted as UTF8String while "abc" stays PrintableString.
      Asn1Object utf8 = new OctetString(value.getBytes(StandardCharsets.UTF_8));
      utf8.setTagNumber(Utf8String.TAG_NUMBER);
      addComponent(utf8);
    }
    else
    {
      addComponent(new PrintableString(value));
    }
  }

  // Return type with a name.
  public String getName()
  {
    return OID.getAlgName(this.type)+"="+this.value;
  }

  // Return raw type with type oid.
  public String getRawName()
  {
    return this.type+"="+this.value;
  }

  public String getType()
  {
    return OID.getAlgName(this.type);
  }

  public String getTypeName()
  {
    return this.type;
  }

  public String getValue()
  {
    return this.value;
  }

  public byte[] getValueBytes()
  {
    return ((ImplicitObject)asn1Obj).getBytes();
  }

  public Object getValueObject()
  {
    return asn1Obj;
  }

  public AttributeTypeAndValue(byte[] bytes)
  {
    super();

    doDecode(bytes);

    type = ((ObjectIdentifier)components.elementAt(0)).toDottedString();
    asn1Obj = components.elementAt(1);

    // Only these five string types set value; any other value type leaves it null while asn1Obj
    // still holds the object.
    if (asn1Obj instanceof PrintableString)
    {
      value = ((PrintableString) components.elementAt(1)).getValue();
    }
    else if (asn1Obj instanceof T61String)
    {
      value = ((T61String) components.elementAt(1)).getValue();
    }
    else if (asn1Obj instanceof BmpString)
    {
      value = ((BmpString) components.elementAt(1)).getString();
    }
    else if (asn1Obj instanceof Ia5String)
    {
      value = ((Ia5String) components.elementAt(1)).getString();
    }
    else if (asn1Obj instanceof Utf8String)
    {
      value = ((Utf8String) components.elementAt(1)).getValue();
    }
  }

  /**
   * Only a Sequence is accepted. It is re-encoded into this object, but type and value are read
   * from the given sequence's components.
   */
  public AttributeTypeAndValue(Object atv) throws Asn1Exception2
  {
    if (!(atv instanceof Sequence))
    {
      throw new Asn1Exception2("Bad AttributeTypeAndValue info...");
    }

    Sequence sequence = (Sequence) atv;

    doDecode(sequence.encode());

    Vector components = sequence.getComponents();

    type = ((ObjectIdentifier)components.elementAt(0)).toDottedString();
    asn1Obj = components.elementAt(1);

    if (asn1Obj instanceof PrintableString)
    {
      value = ((PrintableString) components.elementAt(1)).getValue();
    }
    else if (asn1Obj instanceof T61String)
    {
      value = ((T61String) components.elementAt(1)).getValue();
    }
    else if (asn1Obj instanceof BmpString)
    {
      value = ((BmpString) components.elementAt(1)).getString();
    }
    else if (asn1Obj instanceof Ia5String)
    {
      value = ((Ia5String) components.elementAt(1)).getString();
    }
    else if (asn1Obj instanceof Utf8String)
    {
      value = ((Utf8String) components.elementAt(1)).getValue();
    }
  }
}
