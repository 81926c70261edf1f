package zenvetia.core.crypto.pkcs7;

import java.util.HashSet;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Object;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * <pre>
 * SignedData ::= SEQUENCE {
 *     version, digestAlgorithms, contentInfo,
 *     certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *     crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *     signerInfos }
 * </pre>
 * Read for the certificates and CRLs it carries.
 */
public final class SignedData extends Sequence {
    private Set certs = new HashSet();
    private Set crls = new HashSet();

    public SignedData(byte[] encoded) {
        doDecode(encoded);
        for (int i = 3; i < components.size(); i++) {
            Asn1Object o = (Asn1Object) components.elementAt(i);
            if (o.getTagClass() != TAG_CLASS_CONTEXT) {
                continue;
            }
            if (o.getTagNumber() == 0) {
                certs = new CertificateSet(o.encode()).getCerts();
            } else if (o.getTagNumber() == 1) {
                crls = new CRLSet(o.encode()).getCRLs();
            }
        }
    }

    public Set getCertificates() {
        return certs;
    }

    public Set getCRLs() {
        return crls;
    }
}
