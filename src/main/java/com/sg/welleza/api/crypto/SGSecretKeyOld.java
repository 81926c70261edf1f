/*
 * Mutable holder for symmetric key and IV bytes, built from arrays, byte ranges, Key encodings or
 * random generation; its setters copy their input. Its encoding is a plain concatenation of key
 * then IV, not the DER form used by SGSecretKeyFactory. getEncKey RSA-encrypts only the key bytes,
 * using a certificate through SGRsaCipher.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.util.SGI18n;

import java.security.Key;

/**
 * 본 클래스는 대칭키 담는것과 관련한 클래스이다.
 */
public class SGSecretKeyOld {

	byte[] keyBytes = null;
	byte[] ivBytes  = null;
	private SGRandom random = new SGRandom();

	public SGSecretKeyOld() {
	}

	/**
	 * Both arrays are stored by reference, whereas the range constructor and the setters copy
	 * their input.
	 */
	public SGSecretKeyOld(byte[] key, byte[] iv) {
		this.keyBytes = key;
		this.ivBytes = iv;
	}

	public SGSecretKeyOld(byte[] key) {
		this(key, null);
	}

	/**
	 * The IV stays null here.
	 */
	public SGSecretKeyOld(byte[] key, int offset, int length) {
		this.keyBytes = new byte[length];
		System.arraycopy(key, offset, this.keyBytes, 0, length);
	}

	public SGSecretKeyOld(Key cipher) {
		this.keyBytes = cipher.getEncoded();
	}

	public SGSecretKeyOld(Key cipher, byte[] iv) {
		this.keyBytes = cipher.getEncoded();
		this.ivBytes = iv;
	}

	public SGSecretKeyOld(int keyLength) {
		this.keyBytes = random.generate(keyLength);
	}

	public SGSecretKeyOld(int keyLength, int ivLength) {
		this.keyBytes = random.generate(keyLength);
		this.ivBytes = random.generate(ivLength);
	}

	/**
	 * 인증서의 공개키로 대칭키 값을 RSA 암호화한다.
	 */
	public byte[] getEncKey(SGCertificate cert) {

		SGRsaCipher cipher = new SGRsaCipher("RSA");
		cipher.init(cert);

		// Only the key bytes are encrypted; the IV is not included.
		return cipher.doFinal(this.keyBytes);
	}

	/**
	 * 키 뒤에 IV를 이어 붙인 값을 반환한다.
	 */
	public byte[] getEncoded() {
		// For example, a 16-byte key with a 16-byte IV gives 32 bytes, and a null IV gives just
		// the 16 key bytes. There is no length prefix, so splitting the result requires knowing
		// the key length. A null keyBytes throws NullPointerException.
		byte[] encoded = new byte[this.keyBytes.length + ((this.ivBytes == null) ? 0 : this.ivBytes.length)];

		System.arraycopy(this.keyBytes, 0, encoded, 0, this.keyBytes.length);
		if (this.ivBytes != null) {
			System.arraycopy(this.ivBytes, 0, encoded, this.keyBytes.length, this.ivBytes.length);
		}

		return encoded;
	}
	
	public byte[] getIv() {
		return this.ivBytes;
	}

	public byte[] getKey() {
		return this.keyBytes;
	}

	/**
	 * A null IV raises the checked SGCryptoException here, while the range variant throws
	 * IllegalArgumentException. A non-null IV is copied whole through the range variant.
	 */
	public void setIv(byte[] iv) throws SGCryptoException {
		if (iv == null)
			throw new SGCryptoException("iv 세팅 에러 정의 필요");
		else
			setIv(iv, 0, iv.length);
	}

	/**
	 * The message key string is passed as-is here, while the range variant resolves it through
	 * SGI18n.
	 */
	public void setKey(byte[] key) throws SGCryptoException {
		if (key == null)
			throw new SGCryptoException("sg.blockcipher.nullSymmetricKey");
		else
			setKey(key, 0, key.length);
	}

	public void setIv(byte[] iv, int offset, int length) {
		if (iv == null) {
			throw new IllegalArgumentException("iv 세팅 에러 정의 필요");
		} else {
			// Replaces ivBytes with a new copy, so later changes to the caller's array do not
			// reach this object.
			ivBytes = new byte[length];
			System.arraycopy(iv, offset, ivBytes, 0, length);
		}
	}

	public void setKey(byte[] key, int offset, int length) {
		if (key == null) {
			throw new IllegalArgumentException(SGI18n.getExceptionMessage("sg.blockcipher.nullSymmetricKey"));
		} else {
			// Replaces keyBytes with a new copy of length bytes taken from offset.
			keyBytes = new byte[length];
			System.arraycopy(key, offset, keyBytes, 0, length);
		}
	}
}
