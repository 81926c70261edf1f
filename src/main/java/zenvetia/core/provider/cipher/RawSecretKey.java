/*
 * Holds an algorithm name and its own copy of the key bytes and hands out copies through
 * getEncoded; doFinal zeroes the stored copy, so later calls to getEncoded return all zeros.
 */
package zenvetia.core.provider.cipher;

import zenvetia.core.javax.crypto.SecretKey;

public class RawSecretKey implements SecretKey {
    private final String algorithm;
    private final byte[] keyBytes;

    public RawSecretKey(String algorithm, byte[] keyBytes) throws CloneNotSupportedException {
        this.algorithm = algorithm;
        // Cloning here means later changes to the caller's array do not reach the stored key.
        this.keyBytes = keyBytes.clone();
    }

    @Override
    public void doFinal() {
        for (int i = 0; i < this.keyBytes.length; i++) {
            this.keyBytes[i] = 0;
        }
    }

    @Override
    public String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public byte[] getEncoded() {
        try {
            // A fresh copy is returned, so callers cannot overwrite the stored key; any throwable
            // is rethrown unchanged through sneakyThrow.
            return this.keyBytes.clone();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // 선언되지 않은 checked 예외를 그대로 다시 던진다.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    @Override
    public String getFormat() {
        return "RAW";
    }
}
