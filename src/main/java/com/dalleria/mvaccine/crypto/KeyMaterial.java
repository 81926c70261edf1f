package com.dalleria.mvaccine.crypto;

import java.util.Arrays;

// Diffie-Hellman key of a storage session through the engine's native functions: keyIndex is the agreed key.
final class KeyMaterial {
    public byte[] keyIndex;

    public byte[] generate() {
        byte[] publicKey = new byte[256];
        int length = KSNative.nativeGetDHPubKey(publicKey);
        return Arrays.copyOf(publicKey, Math.max(length, 0));
    }

    public void load(byte[] peerPublicKey) {
        byte[] key = new byte[256];
        int length = KSNative.nativeGetDHK(key, peerPublicKey);
        this.keyIndex = Arrays.copyOf(key, Math.max(length, 0));
    }

    // Deciphers with the agreed key (first 16 bytes the key, next 16 the IV) and strips the block padding.
    public byte[] decrypt(byte[] data) {
        byte[] plain = new CbcCipher().decrypt(data, keyIndex, Arrays.copyOfRange(keyIndex, 16, 32));
        int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
        return Arrays.copyOf(plain, pad > 0 && pad <= 16 ? plain.length - pad : plain.length);
    }
}
