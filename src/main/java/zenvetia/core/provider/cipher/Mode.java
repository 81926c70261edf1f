package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Mode of operation over a BlockCipher. process takes whole blocks (any length in the stream
 * modes); the cipher engine keeps the bytes of an unfinished block, so a mode holds none.
 */
abstract class Mode {
    protected final BlockCipher blockCipher;
    protected final int CIPHER_BLOCK_SIZE;
    protected boolean encrypt;

    Mode(BlockCipher blockCipher) {
        this.blockCipher = blockCipher;
        this.CIPHER_BLOCK_SIZE = blockCipher.getBlockSize();
    }

    static Mode forName(String name, BlockCipher blockCipher) throws NoSuchAlgorithmException {
        if (name.equalsIgnoreCase("ECB")) return new ModeECB(blockCipher);
        if (name.equalsIgnoreCase("CBC")) return new ModeCBC(blockCipher);
        if (name.equalsIgnoreCase("CFB")) return new ModeCFB(blockCipher);
        if (name.equalsIgnoreCase("OpenpgpCFB")) return new ModeOpenpgpCFB(blockCipher);
        throw new NoSuchAlgorithmException("No mode " + name);
    }

    /** Whether process accepts a length that is not a multiple of the block size. */
    boolean isStream() {
        return false;
    }

    boolean needsIv() {
        return true;
    }

    void init(boolean encrypt, byte[] key, byte[] iv) throws InvalidKeyException {
        this.encrypt = encrypt;
        blockCipher.init(encrypt, key);
    }

    /** Bytes held back inside the mode from earlier input. */
    int getBufSize() {
        return 0;
    }

    abstract byte[] process(byte[] in, int off, int len);

    static final class ModeECB extends Mode {
        ModeECB(BlockCipher blockCipher) {
            super(blockCipher);
        }

        @Override
        boolean needsIv() {
            return false;
        }

        @Override
        byte[] process(byte[] in, int off, int len) {
            byte[] out = new byte[len];
            for (int i = 0; i < len; i += CIPHER_BLOCK_SIZE) {
                blockCipher.processBlock(in, off + i, out, i);
            }
            return out;
        }
    }

    static final class ModeCBC extends Mode {
        private byte[] chain;

        ModeCBC(BlockCipher blockCipher) {
            super(blockCipher);
        }

        @Override
        void init(boolean encrypt, byte[] key, byte[] iv) throws InvalidKeyException {
            super.init(encrypt, key, iv);
            this.chain = iv.clone();
        }

        @Override
        byte[] process(byte[] in, int off, int len) {
            byte[] out = new byte[len];
            byte[] block = new byte[CIPHER_BLOCK_SIZE];
            for (int i = 0; i < len; i += CIPHER_BLOCK_SIZE) {
                if (encrypt) {
                    for (int j = 0; j < CIPHER_BLOCK_SIZE; j++) block[j] = (byte) (in[off + i + j] ^ chain[j]);
                    blockCipher.processBlock(block, 0, out, i);
                    System.arraycopy(out, i, chain, 0, CIPHER_BLOCK_SIZE);
                } else {
                    blockCipher.processBlock(in, off + i, block, 0);
                    for (int j = 0; j < CIPHER_BLOCK_SIZE; j++) out[i + j] = (byte) (block[j] ^ chain[j]);
                    System.arraycopy(in, off + i, chain, 0, CIPHER_BLOCK_SIZE);
                }
            }
            return out;
        }
    }
}
