// Stand-in for the KISA SEED-CBC native library's work (called from stubs/native/seedcbc.c): SEED-128, CBC, PKCS#5 padding, by BouncyCastle.
package com.priralio.smartotp.kisa;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

final class SeedCbcStandIn {
    private SeedCbcStandIn() {}

    static int encrypt(byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        return run(true, key, iv, in, inOff, inLen, out, outOff);
    }

    static int decrypt(byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        return run(false, key, iv, in, inOff, inLen, out, outOff);
    }

    /** Bytes written to out, or -1 when the key, data or padding is bad. */
    private static int run(boolean encrypt, byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        try {
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
            int n = cipher.processBytes(in, inOff, inLen, out, outOff);
            return n + cipher.doFinal(out, outOff + n);
        } catch (Exception e) {
            return -1;
        }
    }
}
