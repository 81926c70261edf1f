/*
 * Keeps all DerivedKeyCipherSpec key handling, changing only the MAC algorithm name (also used to
 * name macKey) and the reported name; copy preserves this subclass type.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.CipherHelper;

public class DerivedKeyCipherSpecVariant extends DerivedKeyCipherSpec {

	@Override
	protected String getMacAlgorithm(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	@Override
	public CipherSpec copy() {
		return new DerivedKeyCipherSpecVariant();
	}

	@Override
	public String getName() {
		return CipherHelper.decode("");
	}

}
