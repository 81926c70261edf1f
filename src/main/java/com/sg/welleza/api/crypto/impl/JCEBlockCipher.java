/*
 * Adapts a provider-backed symmetric block cipher to the SGBlockCipher.SPI contract. A constructor
 * fixes the transformation string, taken from CryptoConfig when an instance exists and otherwise
 * the given or default one. It then creates the Cipher at once, so a bad string fails during
 * construction. engineInit builds a secret key from the raw key bytes and initialises the cipher
 * for one mode. Callers then feed data through engineUpdate and finish with an engineDoFinal
 * overload, and provider exceptions come back as SGCryptoException message codes.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.km.KMSecretKey;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.exception.SGCryptoException;

import java.util.StringTokenizer;

import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.IllegalBlockSizeException;
import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactory;
import zenvetia.core.javax.crypto.spec.IvParameterSpec;
import zenvetia.core.javax.crypto.spec.SecretKeySpec;

/**
 *  JCEBlockCipher<br>
 *  @see			SGBlockCipher<br>
 */
public class JCEBlockCipher implements SGBlockCipher.SPI {

	/**
	 * Passed unchanged to cipher.init in engineInit, where it also picks the label for the
	 * init-failure message; any other value leaves that label null.
	 */
	public static final int DECRYPT_MODE = 2;
	public static final int ENCRYPT_MODE = 1;

	private static Logger log = LoggerFactory.getInstance().getLogger(SGBlockCipher.class);

	// 암호 알고리즘
	protected String algorithm = "SEED/CBC/PKCS5";
	// Cipher
	protected Cipher cipher = null;
	// 블록 크기
	protected int blockSize = 0;

	/**
	 * JCEBlockCipher 기본 생성자 <br>
	 */
	public JCEBlockCipher() {
		if(CryptoConfig.getInstance() != null){
			algorithm = CryptoConfig.getInstance().getCryptoInfo().getEncryptionAlg().getName();
		}
		initBlockSize();
	}

	/**
	 * JCEBlockCipher 생성자 <br>
	 *
	 * @param algoName
	 */
	public JCEBlockCipher(String algoName) {
		this.algorithm = algoName;
		initBlockSize();
	}

	/**
	 * Cipher 인스턴스 생성 <br>
	 *
	 * @throws RuntimeException 알고리즘 스트링이 잘못된 경우
	 */
	private void initBlockSize() {
		try {
			// The cipher is created here rather than in engineInit, so the constructors either
			// leave cipher non-null or throw; any transformation or provider failure becomes an
			// unchecked RuntimeException.
			cipher = Cipher.getInstance(algorithm, "ZenveTia_advance");
			blockSize = cipher.getBlockSize();
		} catch (Exception e) {
			throw new RuntimeException("Illegal Cipher Algorithm String", e);
		}
	}

	/**
	 * Cipher 인스턴스 상태 확인 <br>
	 */
	private void checkState() {
		if (cipher == null)
			throw new IllegalStateException("not initialized!!");
	}

	/*
	 * 입력 데이터 전체에 대해 암/복호화 수행
	 * 
	 * @param input
	 *            종료 입력 데이터
	 * 
	 * @return
	 * 
	 * @throws SGCryptoException
	 */
	@Override
	public byte[] engineDoFinal(byte[] input) throws SGCryptoException {
		return engineDoFinal(input, 0, input.length);
	}

	public void init(int opmode, KMSecretKey key) {

	}

