/*
 * Adds and strips PKCS#5 padding. corePad appends padSize bytes, each holding the value padSize,
 * and getPadSize works out that size from the block size and the bytes already buffered. coreUnPad
 * reads the last byte back as that count, checks the run of padding bytes and returns the unpadded
 * length, or -1.
 */
package zenvetia.core.provider.cipher;

/**
 * PKCS#5 Padding 구현체
 * 
 */
final class PaddingPKCS5 extends Padding {
	PaddingPKCS5(Mode mode) {
		super(mode);
	}

	@Override
	final byte[] corePad(final byte[] source, final int sourceLen) {
		byte[] t_source = (source == null) ? new byte[0] : source;

		int padSize = this.getPadSize(sourceLen);
		byte[] padded = new byte[padSize + sourceLen];
		System.arraycopy(t_source, 0, padded, 0, sourceLen);
		for (int idx = 0; idx < padSize; idx++) {
			padded[sourceLen + idx] = (byte) padSize;
		}
		return padded;
	}

	@Override
	final int coreUnPad(final byte[] source, final int sourceLen) {
		int finalSourceLen = sourceLen - 1;
		int dataSize = finalSourceLen - 1;

		byte padSize = source[finalSourceLen];

		if (padSize <= 0 || padSize > sourceLen)
			return -1;

		// Checks the padSize-1 bytes before the last one, walking backwards from dataSize.
		for (int idx = 1; idx < padSize; idx++) {
			if (source[dataSize--] != padSize) {
				return -1;
			}
		}
		return sourceLen - source[finalSourceLen];
	}

	@Override
	final int getPadSize(int sourceLen) {
		final int BLOCK_SIZE = this.getBlockSize();
		// With block size 16, bufSize 0 and sourceLen 5 this gives 11; when the total is already a
		// multiple of 16 it gives 16, so the result always lies from 1 to the block size.
		return (BLOCK_SIZE - ((sourceLen + this.getBufSize()) % BLOCK_SIZE));
	}
}
