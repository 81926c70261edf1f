/*
 * Block cipher whose no-argument constructor takes its algorithm from the CryptoConfig encryption
 * algorithm when a configuration exists. The static encrypt and decrypt methods each run one init,
 * doFinal and reset cycle on a new instance, so calls share no cipher state. The overrides
 * delegate directly to SGBlockCipher.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.exception.SGCryptoException;

public class SGServerBlockCipher extends SGBlockCipher {

	private static Logger log = LoggerFactory.getInstance().getLogger(SGServerBlockCipher.class);

	public SGServerBlockCipher() {
		super();
		// With no CryptoConfig, the algorithm keeps whatever value super() set.
		if (CryptoConfig.getInstance() != null) {
			this.algorithm = CryptoConfig.getInstance().getCryptoInfo().getEncryptionAlg().getName();
		}
		if (log.isDebugEnabled()) {
			log.debug("algorithm : " + this.algorithm);
		}
	}

	/**
	 * An explicit algorithm skips the configuration lookup and the debug log.
	 */
	public SGServerBlockCipher(String algorithm) {
		this.algorithm = algorithm;
	}

	public static byte[] decrypt(byte[] data, SGSecretKey key) throws SGCryptoException {
		SGServerBlockCipher cipher = new SGServerBlockCipher();
		// 2: decrypt mode
		cipher.init(2, key);
		byte[] returnData = cipher.doFinal(data);
		// The result is read before reset, and the instance is then dropped.
		cipher.reset();

		return returnData;
	}

	public static byte[] encrypt(byte[] data, SGSecretKey key) throws SGCryptoException {
		SGServerBlockCipher cipher = new SGServerBlockCipher();
		// 1: encrypt mode
		cipher.init(1, key);
		byte[] returnData = cipher.doFinal(data);
		cipher.reset();

		return returnData;
	}

	@Override
	public byte[] doFinal(byte[] data) throws SGCryptoException {
		return super.doFinal(data);
	}

	@Override
	public int getBlockSize() {
		return super.getBlockSize();
	}

	@Override
	public void init(int mode, SGSecretKey key) throws SGCryptoException {
		super.init(mode, key);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public byte[] update(byte[] data) throws CloneNotSupportedException {
		return super.update(data);
	}

	@Override
	public byte[] doFinal() throws SGCryptoException {
		return super.doFinal();
	}
}
