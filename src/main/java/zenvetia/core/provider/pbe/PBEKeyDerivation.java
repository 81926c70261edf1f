/*
 * Contract for deriving bytes of a given length from a password key and PBE parameters with a
 * chosen digest; the mode constant selects key, IV or integrity-key output.
 */
package zenvetia.core.provider.pbe;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.MessageDigest;

public interface PBEKeyDerivation
{
    public static final int GENERATE_KEY_MODE           =  1;
    public static final int GENERATE_IV_MODE            =  2;
    public static final int GENERATE_INTEGRITY_KEY_MODE =  3;

    public byte[] generateKey(int mode, MessageDigest md, Key key, AlgorithmParameterSpec paramSpec, int keyLength);
}
