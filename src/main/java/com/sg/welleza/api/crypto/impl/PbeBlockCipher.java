/*
 * Symmetric block encryption and decryption over a pluggable engine. At construction a
 * "cipher/mode/padding" name, taken from CryptoConfig when that is available or from the
 * constructor argument, is parsed. The parse selects an engine, sets its mode and padding, and
 * caches its block size. engineInit then gives the engine a direction and a raw key, plus an IV
 * when the key carries one. engineUpdate and engineDoFinal stream data through it. The engine
 * object is shared by every call, so one instance serves one operation at a time.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.km.KMSecretKey;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.ellazo.security.crypto.engine.AESEngine;
import com.ellazo.security.crypto.engine.BlockCipher;
import com.ellazo.security.crypto.engine.DESEngine;
import com.ellazo.security.crypto.engine.DESedeEngine;
import com.ellazo.security.crypto.engine.RC2Engine;
import com.ellazo.security.crypto.engine.RC4Engine;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.exception.SGCryptoException;

import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 비밀번호 암호화 기반 블럭 암호화기
 *
 */
public class PbeBlockCipher implements SGBlockCipher.SPI {
	private static Logger log = LoggerFactory.getInstance().getLogger(SGBlockCipher.class);
	public static final int ENCRYPT_MODE = 1;
	public static final int DECRYPT_MODE = 2;

	/**
	 * Kept only when the no-argument constructor finds no CryptoConfig instance.
	 */
	protected String algorithm = "AES/CBC/PKCS5";
	protected String cipherAlgorithm = "AES";
	protected BlockCipher cipher = null;
	/**
	 * Cached at construction; getBlockSize prefers this over asking the engine.
	 */
	protected int blockSize = 0;

	public PbeBlockCipher() {
		if (CryptoConfig.getInstance() != null) {
			algorithm = CryptoConfig.getInstance().getCryptoInfo().getEncryptionAlg().getName();
		}
		initBlockSize();
	}

	private void checkState() {
		if (cipher == null) {
			throw new IllegalStateException("not initialized!!");
		}
	}

	/**
	 * For example, "AES/CBC/PKCS5" yields cipher "AES", mode "CBC" and padding "PKCS5". A bare
	 * "AES" leaves mode and padding as "//" and passes those to the engine. A single slash, as in
	 * "AES/CBC", is rejected. The local variable shadows the field, hence this.cipher below.
	 * Checked engine exceptions are rewrapped as IllegalArgumentException with their cause, so
	 * construction throws only unchecked exceptions.
	 */
	private void initBlockSize() {
		String cipher = null;
		String mode = "//";
		String paddingString = "//";

		int slashIndex = algorithm.indexOf('/');
		int slashIndex2 = algorithm.indexOf('/', slashIndex + 1);

		if (slashIndex == -1) {
			cipher = algorithm;
		} else if (slashIndex2 == -1) {
			throw new IllegalArgumentException("Illegal Cipher Algorithm (algorithm: " + algorithm + ")");
		} else {
			cipher = algorithm.substring(0, slashIndex);
			mode = algorithm.substring(slashIndex + 1, slashIndex2);
			paddingString = algorithm.substring(slashIndex2 + 1);
		}

		// Becomes the algorithm name of the key built in engineInit.
		cipherAlgorithm = cipher;
		try {
			// AES128, AES192 and AES256 all select the same AESEngine; the suffix survives only in
			// cipherAlgorithm.
			if (cipher.equalsIgnoreCase("AES")) {
				this.cipher = new AESEngine();
			} else if (cipher.equalsIgnoreCase("AES128")) {
				this.cipher = new AESEngine();
			} else if (cipher.equalsIgnoreCase("AES192")) {
				this.cipher = new AESEngine();
			} else if (cipher.equalsIgnoreCase("AES256")) {
				this.cipher = new AESEngine();
			} else if (cipher.equalsIgnoreCase("DES")) {
				this.cipher = new DESEngine();
			} else if (cipher.equalsIgnoreCase("RC2")) {
				this.cipher = new RC2Engine();
			} else if (cipher.equalsIgnoreCase("RC4")) {
				this.cipher = new RC4Engine();
			} else if (cipher.equalsIgnoreCase("DESede")) {
				this.cipher = new DESedeEngine();
			} else {
				throw new IllegalArgumentException("not supported Cipher Algorithm (algorithm: " + cipher + ")");
			}
			this.cipher.setMode(mode);
			this.cipher.setPadding(paddingString);

			blockSize = this.cipher.getBlockSize();
		} catch (IllegalArgumentException iae) {
			throw iae;
		} catch (Exception e) {
			IllegalArgumentException iae = new IllegalArgumentException(e.getMessage());
			iae.initCause(e);
			throw iae;
		}
	}

