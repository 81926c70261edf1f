/*
 * Turns an encoded X.509 extension into an Extension subclass chosen by its extension OID, or a
 * plain Extension for unknown OIDs. Each overload first parses the input as a generic Extension
 * only to read extnID, then builds the matching subclass from the same input, so the input is
 * parsed twice. The two overloads know different OID sets: only the byte[] one maps CRLNumber and
 * IssuingDistributionPoint, only the Object one maps PolicyConstraints and InhibitAnyPolicy. Any
 * exception is rethrown unchanged through sneakyThrow.
 */
package zenvetia.core.crypto.x509;

import java.security.cert.X509Certificate;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.ObjectIdentifier;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.ext.AuthorityKeyIdentifier;
import zenvetia.core.crypto.x509.ext.BasicConstraints;
import zenvetia.core.crypto.x509.ext.CRLDistributionPoint;
import zenvetia.core.crypto.x509.ext.CRLNumber;
import zenvetia.core.crypto.x509.ext.CertificatePolicy;
import zenvetia.core.crypto.x509.ext.InhibitAnyPolicy;
import zenvetia.core.crypto.x509.ext.IssuerAltName;
import zenvetia.core.crypto.x509.ext.IssuingDistributionPoint;
import zenvetia.core.crypto.x509.ext.KeyUsage;
import zenvetia.core.crypto.x509.ext.NetscapeCertType;
import zenvetia.core.crypto.x509.ext.PolicyConstraints;
import zenvetia.core.crypto.x509.ext.SubjectAltName;
import zenvetia.core.crypto.x509.ext.SubjectKeyIdentifier;

/**
 *  Factory method to extract any X.509 v.3 extensions and return it as an
 *  Extension object.
 **/

public class ExtensionFactory
{
  public static Extension getExtension(byte[] b) 
  {
    try
    {
      Extension ext = null;

      ext = new Extension(b);

      /* netscape cert type */
      if (ext.getExtnID().equals("2.16.840.1.113730.1.1"))
      {
        return(new NetscapeCertType(b));
      }
      
      /* basic constraints */
      if (ext.getExtnID().equals("2.5.29.19"))
      {
        return(new BasicConstraints(b));
      }

      /* authority key id */
      if (ext.getExtnID().equals("2.5.29.35"))
      {
        return(new AuthorityKeyIdentifier(b));
      }

      /* subject key id */
      if (ext.getExtnID().equals("2.5.29.14"))
      {
        return(new SubjectKeyIdentifier(b));
      }

      /* key usage */
      if (ext.getExtnID().equals("2.5.29.15"))
      {
        return(new KeyUsage(b));
      }

      /* issuer alt name */
      if (ext.getExtnID().equals("2.5.29.18"))
      {
        return(new IssuerAltName(b));
      }
      
      /* subject alt name */
      if (ext.getExtnID().equals("2.5.29.17"))
      {
        return(new SubjectAltName(b));
      }
      
      if (ext.getExtnID().equals("2.5.29.32"))
      {
        return(new CertificatePolicy(b));
      }

      if (ext.getExtnID().equals("2.5.29.31"))
      {
        return(new CRLDistributionPoint(b));
      }

      if (ext.getExtnID().equals("2.5.29.20"))
      {
        return(new CRLNumber(b));
      }

      if (ext.getExtnID().equals("2.5.29.28"))
      {
        return(new IssuingDistributionPoint(b));
      }

      return ext;
    }
    catch (Exception e)
    {
      throw sneakyThrow(e);
    }
  }

  public static Extension getExtension(Object o) 
  {
    try
    {
      Extension ext = null;

      // Same order of checks as the byte[] overload, but the input is handed on as an object
      // rather than bytes.
      ext = new Extension(o);

      /* netscape cert type */
      if (ext.getExtnID().equals("2.16.840.1.113730.1.1"))
      {
        return(new NetscapeCertType(o));
      }
      
      /* basic constraints */
      if (ext.getExtnID().equals("2.5.29.19"))
      {
        return(new BasicConstraints(o));
      }

      /* authority key id */
      if (ext.getExtnID().equals("2.5.29.35"))
      {
        return(new AuthorityKeyIdentifier(o));
      }

      /* subject key id */
      if (ext.getExtnID().equals("2.5.29.14"))
      {
        return(new SubjectKeyIdentifier(o));
      }

      /* key usage */
      if (ext.getExtnID().equals("2.5.29.15"))
      {
        return(new KeyUsage(o));
      }

      /* issuer alt name */
      if (ext.getExtnID().equals("2.5.29.18"))
      {
        return(new IssuerAltName(o));
      }
      
      /* subject alt name */
      if (ext.getExtnID().equals("2.5.29.17"))
      {
        return(new SubjectAltName(o));
      }

      if (ext.getExtnID().equals("2.5.29.32"))
      {
        return(new CertificatePolicy(o));
      }

      if (ext.getExtnID().equals("2.5.29.31"))
      {
        return(new CRLDistributionPoint(o));
      }

      if (ext.getExtnID().equals("2.5.29.36"))
      {
        return(new PolicyConstraints(o));
      }

      if (ext.getExtnID().equals("2.5.29.54"))
      {
        return(new InhibitAnyPolicy(o));
      }

      return ext;
    }
    catch (Exception e)
    {
      throw sneakyThrow(e);
    }
  }  

  /**
   * Returns null when the certificate lacks that extension or its value does not decode.
   */
  public static Extension getExtension(String oid, X509Certificate cert)
  {
    // getExtensionValue returns the DER OCTET STRING wrapping extnValue, so decoding it yields the
    // OCTET STRING that follows the OID.
    byte[] value = cert.getExtensionValue(oid);

    if (value == null)
    {
      return null;
    }

    // The rebuilt SEQUENCE holds only the OID and the value, with no critical flag, and is encoded
    // and passed through the byte[] overload.
    Sequence seq = new Sequence();

    try
    {
      seq.addComponent(new ObjectIdentifier(oid));
      seq.addComponent(Asn1Object.decode(value));
    }
    catch(Asn1Exception2 e)
    {
      // A decode failure is printed and reported as null instead of thrown.
      e.printStackTrace();

      return null;
    }

    return getExtension(seq.encode()); 
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call site, so this unchecked cast lets a checked
    // exception escape undeclared; callers write "throw sneakyThrow(e)" so the compiler sees the
    // branch end, though this method never returns.
    throw (T) thrown;
  }
}
