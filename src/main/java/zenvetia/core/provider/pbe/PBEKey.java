package zenvetia.core.provider.pbe;

import zenvetia.core.javax.crypto.SecretKey;

/**
 * A password as a key for the PBE ciphers; getEncoded gives the password bytes.
 */
public class PBEKey implements SecretKey {
    private final byte[] password;

    public PBEKey(byte[] password) {
        this.password = password.clone();
    }

    public String getAlgorithm() {
        return "PBE";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return password.clone();
    }

    public void doFinal() {
        java.util.Arrays.fill(password, (byte) 0);
    }
}
