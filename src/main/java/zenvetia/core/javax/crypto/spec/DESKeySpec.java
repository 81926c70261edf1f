package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
 * DES key: the first 8 bytes of the given material.
 */
public class DESKeySpec implements KeySpec {
    public static final int DES_KEY_LEN = 8;

    private final byte[] key;

    public DESKeySpec(byte[] key) throws InvalidKeyException {
        this(key, 0);
    }

    public DESKeySpec(byte[] key, int offset) throws InvalidKeyException {
        if (key == null || key.length - offset < 8) {
            throw new InvalidKeyException("DES key needs 8 bytes");
        }
        this.key = new byte[8];
        System.arraycopy(key, offset, this.key, 0, 8);
    }

    public byte[] getKey() {
        return key.clone();
    }
}
