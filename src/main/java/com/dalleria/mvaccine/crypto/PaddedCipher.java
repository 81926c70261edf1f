/*
 * Provides password-based CBC encryption with two key schedules: deriveKey (versions 4 and 15)
 * iterates SHA-1 over password and salt, and deriveBytes is PBKDF2 with HMAC-SHA1. Each encrypt or
 * decrypt method derives 16 bytes and passes them, together with the key field, to CbcCipher.
 * Plaintext is padded so every pad byte holds the pad length. Decryption accepts a result only if
 * it starts with an ASN.1 SEQUENCE tag and its padding checks out. The key field is shared between
 * derivation and cipher calls, so derivation must run before the cipher step on the same instance.
 */
package com.dalleria.mvaccine.crypto;

public final class PaddedCipher {
    /**
     * Selects the deriveKey schedule: 15 by default and 4 when built from key bytes; any other
     * value makes deriveKey throw.
     */
    public int version;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_12 = 12;
    public static final int VERSION_13 = 13;
    public static final int VERSION_15 = 15;
 
    /**
     * Second cipher input, either set by deriveKey or copied in by the byte-array constructor;
     * deriveBytes never sets it.
     */
    public byte[] key;

    public PaddedCipher() {
        this.version = 15;
    }

    public byte[] encrypt(byte[] toEncrypt, byte[] uniqueKey, byte[] salt, int passes) throws AsnException {
        // deriveKey returns the first 16 bytes of the hash chain and stores the other 16-byte
        // value in this.key.
        byte[] iv = deriveKey(uniqueKey, salt, passes, 16);
        
        byte[] key = this.key;
        // Pad length is 16 minus the remainder, so it is always 1 to 16: 20 bytes get 12 bytes of
        // value 12 to reach 32, and 32 bytes get a full block of 16s.
        byte[] addedData = new byte[16 - (toEncrypt.length % 16)];
        byte[] data2 = new byte[toEncrypt.length + addedData.length];
        System.arraycopy(toEncrypt, 0, data2, 0, toEncrypt.length);
        
        for (int i = 0 ; i < addedData.length ; i++) {
            data2[i + toEncrypt.length] = (byte) addedData.length;
        }

        byte[] encrypted = new CbcCipher().encrypt(data2, key, iv);
        Log.debug(SecureChannel.unscrambleString(""));
        Log.dump(KeypadSettings.unscrambleString(""), key);
        Log.dump(SecureChannel.unscrambleString(""), salt);
        Log.debug(new StringBuilder()
                .insert(0, KeypadSettings.unscrambleString("")).append(passes).toString());
        
        /* clear the derived key, the IV and the salt */
        for (int i = 0; i < iv.length; i++) {
            iv[i] = 0x00;
        }
        // This key array is this.key itself, so the instance's key is zeroed too and must be
        // derived again before reuse; the caller's salt array is overwritten as well.
        for (int i = 0; i < key.length; i++) {
            key[i] = 0x00;
        }
        for (int i = 0; i < salt.length; i++) {
            salt[i] = 0x00;
        }
        Log.dump(SecureChannel.unscrambleString(""), iv);
        Log.dump(KeypadSettings.unscrambleString(""), key);
        Log.dump(SecureChannel.unscrambleString(""), salt);
        Log.debug(new StringBuilder()
                .insert(0, KeypadSettings.unscrambleString("")).append(0).toString());
        return encrypted;
    }

    public byte[] encryptDefault(byte[] toEncrypt, byte[] uniqueKey, byte[] salt) throws AsnException {
        // Runs encrypt with a fixed 1024 iterations of the deriveKey schedule; the returned array
        // is the ciphertext.
        byte[] iv = encrypt(toEncrypt, uniqueKey, salt, 1024);
       
        return iv;
    }

