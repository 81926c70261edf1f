package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
 * SEED key: the first 16 bytes of the given material.
 */
public class SEEDKeySpec implements KeySpec {
    public static final int SEED_KEY_LEN = 16;

    private final byte[] key;

    public SEEDKeySpec(byte[] key) throws InvalidKeyException {
        this(key, 0);
    }

    public SEEDKeySpec(byte[] key, int offset) throws InvalidKeyException {
        if (key == null || key.length - offset < 16) {
            throw new InvalidKeyException("SEED key needs 16 bytes");
        }
        this.key = new byte[16];
        System.arraycopy(key, offset, this.key, 0, 16);
    }

    public byte[] getKey() {
        return key.clone();
    }
}
