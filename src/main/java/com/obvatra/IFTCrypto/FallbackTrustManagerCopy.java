/*
 * Validates a server chain with the default trust manager and, only on rejection, retries by
 * reordering the chain through the client and running a PKIX check against the trusted entries of
 * the supplied key store. When the retry fails for any reason, the exception from the default
 * manager is the one thrown, not the retry's.
 */
package com.obvatra.IFTCrypto;

import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

class FallbackTrustManagerCopy
        implements X509TrustManager {
    final iftHttpClient client;
    final X509TrustManager defaultTrustManager;
    final KeyStore keyStore;

    FallbackTrustManagerCopy(iftHttpClient cli, X509TrustManager tm, KeyStore ks) {
        this.client = cli;
        this.defaultTrustManager = tm;
        this.keyStore = ks;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            this.defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Falls back to validating the reordered chain against the given key store.
            try {
                chain = this.client.reorderCertificateChain(chain);
                CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                CertificateFactory factory = CertificateFactory.getInstance("X509");
                CertPath certPath = factory.generateCertPath(Arrays.asList(chain));
                // The key store's trusted-certificate entries become the trust anchors; with none,
                // this constructor throws and the catch rethrows e.
                PKIXParameters params = new PKIXParameters(this.keyStore);
                // With revocation checking off, no CRL or OCSP lookup takes place during
                // validation.
                params.setRevocationEnabled(false);

                validator.validate(certPath, params);
            } catch (Exception ce) {
                throw e;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
