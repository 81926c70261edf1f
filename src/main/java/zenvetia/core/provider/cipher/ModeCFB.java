package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;

/**
 * Cipher feedback mode, byte by byte. The register holds the last block's worth of ciphertext
 * (the IV at first); at each crank it is encrypted into a new key stream block.
 */
class ModeCFB extends Mode {
    protected long byteCount;
    private byte[] register;
    private final byte[] keyStream;
    private int pos;

    ModeCFB(BlockCipher blockCipher) {
        super(blockCipher);
        this.keyStream = new byte[CIPHER_BLOCK_SIZE];
    }

    @Override
    boolean isStream() {
        return true;
    }

    @Override
    void init(boolean encrypt, byte[] key, byte[] iv) throws InvalidKeyException {
        this.encrypt = encrypt;
        // the key stream is made by encrypting in both directions
        blockCipher.init(true, key);
        this.register = iv.clone();
        this.byteCount = 0;
        this.pos = 0;
    }

    /** A new key stream block is needed at every block boundary. */
    protected boolean needCrank() {
        return (this.byteCount % this.CIPHER_BLOCK_SIZE) == 0;
    }

    @Override
    byte[] process(byte[] in, int off, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            if (needCrank()) {
                blockCipher.processBlock(register, 0, keyStream, 0);
                pos = 0;
            }
            out[i] = (byte) (in[off + i] ^ keyStream[pos++]);
            System.arraycopy(register, 1, register, 0, CIPHER_BLOCK_SIZE - 1);
            register[CIPHER_BLOCK_SIZE - 1] = encrypt ? out[i] : in[off + i];
            byteCount++;
        }
        return out;
    }
}
