/*
 * Signer whose no-argument constructor takes its algorithm from the CryptoConfig signature
 * algorithm when a configuration exists. The static sign method runs init, update, sign and reset
 * on a new instance. The overrides delegate directly to SGSigner.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.security.PrivateKey;

public class SGServerSigner extends SGSigner {

	private static Logger log = LoggerFactory.getInstance().getLogger(SGServerSigner.class);

	public SGServerSigner() {
		super();
		// With no CryptoConfig, the algorithm keeps whatever value super() set.
		if (CryptoConfig.getInstance() != null) {
			this.algorithm = CryptoConfig.getInstance().getCryptoInfo().getSignatureAlg().getName();
		}
		if (log.isDebugEnabled()) {
			log.debug("algorithm : " + this.algorithm);
		}
	}

	/**
	 * An explicit algorithm skips the configuration lookup.
	 */
	public SGServerSigner(String algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public void doFinal() {
		super.doFinal();
	}

	@Override
	public void init(SGPrivateKey key) {
		super.init(key);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public byte[] sign() {
		return super.sign();
	}

	@Override
	public void update(byte[] data) {
		super.update(data);
	}

	public static byte[] sign(SGPrivateKey key, byte[] data) {
		SGServerSigner signer = new SGServerSigner();
		signer.init(key);
		signer.update(data);
		// The signature is read before reset is called, and the signer is then dropped.
		byte[] sign = signer.sign();
		signer.reset();

		return sign;
	}

	@Override
	public void init(PrivateKey key) throws SGCryptoException {
		super.init(key);
	}
}
