package zenvetia.core.javax.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import zenvetia.core.provider.ZenveTia;

/**
 * Message digest of the ZenveTia provider ("SHA1", "SHA256", "MD5", ...), computed by the
 * platform's digest of the same algorithm.
 */
public final class MessageDigest {
    private final java.security.MessageDigest md;
    private final String algorithm;

    private MessageDigest(java.security.MessageDigest md, String algorithm) {
        this.md = md;
        this.algorithm = algorithm;
    }

    public static MessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException {
        return new MessageDigest(java.security.MessageDigest.getInstance(ZenveTia.standardName(algorithm)), algorithm);
    }

    public static MessageDigest getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        ZenveTia.checkProvider(provider);
        return getInstance(algorithm);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getDigestLength() {
        return md.getDigestLength();
    }

    public void update(byte[] input) {
        md.update(input);
    }

    public void update(byte[] input, int offset, int len) {
        md.update(input, offset, len);
    }

    public byte[] digest() {
        return md.digest();
    }

    public byte[] digest(byte[] input) {
        return md.digest(input);
    }

    public void reset() {
        md.reset();
    }
}
