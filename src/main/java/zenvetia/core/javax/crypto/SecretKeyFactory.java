package zenvetia.core.javax.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import zenvetia.core.javax.crypto.spec.DESKeySpec;
import zenvetia.core.javax.crypto.spec.DESedeKeySpec;
import zenvetia.core.javax.crypto.spec.SEEDKeySpec;
import zenvetia.core.javax.crypto.spec.SecretKeySpec;
import zenvetia.core.provider.ZenveTia;
import zenvetia.core.provider.cipher.RawSecretKey;

/**
 * Turns key specs into secret keys of one block cipher algorithm of the ZenveTia provider.
 */
public final class SecretKeyFactory {
    private final String algorithm;

    private SecretKeyFactory(String algorithm) {
        this.algorithm = algorithm;
    }

    public static SecretKeyFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // the algorithms with a cipher engine are the ones with keys
        ZenveTia.newEngine("Cipher", algorithm, provider);
        return new SecretKeyFactory(algorithm);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public SecretKey generateSecret(KeySpec spec) throws InvalidKeySpecException {
        byte[] key;
        if (spec instanceof SecretKeySpec) {
            key = ((SecretKeySpec) spec).getEncoded();
        } else if (spec instanceof SEEDKeySpec) {
            key = ((SEEDKeySpec) spec).getKey();
        } else if (spec instanceof DESKeySpec) {
            key = ((DESKeySpec) spec).getKey();
        } else if (spec instanceof DESedeKeySpec) {
            key = ((DESedeKeySpec) spec).getKey();
        } else {
            throw new InvalidKeySpecException("Unsupported key spec for " + algorithm + ": " + spec);
        }
        try {
            return new RawSecretKey(algorithm, key);
        } catch (CloneNotSupportedException e) {
            throw new InvalidKeySpecException(e);
        }
    }
}
