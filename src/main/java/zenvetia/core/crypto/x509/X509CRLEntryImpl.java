/*
 * Exposes one CRL entry through the standard X509CRLEntry API by handing each query to a
 * RevokedCertificate decoded from the entry's bytes. The extension methods return null when the
 * entry has no extensions, and the revocation date is parsed with Validity.getDate.
 */
package zenvetia.core.crypto.x509;

import java.math.BigInteger;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

public class X509CRLEntryImpl extends X509CRLEntry {

  private RevokedCertificate revCert;

  public X509CRLEntryImpl(byte[] revCertEntry) {
	revCert = new RevokedCertificate(revCertEntry);
  }

  public Set getCriticalExtensionOIDs() {
    if (revCert.getCrlExtns() == null) {
      return null;
    }
    return revCert.getCrlExtns().getCriticalOIDs();
  }

  public byte[] getEncoded() {
    return revCert.encode();
  }

  public byte[] getExtensionValue(String oid) {
    if (revCert.getCrlExtns() == null) {
      return null;
    }
    return revCert.getCrlExtns().getValue(oid);
  }

  public Set getNonCriticalExtensionOIDs() {
    if (revCert.getCrlExtns() == null) {
      return null;
    }
    return revCert.getCrlExtns().getNonCriticalOIDs();
  }

  public Date getRevocationDate() {
    // The UtcTime value must end in 'Z' and have 11 or 13 characters to be parsed; otherwise
    // getDate returns null or the current time.
    return Validity.getDate(revCert.getRevocationDate().getValue());
  }

  public BigInteger getSerialNumber() {
    return revCert.getSerialNumber();
  }

  public boolean hasExtensions() {
    return (revCert.getCrlExtns()!=null);
  }

  public boolean hasUnsupportedCriticalExtension() {
    return false;
  }

  public String toString() {
    return "Not yet implemented";
  }
}
