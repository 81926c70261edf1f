package zenvetia.core.provider.cipher;

import zenvetia.core.javax.crypto.SecretKey;

/**
 * A SEED key made by the SEEDKeyGenerator.
 */
final class SEEDSecretKey implements SecretKey {
    private final byte[] key;

    SEEDSecretKey(byte[] key) {
        this.key = key.clone();
    }

    public String getAlgorithm() {
        return "SEED";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return key.clone();
    }

    public void doFinal() {
        java.util.Arrays.fill(key, (byte) 0);
    }
}
