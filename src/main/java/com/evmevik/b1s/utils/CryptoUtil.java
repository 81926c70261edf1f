/*
 * Static AES helpers: two routines that stretch a text key into 32 bytes by repeating a slice of
 * it, CBC encrypt and decrypt that exchange Base64 text, ECB encrypt and decrypt that exchange hex
 * text, and random IV and 256-bit key generation. The CBC methods catch every exception, log a
 * warning and return null. The ECB methods let exceptions propagate and return null only for a
 * null or empty key.
 */
package com.evmevik.b1s.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Keeps the last 8 characters of a longer key, or doubles a shorter one until it has at least
     * 8 and cuts it to 8; for example "abc" becomes "abcabcab". Those 8 bytes are then written
     * four times to fill a 32-byte AES key.
     */
    public static byte[] expandShortKey(String key) {
        int keyLen = key.length();
        if (keyLen > 8) {
            key = key.substring(keyLen - 8, keyLen);
        } else if (keyLen < 8) {
            while(key.length() < 8) {
                key += key;
            }
            key = key.substring(0, 8);
        }

        byte[] keyArr = key.getBytes();
        byte[] expandedKey = new byte[32];
        int keyArrLen = keyArr.length;

        /**
         * key array 의 내용을 expandedKey 의 블록 단위로 복사하기 (Block : 8 byte)
         * --------------------------------  ->  -----------------------------------------
         * |Blk 0 (8 byte)|Blk 1 (8 byte)|  ->  |Key index + 8 byte|Key index + 8 byte|......
         * --------------------------------  ->  -----------------------------------------
         *
         * byte 8개 단위를 4회 복사 : 8, 16, 24, 32 byte
         **/
        for (int i = 0; i < 32; i+=keyArrLen) {
            // With an 8-byte slice the copies land at offsets 0, 8, 16 and 24.
            System.arraycopy(keyArr, 0, expandedKey, i, keyArrLen);
        }
        return expandedKey;
    }

    /**
     * Long AES key expansion
     */
    public static byte[] expandLongKey(String key) {
        byte[] keyArr;
        int keyLen = key.length();
        // Pads with the character '0' until the byte length reaches 35.
        if (keyLen < 35) {
            while (key.getBytes().length < 35) {
                key += "0";
            }
        }

        // Characters 3 to 34 are kept, so ASCII input gives exactly 32 bytes and the loop below
        // copies once; for example "abcdefghij" is padded with 25 zeros and becomes "defghij"
        // followed by 25 zeros.
        int keyStartIdx = 3;
        // Character length can stay under 35 here only when padding stopped on byte length,
        // meaning some characters take more than one byte; the end is then cut back by the
        // original length mod 8.
        if(key.length() < 35){
            int keyEndIdx = key.length()-(keyLen % 8);
            key = key.substring(keyStartIdx, keyEndIdx);
        } else {
            //35자리 이상이면 35자리 까지 잘라서 사용
            int keyEndIdx = 35;
            key = key.substring(keyStartIdx, keyEndIdx);
        }

        keyArr = key.getBytes();

        byte[] expandedKey = new byte[32];
        int keyArrLen = keyArr.length;

        for (int i = 0; i < 32; i+=keyArrLen) {
            System.arraycopy(keyArr, 0, expandedKey, i, keyArrLen);
        }
        return expandedKey;
    }

    /**
     * Decodes the Base64 text, then decrypts with the given key and IV, which must be 16 bytes.
     * The plaintext is built with the platform default charset. Bad Base64, a wrong key or bad
     * padding is logged and gives null.
     */
    public static String decryptCbc(String base64, byte[] key, byte[] iv) {
        String decryptData = null;
        try {
            byte[] encDataArr = Base64.decode(base64, Base64.DEFAULT);
            SecretKey sk = new SecretKeySpec(key, 0, key.length, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec algoParams = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, sk, algoParams);
            byte[] decData = cipher.doFinal(encDataArr);
            decryptData = new String(decData);
        } catch (Exception e) {
            LogUtils.logWarning("e : " + e.getMessage());
        }
        return decryptData;
    }

    /**
     * Encodes the text as UTF-8 and returns Base64 with no line breaks.
     */
    public static String encryptCbc(String plainText, byte[] key, byte[] iv) {
        String encryptData = null;
        try {
            SecretKey sk = new SecretKeySpec(key, 0, key.length, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec algoParams = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, sk, algoParams);
            byte[] encData = cipher.doFinal(plainText.getBytes("UTF-8"));
            encryptData = Base64.encodeToString(encData, Base64.NO_WRAP);

        } catch (Exception e) {
            LogUtils.logWarning("encrypt e : " + e.getMessage());
        }
        return encryptData;
    }

    /**
     * Differs from encryptCbc only in using the default charset and Base64.DEFAULT, which wraps
     * lines and ends with a newline.
     */
    public static String encryptCbcDefault(String plainText, byte[] key, byte[] iv) {
        String encryptData = null;
        try {
            SecretKey sk = new SecretKeySpec(key, 0, key.length, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec algoParams = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, sk, algoParams);
            byte[] encData = cipher.doFinal(plainText.getBytes());
            encryptData = Base64.encodeToString(encData, Base64.DEFAULT);

        } catch (Exception e) {
            LogUtils.logWarning("encrypt e : " + e.getMessage());
        }
        return encryptData;
    }

    /**
     * Takes the hex text that encryptEcb produces. No IV is used. The key must be 16, 24 or 32
     * bytes, otherwise init throws.
     */
    public static String decryptEcb(String encryptData, byte[] key) throws Exception {
        if (key == null || key.length <= 0) {
            return null;
        }
        SecretKeySpec sk = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, sk);

        byte[] decData = cipher.doFinal(HexUtils.hexToBytes(encryptData));
        return new String(decData);
    }

    public static String encryptEcb(String encryptData, byte[] key) throws Exception {
        if (key == null || key.length <= 0) {
            return null;
        }
        SecretKeySpec sk = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, sk);

        byte[] encData = cipher.doFinal(encryptData.getBytes());
        return StringUtils.toHex(encData);
    }

    /**
     * 16 bytes, the AES block size that CBC needs for its IV.
     */
    public static byte[] randomIv() {
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }

    /**
     * Returns the 32 raw key bytes, or null if the AES generator is not available.
     */
    public static byte[] generateKey() {
        byte[] keyByte = null;
        try {
            SecureRandom random = new SecureRandom();
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256, random);
            SecretKey secretKey = keyGen.generateKey();
            keyByte = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyByte;
    }

}
