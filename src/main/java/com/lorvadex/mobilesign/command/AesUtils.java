/*
 * Static AES helpers with no shared state. generateRandomBytes fills 32 bytes from SecureRandom,
 * and generateKeyParts splits one such value into two halves. The encrypt and decrypt pairs run
 * AES/CBC/PKCS5Padding, with the two-argument forms delegating to the three-argument ones using a
 * fixed IV. Each call builds its own Cipher.
 */
package com.lorvadex.mobilesign.command;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

	public static byte[] generateRandomBytes(){
		SecureRandom secureRandom = new SecureRandom();
		byte[] generatedRandom = new byte[32];
		secureRandom.nextBytes(generatedRandom);
		
		return generatedRandom;
	}

    // AES/CBC decryption with an all-zero IV
    public static byte[] decrypt(byte[] encrypted, byte[] keyData) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
	    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,};
        return decrypt(encrypted, keyData, iv);
    }
    
    /**
     * keyData must be 16, 24 or 32 bytes, or init throws InvalidKeyException, and iv must be 16
     * bytes, or init throws InvalidAlgorithmParameterException. A wrong key or damaged input
     * usually fails in doFinal with BadPaddingException.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] keyData, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec key = new SecretKeySpec(keyData, "AES");
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivParam);

        return cipher.doFinal(encrypted);
    }
    
    
    // AES/CBC encryption with an all-zero IV
    public static byte[] encrypt(byte[] clear, byte[] keyData)  throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
	    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,};
        return encrypt(clear, keyData, iv);
    }
    
    /**
     * The same key and iv must later be given to decrypt. PKCS5 padding always adds 1 to 16 bytes,
     * so 20 bytes of input give 32 bytes of output and 32 bytes give 48.
     */
    public static byte[] encrypt(byte[] clear, byte[] keyData, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec key = new SecretKeySpec(keyData, "AES");
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParam);

        return cipher.doFinal(clear);
    }
    
	
    
    /**
     * Splits 32 random bytes into two 16-byte parts.
     */
    public static byte[][] generateKeyParts(){
    	byte[][] resultData = null;

    	// Bytes 0 to 15 become part 0 and bytes 16 to 31 become part 1; null is returned only when
    	// the random value is not 32 bytes long.
    	byte[] originalKey = generateRandomBytes();
    	if ( originalKey != null && originalKey.length == 32 ){
    		byte[][] SPLITTED_KEY_DATA = new byte[2][16];
    		System.arraycopy(originalKey, 0, SPLITTED_KEY_DATA[0], 0, 16);
    		System.arraycopy(originalKey, 16, SPLITTED_KEY_DATA[1], 0, 16);
    		
    		resultData = new byte[][] {	SPLITTED_KEY_DATA[0], SPLITTED_KEY_DATA[1]};
    	}
    	
    	return resultData;
    }
}
