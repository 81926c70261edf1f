package zenvetia.core.provider.cipher;

/**
 * Padding of the last block of a block mode.
 */
abstract class Padding {
    protected final Mode mode;

    Padding(Mode mode) {
        this.mode = mode;
    }

    /** The source with the padding appended. */
    abstract byte[] corePad(byte[] source, int sourceLen);

    /** The length of the data before the padding, or -1 when the padding is wrong. */
    abstract int coreUnPad(byte[] source, int sourceLen);

    abstract int getPadSize(int sourceLen);

    final int getBlockSize() {
        return mode.CIPHER_BLOCK_SIZE;
    }

    final int getBufSize() {
        return mode.getBufSize();
    }
}
