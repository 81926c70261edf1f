// Stand-in for the NSafer native crypto engine: JDK crypto doing the work the C stand-in (stubs/native/NSaferJNI.c) hands on.
package com.melvivio;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class NSaferEngine {
    private static int status = 0;

    private NSaferEngine() {
    }

    static int N_GetStatusCode() {
        return status;
    }

    private static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (byte[] p : parts) {
            if (p != null) md.update(p);
        }
        return md.digest();
    }

    /** Deterministic byte stream from a seed (SHA-256 in counter mode). */
    private static byte[] stream(byte[] seed, int size) throws Exception {
        byte[] out = new byte[Math.max(size, 0)];
        for (int off = 0, ctr = 0; off < out.length; ctr++) {
            byte[] block = sha256(seed, new byte[] {(byte) (ctr >> 24), (byte) (ctr >> 16), (byte) (ctr >> 8), (byte) ctr});
            int n = Math.min(block.length, out.length - off);
            System.arraycopy(block, 0, out, off, n);
            off += n;
        }
        return out;
    }

    static byte[] N_GenPadString(byte[] seed, int length, int kind) {
        try {
            status = 0;
            return stream(sha256(seed, new byte[] {(byte) kind}), length);
        } catch (Exception e) {
            status = -1;
            return null;
        }
    }

    static byte[][] N_GenerateKeypair(int alg, int mode) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KeyPair kp = g.generateKeyPair();
            status = 0;
            return new byte[][] {kp.getPublic().getEncoded(), kp.getPrivate().getEncoded()};
        } catch (Exception e) {
            status = -1;
            return new byte[2][];
        }
    }

    static String N_Base64Encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    static byte[] N_Base64Decode(String data) {
        try {
            return data == null ? null : Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            status = -1;
            return null;
        }
    }

    static byte[] N_GenRandFromSeed(byte[] seed, int size) {
        byte[] out = new byte[Math.max(size, 0)];
        SecureRandom r = new SecureRandom();
        if (seed != null) r.setSeed(seed);
        r.nextBytes(out);
        return out;
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(sha256(key), 0, 16, "AES"));
            status = 0;
            return c.doFinal(data);
        } catch (Exception e) {
            status = -1;
            return null;
        }
    }

    static byte[] N_Encrypt(int alg, byte[] key, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    static byte[] N_Decrypt(int alg, byte[] key, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    static byte[] N_Sign(int alg, byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key == null || key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            status = 0;
            return mac.doFinal(data == null ? new byte[0] : data);
        } catch (Exception e) {
            status = -1;
            return null;
        }
    }

    static int N_Verify(int alg, byte[] data, byte[] sig, byte[] key) {
        byte[] expected = N_Sign(alg, data, key);
        return expected != null && MessageDigest.isEqual(expected, sig) ? 1 : 0;
    }

    static byte[] N_GenKeyGapString(byte[] seed, int key, int iv) {
        try {
            status = 0;
            return stream(sha256(seed, new byte[] {(byte) key, (byte) iv}), 16);
        } catch (Exception e) {
            status = -1;
            return null;
        }
    }

    /** Bytes 0..size-1 in an order drawn from the seed. */
    static byte[] N_GenPermutation(byte[] seed, int size) {
        try {
            byte[] r = stream(seed, size * 4);
            byte[] out = new byte[size];
            for (int i = 0; i < size; i++) out[i] = (byte) i;
            for (int i = size - 1; i > 0; i--) {
                int v = ((r[i * 4] & 0x7f) << 24) | ((r[i * 4 + 1] & 0xff) << 16) | ((r[i * 4 + 2] & 0xff) << 8) | (r[i * 4 + 3] & 0xff);
                int j = v % (i + 1);
                byte t = out[i];
                out[i] = out[j];
                out[j] = t;
            }
            status = 0;
            return out;
        } catch (Exception e) {
            status = -1;
            return null;
        }
    }

    static void N_FHexDump(byte[] data, String prefix, String tag) {
    }

    static byte[] N_DeriveKey(int alg, int mode, byte[] in, byte[] salt) {
        try {
            status = 0;
            return sha256(in, salt);
        } catch (Exception e) {
            status = -1;
            return null;
        }
    }
}
