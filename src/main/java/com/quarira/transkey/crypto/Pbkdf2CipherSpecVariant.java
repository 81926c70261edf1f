/*
 * Reuses all Pbkdf2CipherSpec key handling, overriding only the MAC algorithm name, which also
 * names the MAC key, plus the reported name and copy.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.AlgorithmNames;

/**
 * A {@code Pbkdf2CipherSpec} with a different MAC algorithm.
 */
public class Pbkdf2CipherSpecVariant extends Pbkdf2CipherSpec {

	@Override
	protected String getMacAlgorithm() {
		return AlgorithmNames.decode("");
	}


	@Override
	public CipherSpec copy() {
		return new Pbkdf2CipherSpecVariant();
	}

	@Override
	public String getName() {
		return AlgorithmNames.decode("");
	}

}