    public byte[] decrypt(byte[] ciphertext, byte[] uniqueKey, byte[] salt, int passes) throws AsnException {
        Log.dump(KeypadSettings.unscrambleString(""), ciphertext);
        Log.debug(SecureChannel.unscrambleString(""));
        Log.dump(KeypadSettings.unscrambleString(""), salt);
        Log.debug(new StringBuilder().insert(0, SecureChannel.unscrambleString("")).append(passes).toString());
        // PBKDF2 path: the derived 16 bytes go to CbcCipher beside this.key, which must already
        // hold the constructor's key because deriveBytes does not set it.
        byte[] iv = deriveBytes(uniqueKey, salt, passes, 16);
        
        byte[] key = this.key;
        
        byte[] data = new CbcCipher().decrypt(ciphertext, key, iv);
        // The last byte, read as 0 to 255, gives the pad length.
        int padChar = 255 & data[data.length - 1];
        // the plaintext has to start with an ASN.1 SEQUENCE tag
        if (data[0] != 48) {
            Log.debug(KeypadSettings.unscrambleString(""), SecureChannel.unscrambleString(""));
            return null;
        }else {
            // Each of the last padChar bytes must equal padChar; for example, a trailing 05 needs
            // five 05 bytes, which are then cut off. A final 00 passes with nothing removed.
            for (int i = 0; i < padChar; i++) {
                if (data[data.length - 1 - i] != (byte) padChar) {
                    Log.debug(KeypadSettings.unscrambleString(""),
                            SecureChannel.unscrambleString(""));
                    return null;
                }
            }
            byte[] dataNoPad = new byte[data.length - padChar];
            System.arraycopy(data, 0, dataNoPad, 0, dataNoPad.length);
            Log.debug(KeypadSettings.unscrambleString(""));
            return dataNoPad;
        }
    }

    public byte[] encryptBlocks(byte[] toEncrypt, byte[] uniqueKey, byte[] salt, int passes) throws AsnException {
        // PBKDF2 counterpart of encrypt: same padding, but this.key must already be set, and
        // nothing is logged or cleared afterwards.
        byte[] iv = deriveBytes(uniqueKey, salt, passes, 16);
        
        byte[] key = this.key;
        byte[] addedData = new byte[16 - (toEncrypt.length % 16)];
        byte[] data2 = new byte[toEncrypt.length + addedData.length];
        System.arraycopy(toEncrypt, 0, data2, 0, toEncrypt.length);
        
        for (int i = 0 ; i < addedData.length ; i++) {
            data2[i + toEncrypt.length] = (byte) addedData.length;
        }

        return new CbcCipher().encrypt(data2, key, iv);
    }

    public byte[] decryptQuiet(byte[] ciphertext, byte[] uniqueKey, byte[] salt, int passes) throws AsnException {
        // Applies the same tag and padding checks as decrypt, but uses the deriveKey schedule and
        // logs nothing; a null return signals a bad tag or bad padding.
        byte[] iv = deriveKey(uniqueKey, salt, passes, 16);
        
        byte[] key = this.key;
        
        byte[] data = new CbcCipher().decrypt(ciphertext, key, iv);
        int padChar = 255 & data[data.length - 1];
        if (data[0] != 48) {
            return null;
        }else {
            for (int i = 0; i < padChar; i++) {
                if (data[data.length - 1 - i] != (byte) padChar) {
                    return null;
                }
            }
            byte[] dataNoPad = new byte[data.length - padChar];
            System.arraycopy(data, 0, dataNoPad, 0, dataNoPad.length);
            return dataNoPad;
        }
    }

    public PaddedCipher(byte[] keyBytes) {
        // Keeps only the first 16 bytes of keyBytes in a fresh array; fewer than 16 bytes makes
        // System.arraycopy throw IndexOutOfBoundsException.
        this.version = 4;
        byte[] copy = new byte[16];
        this.key = copy;
        System.arraycopy(keyBytes, 0, copy, 0, copy.length);
    }

    // PBKDF2 with HMAC-SHA1
    public byte[] deriveBytes(byte[] uniqueKey, byte[] salt, int iterations, int dkLen) throws AsnException {
        // Produces dkLen bytes in 20-byte blocks. Block i is HMAC(uniqueKey, salt plus i) XORed
        // with each further HMAC of the previous U, for up to iterations rounds. For dkLen 16 only
        // block 1 runs and its first 16 bytes are returned; iterations of 1 or less keep just the
        // first HMAC.
        byte[] result = new byte[dkLen];
        HmacSha1 hmac = null;

        byte[] buf = new byte[4];
        byte[] T = new byte[20];
        byte[] U;
        int i = 1;
        int posl = 0;
        byte[] mySalt = salt;
        while (dkLen > 0) {
           
            // The block index is a 4-byte big-endian counter starting at 1.
            buf[0] = (byte) (i >>> 24);
            buf[1] = (byte) (i >>> 16);
            buf[2] = (byte) (i >>> 8);
            buf[3] = (byte) i;

            hmac = new HmacSha1(uniqueKey);
            hmac.update(mySalt);
            hmac.update(buf);

            U = hmac.doFinal();

            System.arraycopy(U, 0, T, 0, 20);

            for (int j = 2; j <= iterations; j++) {
                hmac = new HmacSha1(uniqueKey);
                hmac.update(U);
                byte [] clone = hmac.doFinal();
                System.arraycopy(clone, 0, U, 0, 20);

                for (int k = 0; k < 20; k++) {
                    T[k] ^= U[k];
                }
            }
           
            // The final short block contributes only the remaining bytes; for example, dkLen 25
            // copies 20 and then 5.
            if (dkLen < 20) {
                System.arraycopy(T, 0, result, posl, dkLen);
                posl += dkLen;
                dkLen = 0;
            } else {
                System.arraycopy(T, 0, result, posl, 20);
                posl += 20;
                dkLen -= 20;
            }
            
            i++;
        }
        
        return result;
    }

