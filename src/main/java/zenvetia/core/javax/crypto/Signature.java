package zenvetia.core.javax.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import zenvetia.core.provider.ZenveTia;

/**
 * Signature of the ZenveTia provider ("SHA1withRSA", "SHA256withRSA", ...), computed by the
 * platform's signature of the same algorithm.
 */
public final class Signature {
    private final java.security.Signature sig;
    private final String algorithm;

    private Signature(java.security.Signature sig, String algorithm) {
        this.sig = sig;
        this.algorithm = algorithm;
    }

    public static Signature getInstance(String algorithm) throws NoSuchAlgorithmException {
        return new Signature(java.security.Signature.getInstance(ZenveTia.standardName(algorithm)), algorithm);
    }

    public static Signature getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        ZenveTia.checkProvider(provider);
        return getInstance(algorithm);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void initSign(PrivateKey key) throws InvalidKeyException {
        sig.initSign(key);
    }

    public void initVerify(PublicKey key) throws InvalidKeyException {
        sig.initVerify(key);
    }

    public void update(byte[] data) throws SignatureException {
        sig.update(data);
    }

    public void update(byte[] data, int off, int len) throws SignatureException {
        sig.update(data, off, len);
    }

    public byte[] sign() throws SignatureException {
        return sig.sign();
    }

    public boolean verify(byte[] signature) throws SignatureException {
        return sig.verify(signature);
    }
}
