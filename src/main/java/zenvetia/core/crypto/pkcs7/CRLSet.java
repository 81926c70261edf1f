/*
 * A SET of CRLs that also keeps a Java Set of them. Building from CRLs decodes each CRL's encoding
 * into a component, and decoding rebuilds the Set by re-encoding each component into an
 * X509CRLImpl.
 */
package zenvetia.core.crypto.pkcs7;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Exception2;
import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.AsnSet;
import zenvetia.core.crypto.x509.X509CRLImpl;

public final class CRLSet extends AsnSet {

    private Set crls;


    public CRLSet(Set crls) throws CRLException {
        this.crls = crls;
        for(Iterator i = crls.iterator(); i.hasNext(); ) {
            X509CRL crl = (X509CRL)i.next();

            // getEncoded may throw CRLException, which the constructor passes on.
            addComponent(Asn1Object.decode(crl.getEncoded()));
        }
    }

    public final Set getCRLs() {
        return crls;
    }

    public CRLSet(byte[] encoded) throws Asn1Exception2 {
        doDecode(encoded);

        // A HashSet is used, so CRLs equal to each other collapse into one entry.
        crls = new HashSet();
        for(int i = 0; i < components.size(); i++) {
            crls.add(new X509CRLImpl(((Asn1Object)components.elementAt(i)).encode()));
        }
    }

}
