/*
 * Holds one general name as an implicitly tagged string whose context tag number is the name type,
 * built from a type and string or decoded from bytes.
 */
package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Ia5String;
import zenvetia.core.crypto.asn1.ImplicitObject;

// General name encoded as an implicitly tagged string.
public class GeneralName extends ImplicitObject
{
  public static final int RFC822NAME = 1;
  public static final int DNSNAME    = 2;

  private static final byte tag(int type)
  {
    // Sets the context-specific class bit over the type, e.g. DNSNAME 2 gives tag 0x82.
    return (byte) (0x80 | type);
  }

  private static final Asn1Object orig(int type, String name)
  {
    // Types 1, 2 and 6 are wrapped as IA5String; any other type yields null as the inner object.
    switch (type)
    {
    case RFC822NAME:
    case DNSNAME:
    case 6:
      return new Ia5String(name);
    }

    return null;
  }

  private int    type;
  private String name;

  public GeneralName(int type, String name)
      throws CloneNotSupportedException
  {
    super(tag(type), orig(type, name));
    this.type = type;
    this.name = name;
  }

  private GeneralName(byte tag, Asn1Object orig)
      throws CloneNotSupportedException
  {
    super(tag, orig);
  }

  public GeneralName(byte[] buffer)
  {
    doDecode(buffer);

    type = this.getTagNumber();
    // The name is rebuilt from the raw content bytes with the platform default charset.
    name = new String(contents);
  }

  public String getName()
  {
    return name;
  }

  public int getType()
  {
    return type;
  }
}
