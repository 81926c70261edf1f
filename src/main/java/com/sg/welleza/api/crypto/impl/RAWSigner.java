/*
 * Narrows NPKISigner to keys whose type string is "RAW". It casts them to RAWPrivateKey and reuses
 * the parent's provider signing, and any other key type raises SGCryptoException.
 */
package com.sg.welleza.api.crypto.impl;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.RAWPrivateKey;

import lombok.SneakyThrows;

public class RAWSigner extends NPKISigner {
	public RAWSigner(String algorithm) {
		super(algorithm);
	}
	@SneakyThrows
	public void engineInit(SGPrivateKey pKey) {
		if(pKey.getKeyType().equals("RAW")) {
			engineInit(((RAWPrivateKey) pKey).getPrivateKey());
		} else {
			throw new SGCryptoException("invalid PrivateKey Object keyType: " + pKey.getKeyType());
		}
	}
}
