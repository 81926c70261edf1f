/*
 * Pairs a certificate's issuer name and serial number as a SEQUENCE, built from a certificate or
 * decoded from bytes; two instances are equal when both values match.
 */
package zenvetia.core.crypto.pkcs7;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.IntegerValue;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.X500Name;
import zenvetia.core.crypto.x509.X509CertImpl;

public final class IssuerAndSerialNumber extends Sequence {

    private X500Name issuer;
    private BigInteger serialNumber;

    public IssuerAndSerialNumber(X509Certificate cert) {

        try {
            // The certificate is re-parsed from its encoding so the issuer comes back as the
            // library's X500Name, which the cast requires; on failure the error is printed and
            // issuer stays null.
            X509CertImpl impl = new X509CertImpl(cert.getEncoded());
            this.issuer = (X500Name)impl.getIssuerDN();
        } catch(Exception e) {
            e.printStackTrace();
        }

        addComponent(issuer);
        this.serialNumber = cert.getSerialNumber();

        addComponent(new IntegerValue(serialNumber));
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null)
            return false;

        IssuerAndSerialNumber isn = (IssuerAndSerialNumber)obj;
        BigInteger sn = isn.getSerialNumber();

        // Serial numbers are compared first; issuers are compared only when the serial numbers
        // match.
        return serialNumber.equals(sn) && issuer.equals(isn.getIssuer());
    }

    public final X500Name getIssuer() {
        return issuer;
    }

    public final BigInteger getSerialNumber() {
        return serialNumber;
    }

    public IssuerAndSerialNumber(byte[] encoded) {
        doDecode(encoded);

        // Component 0 is re-encoded and parsed as an X500Name.
        this.issuer = new X500Name(((Asn1Object)components.elementAt(0)).encode());
        this.serialNumber = ((IntegerValue)components.elementAt(1)).toBigInteger();
    }

    @Override
    public final int hashCode() {
        // All instances share one hash code, so hashed collections fall back to equals for every
        // lookup; this keeps hashCode consistent with equals.
        return 42;
    }

}
