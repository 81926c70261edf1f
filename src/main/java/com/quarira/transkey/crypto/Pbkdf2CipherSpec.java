package com.quarira.transkey.crypto;

import com.quarira.transkey.Utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@code CipherSpec} that derives separate cipher and MAC keys from a
 * password with PBKDF2.
 */
public class Pbkdf2CipherSpec extends CipherSpec {
    /**
     * Strength used to derive the keys, or -1 when the keys were set directly.
     */
	private int keyStrength = -1;

	@Override
	public int getStrength() {
		return keyStrength;
	}

	protected String getCipherAlgorithm(){
        return Utils.decodeString("");
	}

	protected String getKeyAlgorithm(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	protected String getMacAlgorithm(){
		return Utils.decodeString("");
	}

	protected byte[] getMacSalt(){
		return new byte[] {};
	}

	protected byte[] getCipherSalt(){
		return new byte[] {};
	}

	@Override
	public boolean initCipher() {
		try {
			cipher = Cipher.getInstance(getCipherTransformation());
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	protected String getCipherTransformation(){
		return Utils.decodeString("");
	}

	@Override
	public String getName(){
		return com.quarira.transkey.StringDecoder.decode("");
	}

	@Override
	public CipherSpec copy(){
		return new Pbkdf2CipherSpec();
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
	public void deriveKeys(String password, int strength)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			UnsupportedEncodingException, GeneralSecurityException {
		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = deriveKey(getKeyAlgorithm(), getCipherAlgorithm(), password, getCipherSalt(), strength, getCipherKeyBits());

		mac = Mac.getInstance(getMacAlgorithm());
        this.macKey = deriveKey(getKeyAlgorithm(), getMacAlgorithm(), password, getMacSalt(), strength, getMacKeyBits());

		keyStrength = strength;
	}

	@Override
	public void setKeyBytes(byte[] keyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException {
		final int cipherKeyLen = getCipherKeyBits() / 8;
		final int macKeyLen = getMacKeyBits() / 8;

        if (keyBytes.length != cipherKeyLen + macKeyLen) {
			throw new InvalidKeySpecException(
					com.quarira.transkey.StringDecoder.decode(""));
        }
		cipher = Cipher.getInstance(getCipherTransformation());
		cipherKey = new SecretKeySpec(keyBytes, 0, cipherKeyLen,
				getCipherAlgorithm());

		mac = Mac.getInstance(getMacAlgorithm());
		this.macKey = new SecretKeySpec(keyBytes, cipherKeyLen,
				macKeyLen, getMacAlgorithm());

		keyStrength = -1;
	}


	/**
	 * This static method derives a key for use in the {@code Cipher} or
     * {@code Mac} member fields.
	 *
	 * @param strength
	 *  The strength of the key to be derived. For values less than 64, this
     *  number is interpreted as N in 2^N. For values of 64 and
     *  greater, it is used as is for the number of iterations.
	 * @param keyLen
	 *  The resulting key length in bits.
	 * @return the initialized <code>SecretKeySpec</code>
	 */
	private static SecretKeySpec deriveKey(String prfAlgorithm,
			String keyAlgorithm, String password, byte[] salt, int strength,
			int keyLen) throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException,
            GeneralSecurityException {

		if(password.length() == 0) {
			throw new IllegalArgumentException(com.quarira.transkey.StringDecoder.decode(""));
		}
		if(strength < 1 || (strength >=32 && strength < 64)) {
			throw new IllegalArgumentException(
                    Utils.decodeString(""));
		}
		final byte[] rawKey = Pbkdf2.derive(prfAlgorithm, password.getBytes(
                com.quarira.transkey.StringDecoder.decode("")), salt,
                (strength < 64) ? (1 << strength) : strength, keyLen/8);
		return new SecretKeySpec(rawKey, keyAlgorithm);
	}


	@Override
	public int getTotalKeyLength() {
        return (getCipherKeyBits() + getMacKeyBits()) / 8;
	}

	protected int getMacKeyBits() {
		return 256;
	}

	protected int getCipherKeyBits() {
		return 256;
	}

}
