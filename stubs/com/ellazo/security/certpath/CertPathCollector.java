// Stand-in for the vendor's certificate path collector: the app keeps no CA certificates, so the path of a certificate is that certificate alone.
package com.ellazo.security.certpath;

import java.security.cert.CertPathBuilderException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CertPathCollector {
    /** The path from the certificate (of the given type) up to the last certificate known here. */
    public List setCert(int type, X509Certificate cert) throws CertPathBuilderException {
        if (cert == null) {
            throw new CertPathBuilderException("no certificate");
        }
        List path = new ArrayList();
        path.add(cert);
        return path;
    }
}
