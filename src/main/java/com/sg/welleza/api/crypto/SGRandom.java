package com.sg.welleza.api.crypto;

import java.security.SecureRandom;

/**
 * Random bytes for keys, IVs and nonces.
 */
public class SGRandom {
    private final SecureRandom random = new SecureRandom();

    public byte[] generate(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
