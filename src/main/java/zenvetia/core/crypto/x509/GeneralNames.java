/*
 * A SEQUENCE of GeneralName entries kept alongside a Set of the same names.
 */
package zenvetia.core.crypto.x509;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Sequence;

public class GeneralNames extends Sequence
{
  private Set names;

  public GeneralNames(Set names)
  {
    this.names = names;

    Iterator i = names.iterator();

    while(i.hasNext())
    {
      // Components follow the set's iteration order; an element that is not a GeneralName fails
      // the cast.
      addComponent((GeneralName)i.next());
    }
  }
  
  public Set getNames()
  {
    return names;
  }

  public GeneralNames(byte[] buffer)
  {
    doDecode(buffer);

    // A HashSet keeps no order, so getNames may iterate differently from the encoding.
    names = new HashSet();

    for(int i=0; i<components.size(); i++)
    {
      names.add(new GeneralName(((Asn1Object)components.elementAt(i)).encode()));
    }
  }
}
