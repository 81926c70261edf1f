/*
 * Computes an HMAC over SHA-1 with a 64-byte block. The constructor zero-pads the key to one
 * block, XORs it with 0x36 and feeds the result to the inner digest. update then streams message
 * bytes into that same digest. doFinal finishes the inner hash, then hashes the key XOR 0x5C
 * followed by the 20-byte inner result in a fresh digest.
 */
package com.dalleria.mvaccine.crypto;

public final class HmacSha1 {

    public static final int HMAC_BLOCK_SIZE = 64;

    /**
     * The running inner hash, which the constructor seeds with the ipad block, so message data
     * must come only after construction.
     */
    Sha1 innerDigest;
    /**
     * The key is always 64 bytes, and the bytes past keyLength stay zero, which serves as the HMAC
     * zero padding for short keys.
     */
    public byte[] key;
    public int keyLength;

    // Keys longer than one block are truncated, not hashed.
    public HmacSha1(byte[] keyBytes) {
        key = new byte[HMAC_BLOCK_SIZE];
        keyLength = (keyBytes.length > HMAC_BLOCK_SIZE) ? HMAC_BLOCK_SIZE : keyBytes.length;
        System.arraycopy(keyBytes, 0, key, 0, keyLength);

        byte[] ipad = new byte[HMAC_BLOCK_SIZE];
        for (int i = 0; i < HMAC_BLOCK_SIZE; i++) {
            ipad[i] = (byte) (key[i] ^ 0x36);
        }
        innerDigest = new Sha1();
        innerDigest.update(ipad, 0, ipad.length);
    }

    public void update(byte[] data) {
        innerDigest.update(data, 0, data.length);
    }

    public byte[] doFinal() {
        // 20 bytes is the SHA-1 output size.
        byte[] innerHash = new byte[20];
        innerDigest.finish(innerHash, 0);

        byte[] opad = new byte[HMAC_BLOCK_SIZE];
        for (int i = 0; i < HMAC_BLOCK_SIZE; i++) {
            opad[i] = (byte) (key[i] ^ 0x5C);
        }

        // A new outer digest is created on each call, so the outer state is never shared with the
        // inner one.
        Sha1 outer = new Sha1();
        outer.update(opad, 0, opad.length);
        outer.update(innerHash, 0, innerHash.length);
        byte[] out = new byte[20];
        outer.finish(out, 0);
        return out;
    }
}
