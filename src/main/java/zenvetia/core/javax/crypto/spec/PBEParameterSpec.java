package zenvetia.core.javax.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Salt and iteration count of a password-based key derivation.
 */
public class PBEParameterSpec implements AlgorithmParameterSpec {
    private final byte[] salt;
    private final int iterationCount;

    public PBEParameterSpec(byte[] salt, int iterationCount) {
        this.salt = salt.clone();
        this.iterationCount = iterationCount;
    }

    public byte[] getSalt() {
        return salt.clone();
    }

    public int getIterationCount() {
        return iterationCount;
    }
}
