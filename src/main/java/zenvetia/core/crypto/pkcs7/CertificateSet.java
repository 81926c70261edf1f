/*
 * Builds a SET of X.509 certificates from a Java Set, or decodes one back into a Set. One
 * constructor puts each certificate directly into the set; the flagged one nests them all in a
 * single SEQUENCE component. Decoding first treats every component as a certificate, and if that
 * fails it treats the first component as a tagged wrapper and recovers only its first certificate.
 */
package zenvetia.core.crypto.pkcs7;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Asn1Tagged;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.AsnSet;

public final class CertificateSet extends AsnSet {

    private Set certs;



    public CertificateSet(Set certs) throws CertificateEncodingException {
        this.certs = certs;

        for(Iterator i = certs.iterator(); i.hasNext(); ) {
            X509Certificate cert = (X509Certificate)i.next();

            addComponent(Asn1Object.decode(cert.getEncoded()));
        }

    }

    public final Set getCerts() {
        return certs;
    }

    /**
     * The flag value is never read; any call with it produces the single-SEQUENCE layout.
     */
    public CertificateSet(Set certs, boolean flag) throws CertificateEncodingException {
        this.certs = certs;

        Sequence sq = new Sequence();
        for(Iterator i = certs.iterator(); i.hasNext(); ) {
            X509Certificate cert = (X509Certificate)i.next();

            sq.addComponent((Asn1Object)Asn1Object.decode(cert.getEncoded()));
        }

        // The set holds exactly one component, the sequence, however many certificates there are;
        // with an empty Set it is an empty sequence.
        addComponent(sq);
    }

    public CertificateSet(byte[] encoded) {
        doDecode(encoded);

        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            certs = new HashSet();

            // Each component is re-encoded and parsed by the standard X.509 factory; the first
            // failure abandons the loop, and certificates already added stay in certs.
            for(int i = 0; i < components.size(); i++) {
                certs.add((X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(((Asn1Object)components.elementAt(i)).encode())));
            }

        } catch(Exception e) {
            // Fallback when the first component is a tagged wrapper. Only the first certificate
            // inside it is recovered, and a fallback error is rethrown as an Asn1Exception2.
            Asn1Tagged obj = (Asn1Tagged)components.elementAt(0);
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                // getFirstComponent unwraps the tag, and the unwrapped object is re-encoded and
                // parsed like a bare certificate.
                certs.add((X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(obj.getFirstComponent().encode())));
            } catch(Exception e1) {
                throw new Asn1Exception2("Cannot decode certificate set: " + e1);
            }
        }
    }

}
