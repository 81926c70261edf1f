package zenvetia.core.provider.cipher;

/**
 * OpenPGP Mode CFB 구현체
 * 
 */
class ModeOpenpgpCFB extends ModeCFB {
	/**
	 * The first crank after the basic rule falls here, at one block plus two bytes.
	 */
	private final long extraCrankCount = CIPHER_BLOCK_SIZE + 2;

	ModeOpenpgpCFB(BlockCipher blockCipher) {
		super(blockCipher);
	}

	@Override
	protected boolean needCrank() {
		// extraCrankCount 이후에는 2byte 어긋난 블록 경계마다 crank가 필요하다.
		if (this.byteCount > this.extraCrankCount) {
			// With a 16-byte block, later cranks fall at 34, 50, and every 16 bytes after.
			return ((this.byteCount - 2) % this.CIPHER_BLOCK_SIZE) == 0;
		}
		// 그 이전에는 기본 조건이거나 입력 Data의 크기가 블록 크기 + 2byte 일 때 crank이 필요하다.
		return (super.needCrank() || (this.byteCount == this.extraCrankCount));
	}
}
