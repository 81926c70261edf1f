/*
 * Provides a shared helper for byte-level mixing, hex conversion, message digests and symmetric
 * encryption, whose algorithm names all come from xorDecode calls. keyedHash is the main pipeline:
 * it mixes the key with its own hash, folds eight 8-character key chunks through AND, OR and XOR,
 * XORs the two results with the clear text, and digests the outcome to hex. aesEncrypt emits hex
 * through toHex, and aesDecrypt reads hex text back through hexToBytes. One instance is shared
 * through getInstance until clearInstance drops it.
 */
package com.melvivio.nfilter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {


    /**
     * Lazily created by getInstance; it is static, so clearing it affects every caller.
     */
    private static CipherHelper instance;

    /**
     * XORs the bytes of a with the bytes of its hex hash text; the result is only as long as the
     * shorter of the two, because xorBytes truncates.
     */
    private byte[] xorWithHash(String a){
        //First 원본 a 를 해시화한 값
        //Result = a ^ hash(a)

        String hashed = hashHex(a);
        byte[] firstByte = hashed.getBytes();
        byte[] secondByte = a.getBytes();

        return xorBytes(firstByte,secondByte);
    }

    /**
     * Requires b to have at least 72 characters, because splitChunks takes nine 8-character slices
     * and otherwise throws StringIndexOutOfBoundsException.
     */
    private byte[] digestChunks(String b){
        //Second 값을 청크처리하여 조합한 값을 해시화.

        String[] chunks = splitChunks(b);

        byte[] xored = combineKeys(chunks);
        String digest = digestHex(xored);

        // Returns the bytes of the hex digest text, not the raw digest bytes.
        return digest.getBytes();

    }

    /**
     * Each byte becomes exactly two lowercase hex digits: 0x0A gives 10 + 256 = 266, which is
     * "10a" in base 16, and dropping the first character leaves "0a".
     */
    public String hashHex(String a){
        StringBuffer buf = null;
        try {
            MessageDigest md = MessageDigest.getInstance(KeypadLayoutHelper.xorDecode(""));
            md.update(a.getBytes());

            //Get the hashvalue
            byte[] b = md.digest();

            buf = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                String hexString = Integer.toString((b [i] & 0xFF) + 0x100, 16);
                String hex = hexString.substring(1);
                buf.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }

        return buf.toString();
    }

    public byte[] andBytes(byte[] left, byte[] right){
        // The result takes the longer length, but only indices below both lengths are ANDed; the
        // tail stays zero, so left {0x0F,0x0F,0x0F} with right {0x03} gives {0x03,0,0}.
        int return_length = left.length < right.length? right.length: left.length;
        byte[] return_value = new byte[return_length];

        for (int i = 0; i < left.length ; i++) {
            if(i < right.length){
                return_value[i] = (byte) (left[i] & right[i]);
            }
        }

        return return_value;
    }

    public String aesEncrypt(byte[] key, byte[] b) throws Exception{

        // Builds the key spec and the transformation from decoded names, then encrypts b in one
        // doFinal call and returns the ciphertext as hex.
        SecretKeySpec sks = new SecretKeySpec(key, SecureKeyBuffer.xorDecode(""));
        Cipher cipher = Cipher.getInstance(KeypadLayoutHelper.xorDecode(""));
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        byte[] encrypted_array = cipher.doFinal(b);

        return toHex(encrypted_array);
    }

    public byte[] hexToBytes(String str) {

        // An empty or null string yields null instead of an empty array.
        if (str == null || str.length() == 0) {
            return null;

        } else {
            // An odd-length string drops its last character; "0aff" gives {10, -1}.
            byte[] buffer = new byte[str.length() / 2];

            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i*2, i*2+2), 16);
            }

            return buffer;
        }
    }

    public byte[] orBytes(byte[] left, byte[] right){
        // Same length rule as andBytes: pads to the longer input, and bytes past the shorter one
        // remain zero.
        int return_length = left.length < right.length? right.length: left.length;
        byte[] return_value = new byte[return_length];

        for (int i = 0; i < left.length ; i++) {
            if(i < right.length){
                return_value[i] = (byte) (left[i] | right[i]);
            }
        }

        return return_value;
    }

    /**
     * Always produces exactly nine chunks taken from the first 72 characters; anything after that
     * is ignored.
     */
    public String[] splitChunks(String b){
        String[] chunk_array = new String[9];
        String s = b;
        for(int i = 0; i< chunk_array.length; i++){
            chunk_array[i] = s.substring(0,8);
            s = s.substring(8);

        }
        return chunk_array;
    }

    /**
     * Same two-hex-digits-per-byte encoding as hashHex, but it hashes raw bytes and takes its
     * algorithm name from SecureKeyBuffer.
     */
    public String digestHex(byte[] b){
        StringBuffer buf = null;
        try {
            MessageDigest md = MessageDigest.getInstance(SecureKeyBuffer.xorDecode(""));
            md.update(b);

            //Get the hashvalue
            byte[] last_byte = md.digest();

            buf = new StringBuffer();
            for (int i = 0; i < last_byte.length; i++) {
                String hexString = Integer.toString((last_byte [i] & 0xFF) + 0x100, 16);
                String last_Hex = hexString.substring(1);
                buf.append(last_Hex);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * cipherText is expected to hold hex text; it is decoded with hexToBytes before doFinal, and
     * the plaintext is turned into a String with the platform default charset.
     */
    public String aesDecrypt(byte[] key, byte[] cipherText) throws Exception {

        SecretKeySpec secret = new SecretKeySpec(key, SecureKeyBuffer.xorDecode(""));
        Cipher cipher = Cipher.getInstance(KeypadLayoutHelper.xorDecode(""));
        // 복호화모드로 key 를 이용하여 설정
        cipher.init(Cipher.DECRYPT_MODE, secret);
        byte[] converted_Bytes = hexToBytes(new String(cipherText));
        byte[] plainText = cipher.doFinal(converted_Bytes);

        return new String(plainText);
    }

    /**
     * key must satisfy the 72-character requirement of digestChunks; each XOR step truncates to
     * the shorter operand, so the digested input is no longer than clearText.
     */
    public String keyedHash(String clearText, String key){

        byte[] firstCrypt = xorWithHash(key);
        byte[] secondCrypt = digestChunks(key);
        byte[] thirdCrypt = xorBytes(firstCrypt, secondCrypt);
        byte[] fourthCrypt = xorBytes(thirdCrypt,clearText.getBytes());

        return digestHex(fourthCrypt);
    }

    /**
     * Combines the chunk pairs (0,1) and (2,3) with AND, and (4,5) and (6,7) with OR; the result
     * is (A AND B) XOR (C OR D), all as ASCII bytes of the chunks.
     */
    public byte[] combineKeys(String[] chunk_array){
        byte[] result = null;
        byte[] A = null;
        byte[] B = null;
        byte[] C = null;
        byte[] D = null;


        for (int i=0; i < chunk_array.length; i++ ){
            switch (i){
                case 0:
                    A = andBytes(chunk_array[i].getBytes(), chunk_array[i+1].getBytes());
                    break;
                case 2:
                    B = andBytes(chunk_array[i].getBytes(), chunk_array[i+1].getBytes());
                    break;
                case 4:
                    C = orBytes(chunk_array[i].getBytes(), chunk_array[i+1].getBytes());
                    break;
                case 6:
                    D = orBytes(chunk_array[i].getBytes(), chunk_array[i+1].getBytes());
                    break;
            }
        }

        byte[] a1 = andBytes(A,B);
        byte[] b1 = orBytes(C,D);
        result = xorBytes(a1,b1);

        return result;

    }

    public byte[] xorBytes(byte[] left, byte[] right){
        // Unlike andBytes and orBytes, the result takes the shorter length: a 5-byte left and a
        // 3-byte right give 3 bytes.
        int return_length = left.length > right.length? right.length: left.length;
        byte[] return_value = new byte[return_length];

        for (int i = 0; i < left.length ; i++) {
            if(i < right.length){
                return_value[i] = (byte) (left[i] ^ right[i]);
            }
        }

        return return_value;
    }

    public String toHex(byte[] buf) {

        if (buf == null || buf.length == 0) {
            return null;
        }

        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Each byte contributes only the last two characters of the prefixed hex text, so 0xAB
            // becomes "ab".
            String tmp = KeypadLayoutHelper.xorDecode("") + Integer.toHexString(buf[i] & 0xFF);
            result.append(tmp.substring(tmp.length() - 2));
        }

        return result.toString();
    }

    /**
     * Creates the shared helper on first use; later calls return the same object until
     * clearInstance resets the static field.
     */
    public static CipherHelper getInstance(){
        if(instance ==null){
            instance = new CipherHelper();
        }
        return instance;
    }

    public void clearInstance(){
        this.instance = null;
    }

}
