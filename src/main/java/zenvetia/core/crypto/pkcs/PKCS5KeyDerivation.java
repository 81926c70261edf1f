package zenvetia.core.crypto.pkcs;

import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;

/**
 * PBKDF1 of PKCS#5: the digest of password and salt, digested again iteration count - 1 times.
 * The whole last digest is returned; the PBE ciphers take their key (and IV) bytes from it.
 */
public class PKCS5KeyDerivation {
    private final MessageDigest md;

    public PKCS5KeyDerivation(MessageDigest md) {
        this.md = md;
    }

    public byte[] generateKey(Key key, AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException {
        if (!(spec instanceof PBEParameterSpec)) {
            throw new InvalidAlgorithmParameterException("PBE parameters needed");
        }
        PBEParameterSpec pbe = (PBEParameterSpec) spec;
        md.reset();
        md.update(key.getEncoded());
        md.update(pbe.getSalt());
        byte[] t = md.digest();
        for (int i = 1; i < pbe.getIterationCount(); i++) {
            t = md.digest(t);
        }
        return t;
    }
}
