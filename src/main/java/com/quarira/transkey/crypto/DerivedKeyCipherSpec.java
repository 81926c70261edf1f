/*
 * Supplies cipher and MAC keys in three ways: splitting one 64-byte PBKDF2 output in two, taking
 * two caller-made keys, or splitting a caller's concatenated key bytes. Each path first creates
 * fresh Cipher and Mac instances by name and then records keyStrength, which is the derivation
 * strength or -1 for keys given directly. The Cipher and Mac are created here but never
 * initialised with the keys. Algorithm names, salt and key sizes come from protected getters, so
 * subclasses change them by overriding.
 */
package com.quarira.transkey.crypto;

import android.annotation.SuppressLint;

import com.quarira.transkey.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DerivedKeyCipherSpec extends CipherSpec {

    /** Strength used to derive the keys, or -1 when the keys were set
     * directly */
	protected int keyStrength = -1;

	@Override
	public int getStrength(){
		return keyStrength;
	}

	protected String getMacAlgorithm(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	protected String getKeyAlgorithm(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	protected String getCipherTransformation(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	protected byte[] getSalt(){
		return new byte[] {};
	}

	protected String getPrfAlgorithm(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	@Override
	public void setKeys(SecretKeySpec cipherKey, SecretKeySpec macKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException {

		cipher = Cipher.getInstance(getCipherTransformation());
		this.cipherKey = cipherKey;

		mac = Mac.getInstance(getMacAlgorithm());
		this.macKey = macKey;

		keyStrength = -1;
	}

	@Override
	@SuppressLint("NewApi")
	public void deriveKeys(String password, int strength)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException {

		if (password.length() == 0) {
			throw new IllegalArgumentException(com.quarira.transkey.StringDecoder.decode(""));
		}
		// Values 1..31 are exponents (10 gives 1 << 10 = 1024 iterations) and values from 64 up
		// are taken as the count itself (1000 gives 1000). Values 32..63 are rejected because
		// shifting an int by 32 or more wraps around.
		if (strength < 1 || (strength >= 32 && strength < 64)) {
			throw new IllegalArgumentException(com.quarira.transkey.StringDecoder.decode(""));
		}

		// One 64-byte derivation: first half is the cipher key, second half the MAC key
		final byte[] rawKey = Pbkdf2.derive(getPrfAlgorithm(),
                password.getBytes(com.quarira.transkey.StringDecoder.decode("")),
						getSalt(), (strength < 64) ? (1 << strength) : strength,
						64);

		// Fields are replaced one at a time, so if Mac.getInstance throws, the new cipher and
		// cipherKey are already set while mac, macKey and keyStrength keep their old values.
		cipher = Cipher.getInstance(getCipherTransformation());
		// The 64-byte length and the 32-byte split are fixed, so overriding getCipherKeyBits or
		// getMacKeyBits does not change this path, unlike setKeyBytes.
		cipherKey = new SecretKeySpec(Utils.copyOfRange(rawKey, 0, 32),
				getKeyAlgorithm());

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(Utils.copyOfRange(rawKey, 32, 64),
				getMacAlgorithm());

		keyStrength = strength;
	}

	@Override
	public String getName(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	/**
	 * Replaces only the Cipher; keys and Mac stay as they were, and any failure to create it
	 * returns false.
	 */
	@Override
	public boolean initCipher() {
		try {
			cipher = Cipher.getInstance(getCipherTransformation());
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	@Override
	public int getTotalKeyLength() {
		// With the default sizes this is (256 + 256) / 8 = 64 bytes.
		return (getCipherKeyBits() + getMacKeyBits()) / 8;
	}

	@Override
	public void setKeyBytes(byte[] keyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException {
		final int cipherKeyLen = getCipherKeyBits() / 8;
		final int macKeyLen = getMacKeyBits() / 8;
        // With the defaults exactly 64 bytes are accepted: bytes 0..31 become the cipher key and
        // bytes 32..63 the MAC key.
        if (keyBytes.length != cipherKeyLen + macKeyLen) {
			throw new InvalidKeySpecException(
					com.quarira.transkey.StringDecoder.decode(""));
        }
		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLen, getKeyAlgorithm());

		mac = Mac.getInstance(getMacAlgorithm());
		macKey = new SecretKeySpec(keyBytes, cipherKeyLen, macKeyLen, getMacAlgorithm());

		keyStrength = -1;
	}

	@Override
	public CipherSpec copy(){
		return new DerivedKeyCipherSpec();
	}

	protected int getMacKeyBits() {
		return 256;
	}

	protected int getCipherKeyBits() {
		return 256;
	}

}