	/**
	 * 모드 받아서 초기화 수행 <br>
	 */
	@Override
	public void engineInit(int opmode, SGSecretKey symKey) throws SGCryptoException {
		byte[] rawKey = symKey.getKey();

		// Only the part before the first slash names the key type, e.g. "SEED/CBC/PKCS5" gives
		// "SEED" for both the key spec and the key factory.
		String encAlg = new StringTokenizer(algorithm, "/").nextToken();
		SecretKey key = null;
		SecretKeyFactory keyFactory = null;

		try {
			SecretKeySpec keySpec = new zenvetia.core.javax.crypto.spec.SecretKeySpec(rawKey, encAlg);

			keyFactory = SecretKeyFactory.getInstance(encAlg, "ZenveTia_advance");

			key = keyFactory.generateSecret(keySpec);
			Object[] arg = new Object[1];

				if (opmode == ENCRYPT_MODE)
					arg[0] = "Encryption";
				else if (opmode == DECRYPT_MODE)
					arg[0] = "Decryption";

				if (cipher == null) {
					throw new SGCryptoException("sg.blockcipher.failModuleInitialization", arg);
				}

				byte[] IvData = null;

				// When the key carries an IV it is passed as an IvParameterSpec; otherwise the
				// cipher gets the key alone, and getIV afterwards reports whatever IV the cipher
				// then holds.
				if ((IvData = symKey.getIv()) == null) {
					cipher.init(opmode, key);
				} else {
					IvParameterSpec param = new IvParameterSpec(IvData);
					cipher.init(opmode, key, param);
				}

		} catch (java.security.NoSuchAlgorithmException e) {
			throw new SGCryptoException("sg.common.noSuchAlgorithm", e);
		} catch (java.security.NoSuchProviderException e) {
			throw new SGCryptoException("sg.common.noSuchProvider", e);
		} catch (java.security.spec.InvalidKeySpecException e) {
			throw new SGCryptoException("sg.common.invalidKeySpec", e);
		} catch (Exception e) {
			throw new SGCryptoException("sg.blockcipher.wrongSymmetricKey", e);
		}
	}

	/*
	 * 입력 데이터 받아서 부분 암호문 반환
	 * 
	 * @param inbuf 입력 데이터 받는 버퍼
	 * 
	 * @return
	 */

	@Override
	public byte[] engineUpdate(byte[] inbuf) throws CloneNotSupportedException {
		return engineUpdate(inbuf, 0, inbuf.length);
	}

	/**
	 * 알고리즘 스트링을 받는다.<br>
	 * 
	 * @return 알고리즘 스트링
	 */
	public String getAlgorithm() {
		return this.algorithm;
	}

	/**
	 * 블럭 사이즈 반환 <br>
	 */
	@Override
	public int getBlockSize() {
		// blockSize is cached at construction; a non-positive value falls back to asking the
		// cipher, which must then exist.
		if (blockSize > 0) {
			return blockSize;
		}
		checkState();
		return cipher.getBlockSize();
	}

	/**
	 * IV 반환 <br>
	 */
	@Override
	public byte[] getIV() {
		checkState();
		return cipher.getIV();
	}

	/**
	 * 계산될 결과 길이 반환 <br>
	 */
	@Override
	public int getOutputSize(int inputLen) {
		checkState();
		return cipher.getOutputSize(inputLen);
	}

	/**
	 * 알고리즘을 초기화상태로 리턴<br>
	 */
	@Override
	public void reset() {
		try {
			// Finishing with no input discards any buffered partial data; exceptions such as
			// padding errors from an incomplete decryption are ignored.
			if (cipher != null)
				cipher.doFinal();
		} catch (Exception ex) {
		}
	}

	/**
	 * 입력 데이터 받아서 최종 암/복호화 결과 반환 <br>
	 */
	@Override
	public byte[] engineDoFinal(byte[] inBuf, int inOffset, int inLen) throws SGCryptoException {
		checkState();
		try {
			// The output also covers data still buffered from earlier engineUpdate calls;
			// block-size and padding errors map to separate codes, and anything else is wrapped
			// without a code.
			return cipher.doFinal(inBuf, inOffset, inLen);
		} catch (IllegalBlockSizeException e) {
			throw new SGCryptoException("sg.blockcipher.wrongBlockSize", e);
		} catch (BadPaddingException e) {
			throw new SGCryptoException("sg.common.noSuchPadding", e);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	/**
	 * 입력 데이터 받아서 부분 암호문 반환 <br>
	 */
	@Override
	public byte[] engineUpdate(byte[] inbuf, int inOffset, int inLen) throws CloneNotSupportedException {
		checkState();
		return cipher.update(inbuf, inOffset, inLen);
	}

	/**
	 * 메모리에 있는 파라미터들을 모두 flush시킨다. <br>
	 */
	@Override
	public byte[] engineDoFinal() throws SGCryptoException {
		checkState();
		try {
			// Here IllegalStateException maps to the block-size code and IllegalBlockSizeException
			// to the padding code, unlike the ranged overload.
			return cipher.doFinal();
		} catch (IllegalStateException e) {
			throw new SGCryptoException("sg.blockcipher.wrongBlockSize", e);
		} catch (IllegalBlockSizeException e) {
			throw new SGCryptoException("sg.common.noSuchPadding", e);
		} catch (BadPaddingException e) {
			throw new SGCryptoException(e);
		}
	}
}
