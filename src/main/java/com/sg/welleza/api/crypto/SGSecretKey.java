/*
 * Holds symmetric key bytes and an IV exactly as given, storing and returning the arrays by
 * reference. Encoding, decoding and RSA wrapping are delegated to the shared SGSecretKeyFactory
 * instance.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.key.SGCertificate;

/**
 * 본 클래스는 대칭키 담는것과 관련한 클래스이다.
 * SGSecretKeyFactory를 이용해서 생성된다.
 */
public class SGSecretKey {

	byte[] key = null;
	byte[] iv = null;
	private SGRandom random = new SGRandom();

	public SGSecretKey(byte[] key, byte[] iv) {
		this.key = key;
		this.iv = iv;
	}

	/**
	 * Does not read this instance; it returns a new key decoded from encoded.
	 */
	public SGSecretKey getDecode(byte[] encoded) {
		return SGSecretKeyFactory.getInstance().translate(encoded);
	}

	public byte[] getEncoded() {

		return SGSecretKeyFactory.getInstance().translate(this);
	}

	public byte[] getIv() {
		return this.iv;
	}

	public byte[] getKey() {
		return this.key;
	}

	public byte[] wrap(SGCertificate cert) {
		return SGSecretKeyFactory.getInstance().wrap(cert, this);
	}
}
