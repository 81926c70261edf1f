package com.quarira.transkey.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class CipherSpec {

    /**
     * A Cipher object created with the cipher transformation of this spec.
     * Set by initCipher() and by the key setting methods.
     */
    protected Cipher cipher;
    protected SecretKeySpec macKey;
    protected SecretKeySpec cipherKey;
    protected Mac mac;

    /**
     * @return The strength used to derive the keys, or -1 if the keys were
     *         set directly.
     */
    public abstract int getStrength();

    /**
     * @return The concatenated length of the cipher and MAC key in bytes.
     */
    public abstract int getTotalKeyLength();

    /**
     * @return returns a new instance of the internal {@code CipherSpec}
     *         implementation with keys unset.
     */
    public abstract CipherSpec copy();

    public abstract String getName();

    /**
     * This method derives the configured cipher and mac keys based on the given
     * password and strength. This will overwrite any previous settings
     * of this instance. When this method is called, the Cipher instance is
     * created as well.
     *
     * @param password
     *  the user password in String format
     * @param strength
     *  if less than 64, the number of iterations is computed as 2^strength, else
     *  the strength argument is directly interpreted as iteration count
     */
    public abstract void deriveKeys(String password, int strength)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException;

    /**
     * Sets the {@code Cipher} and {@code Mac} keys of this instance.
     *
     * @param cipherKey
     *  the symmetric block cipher key
     * @param macKey
     *  the MAC key
     */
    public abstract void setKeys(SecretKeySpec cipherKey, SecretKeySpec macKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException;

    /**
     * Extracts the cipher and MAC key from the given byte array.
     *
     * @param keyBytes
     *  byte array containing the concatenated cipher and MAC key, which must be
     *  {@code getTotalKeyLength()} bytes long, else an
     *  {@code InvalidKeySpecException} is thrown
     */
    public abstract void setKeyBytes(byte[] keyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            UnsupportedEncodingException, GeneralSecurityException;

    /**
     * Initializes the internal {@code Cipher} according to the scheme defined
     * in the internal {@code CipherSpec}. Returns whether initialization
     * succeeded.
     */
    public abstract boolean initCipher();

}
