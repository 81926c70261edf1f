/*
 * Produces digital signatures through a "ZenveTia_advance" Signature configured with the algorithm
 * name given at construction. An SGPrivateKey is unwrapped to a java PrivateKey, checked against
 * that algorithm, and bound to a fresh Signature, which engineUpdate then feeds and engineSign
 * finishes. The sign field is the only per-operation state. Calling update or sign before init, or
 * after engineReset, dereferences a null field, and the resulting exception is wrapped as
 * SGCryptoException.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.key.impl.RAWPrivateKey;

import java.security.InvalidKeyException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;

import lombok.SneakyThrows;
import zenvetia.core.javax.crypto.Signature;

/**
 * Signs through the "ZenveTia_advance" provider. The Signature field is null until
 * engineInit(PrivateKey) succeeds, and again after engineReset.
 */
public class NPKISigner extends SignerSPI {
	private static Logger log = LoggerFactory.getInstance().getLogger(NPKISigner.class);
	protected Signature sign = null;
	/**
	 * The default is always replaced by the constructor argument; a null or empty name is rejected
	 * later, at init, by checkAlgorithm.
	 */
	protected String algorithm = "SHA1withRSA";

	public NPKISigner(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * The key algorithm only has to appear somewhere inside the signature name: an "RSA" key
	 * passes for "SHA256withRSA", while an "EC" key against it throws IllegalArgumentException.
	 */
	private void checkAlgorithm(PrivateKey pKey) {
		if (algorithm == null || algorithm.length() < 1) {
			throw new IllegalArgumentException("illegal signature algorithm!");
		}
		if (algorithm.indexOf(pKey.getAlgorithm()) == -1) {
			throw new IllegalArgumentException("'" + algorithm + "' algorithm is not matched with private key algorithm '" + pKey.getAlgorithm() + "'.");
		}
	}

	public void engineDoFinal() {
		try {
			sign.sign();
		} catch (Exception e) {
		}
		return;
	}

	@SneakyThrows
	public void engineInit(SGPrivateKey pKey) {
		// A key that is neither wrapper type is rejected with its key type. A null key also
		// reaches that branch and fails on getKeyType. @SneakyThrows lets the checked
		// SGCryptoException escape undeclared.
		if (pKey instanceof NPKIPrivateKey) {
			engineInit(((NPKIPrivateKey) pKey).getPrivateKey());
		} else if (pKey instanceof RAWPrivateKey) {
			engineInit(((RAWPrivateKey) pKey).getPrivateKey());
		} else {
			throw new SGCryptoException("invalid PrivateKey Object keyType: " + pKey.getKeyType());
		}
	}

	/**
	 * Until the next engineInit, update and sign calls fail with a wrapped exception.
	 */
	public void engineReset() {
		sign = null;
		return;
	}

	@SneakyThrows
	public byte[] engineSign() {
		try {
			return sign.sign();
		} catch (SignatureException se) {
			throw new SGCryptoException("sg.signer.failSign", se);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	@SneakyThrows
	public void engineUpdate(byte msg[]) {
		try {
			sign.update(msg);
		} catch (SignatureException se) {
			throw new SGCryptoException("sg.signer.failUpdate", se);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	public void engineUpdate(byte msg[], int off, int len) throws SGCryptoException {
		try {
			sign.update(msg, off, len);
		} catch (SignatureException se) {
			throw new SGCryptoException("sg.signer.failUpdate", se);
		} catch (Exception e) {
			throw new SGCryptoException(e);
		}
	}

	public void engineInit(SGPrivateKey privateKey, SGCertificate certificate) {
		engineInit(privateKey);
	}

	/**
	 * The algorithm check runs before the provider lookup, so a mismatch throws
	 * IllegalArgumentException rather than SGCryptoException. Any lookup failure other than a
	 * missing provider is reported as noSuchAlgorithm. If initSign fails, sign already holds the
	 * new, uninitialised instance.
	 */
	public void engineInit(PrivateKey pKey) throws SGCryptoException {
		checkAlgorithm(pKey);
		try {
			sign = Signature.getInstance(algorithm, "ZenveTia_advance");
		} catch (NoSuchProviderException nspe) {
			throw new SGCryptoException("sg.common.noSuchProvider", nspe);
		} catch (Exception e) {
			throw new SGCryptoException("sg.common.noSuchAlgorithm", new NoSuchProviderException("cannot find algorithm '" + algorithm
					+ "' with provider 'ZenveTia_advance'."));
		}

		try {
			sign.initSign(pKey);
		} catch (InvalidKeyException ike) {
			throw new SGCryptoException("sg.common.invalidKey", ike);
		}
	}
}