	public byte[] engineDoFinal(byte[] in) throws SGCryptoException {
		return engineDoFinal(in, 0, in.length);
	}

	/**
	 * Mode 1 encrypts and 2 decrypts; other values reach the engine unchanged and only leave the
	 * error label null. Every failure here, including the module-initialisation error thrown
	 * inside the try, ends up as the cause of a wrongSymmetricKey exception.
	 */
	public void engineInit(int mode, SGSecretKey secretKey) throws SGCryptoException {
		byte[] keyData = secretKey.getKey();
		new StringTokenizer(algorithm, "/").nextToken();
		try {
			BlockCipherKey key = new BlockCipherKey(this.cipherAlgorithm, keyData);

			String modeStr = null;
			if (mode == 1) {
				modeStr = "Encryption";
			} else if (mode == 2) {
				modeStr = "Decryption";
			}
			if (cipher == null) {
				throw new SGCryptoException("sg.blockcipher.failModuleInitialization", new Object[] { modeStr });
			}

			// get iv
			byte[] iv = secretKey.getIv();
			// Keys without an IV initialise the engine without parameters; otherwise the IV bytes
			// go in as an IvParameterSpec.
			if (iv == null) {
				this.cipher.init(mode, key);
			} else {
				this.cipher.init(mode, key, new IvParameterSpec(iv), null); // iv
																			// to
																			// IvParameterSpec
			}
		} catch(Exception e) {
			throw new SGCryptoException("sg.blockcipher.wrongSymmetricKey", e);
		}

	}

	public byte[] engineUpdate(byte[] in) {
		return engineUpdate(in, 0, in.length);
	}

	/**
	 * Falls back to the engine only when the cached size is zero or negative.
	 */
	public int getBlockSize() {
		if (blockSize > 0)
			return blockSize;

		checkState();
		return cipher.getBlockSize();
	}

	public byte[] getIV() {
		checkState();
		return cipher.getIV();
	}

	public int getOutputSize(int inputLen) {
		checkState();
		return cipher.getOutputSize(inputLen);
	}

	/**
	 * Runs a final step with empty input to close any pending operation; its output and any
	 * exception are discarded.
	 */
	public void reset() {
		try {
			if (cipher != null) {
				cipher.doFinal(new byte[0], 0, 0);
			}
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * All engine failures, including padding and block-size errors, become a generic
	 * SGCryptoException.
	 */
	public byte[] engineDoFinal(byte[] in, int offset, int length) throws SGCryptoException {
		checkState();
		try {
			return cipher.doFinal(in, offset, length);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	/**
	 * Engine exceptions are not wrapped here and reach the caller as thrown.
	 */
	public byte[] engineUpdate(byte[] in, int offset, int length) {
		checkState();
		return cipher.update(in, offset, length);
	}

	/**
	 * Finishes with empty input, flushing buffered data and padding. Block-size errors get their
	 * own message key.
	 */
	public byte[] engineDoFinal() throws SGCryptoException {
		checkState();
		try {
			return cipher.doFinal(new byte[0], 0, 0);
		} catch (IllegalBlockSizeException e) {
			throw new SGCryptoException("sg.blockcipher.wrongBlockSize", e);
		} catch (BadPaddingException e) {
			throw new SGCryptoException(e);
		}
	}

	public void init(int mode, KMSecretKey secretKey) {
	}

	/**
	 * Holds the caller's key array by reference. getEncoded hands out a copy, so readers of the
	 * key cannot change the stored bytes.
	 */
	static class BlockCipherKey implements javax.crypto.SecretKey {
		private byte[] keyBytes;

		private String algorithm;

		BlockCipherKey(String algorithm, byte[] key) {
			this.keyBytes = key;
			this.algorithm = algorithm;
		}

		public String getAlgorithm() {
			return this.algorithm;
		}

		public byte[] getEncoded() {
			return keyBytes.clone();
		}

		public String getFormat() {
			return new String("RAW");
		}
	}

	/**
	 * Bypasses CryptoConfig; a null name fails in initBlockSize on indexOf.
	 */
	public PbeBlockCipher(String algorithm) {
		this.algorithm = algorithm;
		initBlockSize();
	}

}
