package com.dalleria.mvaccine.crypto;

import java.security.SecureRandom;

// Random bytes from the platform's secure generator; mode 1 gives no zero bytes (padding strings).
public final class RandomBlockGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final short mode;

    public RandomBlockGenerator() {
        this((short) 0);
    }

    public RandomBlockGenerator(short mode) {
        this.mode = mode;
    }

    public byte[] randomBytes(int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        for (int i = 0; mode == 1 && i < length; i++) {
            while (out[i] == 0) {
                out[i] = (byte) RANDOM.nextInt(256);
            }
        }
        return out;
    }
}
