/*
 * Signature verifier whose no-argument constructor takes its algorithm from the CryptoConfig
 * signature algorithm when a configuration exists. The static verify method runs init, update,
 * verify and reset on a new instance. The overrides delegate directly to SGSignVerifier.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;

import java.security.PublicKey;

public class SGServerVerifier extends SGSignVerifier {

	private static Logger log = LoggerFactory.getInstance().getLogger(SGServerVerifier.class);

	public SGServerVerifier() {
		super();
		// With no CryptoConfig, the algorithm keeps the value set by super().
		if (CryptoConfig.getInstance() != null) {
			this.algorithm = CryptoConfig.getInstance().getCryptoInfo().getSignatureAlg().getName();
		}
		if (log.isDebugEnabled()) {
			log.debug("algorithm : " + this.algorithm);
		}
	}

	public SGServerVerifier(String algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public void init(SGCertificate cert) {
		super.init(cert);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void update(byte[] data) {
		super.update(data);
	}

	@Override
	public boolean verify(byte[] signData) {
		return super.verify(signData);
	}

	public static boolean verify(SGCertificate cert, byte[] data, byte[] signData) {
		// Uses the configured algorithm. The static method of the same name in SGSignVerifier
		// builds its own class instead.
		SGServerVerifier verifier = new SGServerVerifier();
		verifier.init(cert);
		verifier.update(data);
		// The result is read before reset is called.
		boolean result = verifier.verify(signData);
		verifier.reset();

		return result;
	}

	@Override
	public void init(PublicKey key) throws SGException {
		super.init(key);
	}
}
