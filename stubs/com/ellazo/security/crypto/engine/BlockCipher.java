// Stand-in for the vendor's symmetric cipher engines: a mode and padding set by name over a Bouncy Castle engine ("ECB"/"CBC"/"CFB"/"OFB", "PKCS5"/"NoPadding"; "//" keeps the default ECB and PKCS5).
package com.ellazo.security.crypto.engine;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public abstract class BlockCipher {
    private final org.bouncycastle.crypto.BlockCipher engine;
    private final StreamCipher stream;
    private String mode = "ECB";
    private boolean padded = true;
    private BufferedBlockCipher cipher;
    private CipherParameters params;
    private byte[] iv;

    protected BlockCipher(org.bouncycastle.crypto.BlockCipher engine) {
        this.engine = engine;
        this.stream = null;
    }

    protected BlockCipher(StreamCipher stream) {
        this.engine = null;
        this.stream = stream;
    }

    public void setMode(String mode) {
        if (!mode.equals("//")) {
            if (!mode.matches("(?i)ECB|CBC|CFB|OFB")) throw new IllegalArgumentException("mode " + mode);
            this.mode = mode.toUpperCase();
        }
    }

    public void setPadding(String padding) {
        if (!padding.equals("//")) {
            if (!padding.matches("(?i)PKCS[57](Padding)?|NoPadding")) throw new IllegalArgumentException("padding " + padding);
            this.padded = !padding.equalsIgnoreCase("NoPadding");
        }
    }

    /** 0 for a stream cipher. */
    public int getBlockSize() {
        return engine == null ? 0 : engine.getBlockSize();
    }

    public byte[] getIV() {
        return iv == null ? null : iv.clone();
    }

    public void init(int opmode, Key key) throws InvalidKeyException, InvalidAlgorithmParameterException {
        init(opmode, key, null, null);
    }

    /** opmode 1 encrypts, 2 decrypts. Without an IV, encryption in a chaining mode makes a random one. */
    public void init(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        boolean encrypt = opmode == 1;
        KeyParameter k = new KeyParameter(key.getEncoded());
        if (stream != null) {
            stream.init(encrypt, k);
            return;
        }
        iv = spec instanceof IvParameterSpec ? ((IvParameterSpec) spec).getIV() : null;
        org.bouncycastle.crypto.BlockCipher chained = engine;
        if (!mode.equals("ECB")) {
            if (iv == null) {
                if (!encrypt) throw new InvalidAlgorithmParameterException(mode + " decryption needs an IV");
                iv = new byte[engine.getBlockSize()];
                (random == null ? new SecureRandom() : random).nextBytes(iv);
            }
            int bits = engine.getBlockSize() * 8;
            chained = mode.equals("CBC") ? new CBCBlockCipher(engine)
                    : mode.equals("CFB") ? new CFBBlockCipher(engine, bits) : new OFBBlockCipher(engine, bits);
        }
        cipher = padded ? new PaddedBufferedBlockCipher(chained, new PKCS7Padding()) : new BufferedBlockCipher(chained);
        params = iv == null ? k : new ParametersWithIV(k, iv);
        try {
            cipher.init(encrypt, params);
        } catch (IllegalArgumentException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    public int getOutputSize(int length) {
        return stream != null ? length : cipher.getOutputSize(length);
    }

    public byte[] update(byte[] in, int offset, int length) {
        byte[] out = new byte[stream != null ? length : cipher.getUpdateOutputSize(length)];
        int n = stream != null ? length : cipher.processBytes(in, offset, length, out, 0);
        if (stream != null) stream.processBytes(in, offset, length, out, 0);
        return n == out.length ? out : java.util.Arrays.copyOf(out, n);
    }

    /** Finishes the data; the engine is then ready for the next data under the same key and IV. */
    public byte[] doFinal(byte[] in, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
        if (stream != null) return update(in, offset, length);
        byte[] out = new byte[cipher.getOutputSize(length)];
        try {
            int n = cipher.processBytes(in, offset, length, out, 0);
            n += cipher.doFinal(out, n);
            return n == out.length ? out : java.util.Arrays.copyOf(out, n);
        } catch (DataLengthException e) {
            throw new IllegalBlockSizeException(e.getMessage());
        } catch (InvalidCipherTextException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }
}
