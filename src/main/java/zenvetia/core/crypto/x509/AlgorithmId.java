/*
 * Builds and parses an ASN.1 SEQUENCE of an algorithm OID plus an optional second component. The
 * building constructors add the OID and then a NULL, encoded AlgorithmParameters or an OCTET
 * STRING IV. The parsing constructors decode bytes or an existing ASN.1 object and sort the second
 * component into iv, params, encodedParams or ecdsaoid. The getters only return those fields, so
 * which of them are non-null depends on the constructor used.
 */
package zenvetia.core.crypto.x509;

import java.io.IOException;
import java.security.AlgorithmParameters;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.NullValue;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.provider.ZenveTia;
import zenvetia.core.provider.oid.OID;

public class AlgorithmId extends Sequence
{
  private String       oid;
  private byte[]       iv;
  private String       ecdsaoid;
  private AlgorithmParameters params;
  /**
   * Re-encoded second component, set only on the byte[] constructor's parameter path; it stays set
   * even if params.init then fails.
   */
  private byte[]       encodedParams;

  public AlgorithmId(String oid)
  {
    this.oid = oid;

    
    // Add the AlgorithmIdentifier component.
    addComponent(new ObjectIdentifier(oid));
    
    // No parameter.
    params = null;
    
    
    addComponent(new NullValue());
  }

  public byte[] getIV()
  {
    return iv;
  }

  public String getOid()
  {
    return oid;
  }

  public String getOid2()
  {
    return ecdsaoid;
  }

  public AlgorithmParameters getParams()
  {
    return params;
  }

  public byte[] getp()
  {
    return encodedParams;
  }
  
  /**
   * Adds only the OID, with no parameter component; the boolean is never read.
   */
  public AlgorithmId(String oid,boolean empty){
	  this.oid = oid;
	    addComponent(new ObjectIdentifier(oid));
  }
  
  public AlgorithmId(String oid, Object params) throws Asn1Exception2
  {
    // Any other non-null type falls to the else branch and is cast to byte[], so a type that is
    // not byte[] throws ClassCastException there.
    if (params == null || params instanceof AlgorithmParameters)
    {
      this.oid = oid;

      // Add the AlgorithmIdentifier component.
      addComponent(new ObjectIdentifier(oid));   
      
      try{
	      if (params == null){
	        // No parameter.
	        addComponent(new NullValue());
	      }else{
	      // Add parameter.
	        this.params = (AlgorithmParameters)params;
	        // The parameters' own encoding is decoded so it nests as an ASN.1 object; an
	        // IOException from getEncoded is rethrown as Asn1Exception2.
	        addComponent(Asn1Object.decode(((AlgorithmParameters)params).getEncoded())); 
	      }
      }catch(IOException ioex){
    	  throw new Asn1Exception2(ioex.toString());
      }
    }
    else
    {
      // Add the AlgorithmIdentifier component.
      this.oid = oid;
      addComponent(new ObjectIdentifier(oid));
          
      // IV.
      iv = (byte[])params;
      addComponent(new OctetString(iv));
    }
  }

  public AlgorithmId(byte[] b)
  {
    doDecode(b);

    oid = ((ObjectIdentifier) components.elementAt(0)).toDottedString();
    
    if (components.size() <= 1) return;
   
    // The second component's kind is found by trying casts in turn: NULL, then OCTET STRING as the
    // IV, then anything else as algorithm parameters; each failed cast throws and moves to the
    // next catch.
    try
    {
      NullValue none = (NullValue) components.elementAt(1);

      params = null;

      return; 
    }
    catch(Exception e1)
    {
      try
      {
        OctetString x = (OctetString) components.elementAt(1);

        iv = x.getOctets();

        return; 
      }
      catch(Exception e2)
      {
        try
        {
          // Only probes for a two-element sequence; its outcome is ignored and the parameter step
          // runs either way.
          Sequence seq = (Sequence) components.elementAt(1);
          seq.getComponents().elementAt(0);
          seq.getComponents().elementAt(1);
        }
        catch(Exception e3)
        {
          // Not a parameter sequence; ignored.
        }

        try
        {
          // The algorithm name comes from the OID table; if the lookup, encoding or init throws,
          // params ends null.
          params = AlgorithmParameters.getInstance(OID.getAlgName(oid), ZenveTia.getProviderName());
          ((Asn1Object) components.elementAt(1)).encode();
          encodedParams = ((Asn1Object) components.elementAt(1)).encode();
          params.init(encodedParams);
        }
        catch(Exception e3)
        {
          params = null;
        }

        return;
      }
    }
  }

  public AlgorithmId(Object component)
  {
    if (component instanceof ObjectIdentifier)
    {
      ObjectIdentifier oi  = (ObjectIdentifier) component;
      oid = oi.toDottedString(); 
      try
      {
        doDecode(oi.encode());
      }
      catch(Exception e)
      {
        doDecode(oi.getBytes());
      }
    }
    else if (component instanceof Sequence)
    {
      Sequence seq = (Sequence) component;

      doDecode(seq.encode());

      oid = ((ObjectIdentifier) seq.getComponents().elementAt(0)).toDottedString();
      
      // With exactly two components, an OCTET STRING second component becomes the IV and an OID
      // becomes ecdsaoid; params is never set on this path.
      if (seq.getComponents().size() == 2)
      {
        Object o = seq.getComponents().elementAt(1);

        if (o instanceof OctetString)
        {
          iv = ((OctetString)o).getBytes();
        }
        else if (o instanceof ObjectIdentifier)
        {
          ecdsaoid = ((ObjectIdentifier)o).toDottedString();
        }
      }
    }
  }
}
