package com.sg.welleza.api.key;

import com.sg.welleza.api.crypto.SGRandom;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.util.Arrays;

import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.provider.ZenveTia;
import zenvetia.core.provider.pbe.PBEKey;

/**
 * Makes the password-encrypted form of an RSA private key: PKCS#8 PrivateKeyInfo (with the VID
 * random as the KISA randomNum attribute) under pbeWithSHA1AndSEED-CBC, 8-byte salt, 1024
 * iterations, the form NPKIPrivateKey opens.
 */
public class SGPrivateKeyGenerator {
    private static final int ITERATION_COUNT = 1024;
    private static final byte[] OID_SEED_CBC_WITH_SHA1 = oid(0x2A, 0x83, 0x1A, 0x8C, 0x9A, 0x44, 0x01, 0x0F); // 1.2.410.200004.1.15
    private static final byte[] OID_RANDOM_NUM = oid(0x2A, 0x83, 0x1A, 0x8C, 0x9A, 0x44, 0x0A, 0x01, 0x01, 0x03); // 1.2.410.200004.10.1.1.3

    private final PrivateKey privateKey;
    private final SGRandom random = new SGRandom();

    public SGPrivateKeyGenerator(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /** Encrypts with a new 20-byte VID random. */
    public SGPrivateKey generate(String password) throws SGCryptoException {
        return generate(password, random.generate(20));
    }

    public SGPrivateKey generate(String password, byte[] vidRandom) throws SGCryptoException {
        try {
            byte[] salt = random.generate(8);
            Cipher cipher = Cipher.getInstance("PBEwithSHA1andSEED-CBC2", ZenveTia.getProviderName());
            cipher.init(1, new PBEKey(password.getBytes()), new PBEParameterSpec(salt, ITERATION_COUNT));
            byte[] encrypted = cipher.doFinal(withRandom(privateKey.getEncoded(), vidRandom));

            byte[] params = der(0x30, der(0x04, salt), der(0x02, new byte[] {0x04, 0x00}));
            byte[] algId = der(0x30, OID_SEED_CBC_WITH_SHA1, params);
            return new NPKIPrivateKey(der(0x30, algId, der(0x04, encrypted)), 0, password);
        } catch (SGCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new SGCryptoException("sg.common.invalidKey", e);
        }
    }

    /** PrivateKeyInfo with attributes [0] { randomNum SET { BIT STRING } } added at its end. */
    static byte[] withRandom(byte[] pkcs8, byte[] vidRandom) {
        byte[] bits = new byte[vidRandom.length + 1];
        System.arraycopy(vidRandom, 0, bits, 1, vidRandom.length);
        byte[] attribute = der(0x30, OID_RANDOM_NUM, der(0x31, der(0x03, bits)));
        return der(0x30, content(pkcs8), der(0xA0, attribute));
    }

    static byte[] oid(int... body) {
        byte[] b = new byte[body.length];
        for (int i = 0; i < body.length; i++) b[i] = (byte) body[i];
        return der(0x06, b);
    }

    /** The content octets of a DER element. */
    static byte[] content(byte[] element) {
        int len = element[1] & 0xff;
        int off = 2;
        if (len > 0x80) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) len = (len << 8) | (element[2 + i] & 0xff);
            off = 2 + n;
        }
        return Arrays.copyOfRange(element, off, off + len);
    }

    static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p, 0, p.length);
        int len = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        }
        out.write(body.toByteArray(), 0, len);
        return out.toByteArray();
    }
}
