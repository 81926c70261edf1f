// Stand-in for the government PKI (GPKI) API library: RSA signatures by digest name (SHA1, SHA256).
package com.gpki.gpkiapi.crypto;

import com.gpki.gpkiapi.exception.GpkiApiException;

public class Signature {
    private java.security.Signature signature;

    private static java.security.Signature of(String digest) throws GpkiApiException {
        try {
            return java.security.Signature.getInstance(digest + "withRSA");
        } catch (Exception e) {
            throw new GpkiApiException("not supported digest: " + digest, e);
        }
    }

    public void initSign(PrivateKey key, PublicKey publicKey, String digest) throws GpkiApiException {
        signature = of(digest);
        try {
            signature.initSign(key.getPrivateKey());
        } catch (Exception e) {
            throw new GpkiApiException("invalid private key", e);
        }
    }

    public byte[] sign(byte[] data) throws GpkiApiException {
        try {
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new GpkiApiException("sign failed", e);
        }
    }

    public void initVerify(PublicKey key, String digest) throws GpkiApiException {
        signature = of(digest);
        try {
            signature.initVerify(key.jce());
        } catch (Exception e) {
            throw new GpkiApiException("invalid public key", e);
        }
    }

    /** Returns when the signature matches, throws otherwise. */
    public void verify(byte[] data, byte[] signed) throws GpkiApiException {
        boolean ok;
        try {
            signature.update(data);
            ok = signature.verify(signed);
        } catch (Exception e) {
            throw new GpkiApiException("verify failed", e);
        }
        if (!ok) {
            throw new GpkiApiException("signature does not match");
        }
    }
}
