/*
 * Verifies signatures by choosing a SignVerifierSPI backend from the certificate type, or
 * NPKISignVerifier for a bare PublicKey, and forwarding update, verify and reset to it. The
 * algorithm defaults to SHA1withRSA, and the no-argument constructor replaces it with the
 * CryptoConfig signature algorithm when a configuration exists. The expected order is init, one or
 * more updates, verify, then reset. checkState throws IllegalStateException when update, verify or
 * reset is called before init.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.impl.GPKISignVerifier;
import com.sg.welleza.api.crypto.impl.JCEWrapperSignVerifier;
import com.sg.welleza.api.crypto.impl.NPKISignVerifier;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.util.ClassUtil;

import java.security.PublicKey;

public class SGSignVerifier {
	/**
	 * Passed to every backend this class creates. Subclasses overwrite it after calling super().
	 */
	protected String     algorithm  = "SHA1withRSA";
	private SignVerifierSPI spi = null;
	private static Logger log = LoggerFactory.getInstance().getLogger(SGSignVerifier.class);

	/**
	 * CryptoConfig에 설정된 SignatureAlg이 적용된다.
	 */
	public SGSignVerifier() {
		if (CryptoConfig.getInstance() != null) {
			this.algorithm = CryptoConfig.getInstance().getCryptoInfo().getSignatureAlg().getName();
		}
	}

	public SGSignVerifier(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Guards every operation except init.
	 */
	private void checkState() {
		if (this.spi == null) {
			throw new IllegalStateException("not initialized!!");
		}
	}

	private void initSpi(SGCertificate certificate) {
		// "NPKI", "EPKI" and "HSM" map to NPKISignVerifier, "RAW" maps to JCEWrapperSignVerifier,
		// and any other type is rejected. Matching is exact and case-sensitive.
		if (certificate.getType().equals("NPKI")) {
			this.spi = new NPKISignVerifier(algorithm);
		} else if (certificate.getType().equals("EPKI")) {
			this.spi = new NPKISignVerifier(algorithm);
		} else if (certificate.getType().equals("HSM")) {
			this.spi = new NPKISignVerifier(algorithm);
		} else if (certificate.getType().equals("RAW")) {
			this.spi = new JCEWrapperSignVerifier(this.algorithm);
		} else if (certificate.getType().equals("GPKI")) {
			String className = "com.sg.welleza.api.crypto.impl.GPKISignVerifier";
			// GPKI is accepted only when ClassUtil.find reports the class by name; otherwise the
			// type is treated as unsupported.
			if (ClassUtil.find(className)) {
				this.spi = new GPKISignVerifier(this.algorithm);
			} else {
				this.spi = null;
			}
		} else {
			this.spi = null;
		}
		if (this.spi == null) {
			throw new IllegalStateException("not supported key type: " + certificate.getType());
		}
	}

	public void init(SGCertificate cert) {
		initSpi(cert);
		// initSpi replaces spi on every call, so a verifier can be re-initialized with a different
		// certificate.
		this.spi.engineInit(cert);
	}

	public void reset() {
		checkState();
		this.spi.engineReset();
	}

	public void update(byte[] data) {
		checkState();
		if (log.isDebugEnabled()) {
			// A null array is skipped only for logging; it is still passed to engineUpdate.
			if (data != null) {				
				log.debug("Data Length : " + data.length);
			}
		}

		this.spi.engineUpdate(data);
	}

	public boolean verify(byte[] signature) {
		checkState();

		return this.spi.engineVerify(signature);
	}

	public static boolean verify(SGCertificate cert, byte[] data, byte[] signData) {
		SGSignVerifier verifier = new SGSignVerifier();
		verifier.init(cert);
		verifier.update(data);
		boolean result = verifier.verify(signData);
		// The result is read before reset is called.
		verifier.reset();

		return result;
	}

	public void init(PublicKey key) throws SGException {
		// A public key always uses NPKISignVerifier, whatever the type of its source.
		this.spi = new NPKISignVerifier(this.algorithm);
		this.spi.engineInit(key);
	}

	public void update(byte[] data, int offset, int length) throws SGException {
		checkState();
		if (log.isDebugEnabled()) {			
			// Logs the requested length, not the array length.
			log.debug("Data Length : " + length);
		}

		this.spi.engineUpdate(data, offset, length);
	}
}