    public byte[] deriveKey(byte[] uniqueKey, byte[] salt, int passes, int byteLength) throws AsnException {
        byte[] rawIv = null;
        byte[] temp = null;
        Sha1 mySHA = null;
        byte[] key2 = null;
        byte[] iv = null;
        byte[] finalKey = null;
        Log.debug(SecureChannel.unscrambleString(""));
        Log.debug(KeypadSettings.unscrambleString(""));
        Log.dump(SecureChannel.unscrambleString(""), salt);
        Log.debug(new StringBuilder()
                .insert(0, KeypadSettings.unscrambleString("")).append(passes).toString());
        // More than 20 bytes cannot come from one SHA-1 digest, so such a length is refused for
        // both supported versions.
        if (((byteLength > 20) && (this.version == 4)) || ((byteLength > 20) && (this.version == 15))) {
            throw new AsnException(SecureChannel.unscrambleString(""));
        }else {
            if ((this.version == 4) || (this.version == 15)) {
                // Hash chain: SHA-1 of uniqueKey followed by salt, then passes minus 1 further
                // SHA-1 rounds over the previous digest. Passes of 0 or 1 leave a single digest,
                // and 1024 gives 1024 digests.
                temp = new byte[uniqueKey.length + salt.length];
                System.arraycopy(uniqueKey, 0, temp, 0, uniqueKey.length);
                System.arraycopy(salt, 0, temp, uniqueKey.length, salt.length);
                mySHA = new Sha1();
                rawIv = mySHA.digest(temp);

                for (int i = 1 ; i < passes ; i++) {
                    rawIv = mySHA.digest(rawIv);
                }
                // The returned key is the first byteLength bytes of the final digest.
                finalKey = new byte[byteLength];
                System.arraycopy(rawIv, 0, finalKey, 0, byteLength);
                
                if (this.version == VERSION_4) {
                    // Version 4 takes its 16-byte second value from a string returned by
                    // SecureChannel.unscrambleString, independent of password and salt.
                    key2 = SecureChannel.unscrambleString("").getBytes();
                    iv = new byte[16];
                    System.arraycopy(key2, 0, iv, 0, iv.length);
                }else if (this.version == VERSION_15) {
                    // Version 15 hashes digest bytes 16 to 19 once more and keeps the first 16
                    // bytes of that hash.
                    key2 = new byte[4];
                    System.arraycopy(rawIv, 16, key2, 0, key2.length);
                    iv = mySHA.digest(key2);
                    key2 = new byte[16];
                    System.arraycopy(iv, 0, key2, 0, key2.length);
                    iv = key2;
                    key2 = null;
                }else {
                    throw new AsnException(KeypadSettings.unscrambleString(""));
                }
            }else {
                throw new AsnException(KeypadSettings.unscrambleString(""));
            }
        }
        
        // The second value is left in this.key, where the encrypt and decrypt callers pick it up
        // right after this returns.
        this.key = iv;
        Log.debug(SecureChannel.unscrambleString(""));
        Log.debug(KeypadSettings.unscrambleString(""));
        return finalKey;
    }

    public int getVersion() {
        return this.version;
    }
    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] encryptRaw(byte[] toEncrypt, byte[] uniqueKey, byte[] salt) throws AsnException {
        // Runs encryptBlocks with a fixed 1024 PBKDF2 iterations, so this.key must already be set.
        return encryptBlocks(toEncrypt, uniqueKey, salt, 1024);
    }
}
