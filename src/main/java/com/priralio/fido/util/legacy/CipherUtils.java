package com.priralio.fido.util.legacy;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * [Legacy] The cipher of the first data version, kept so that old stored values can still be read
 * and migrated to DataCipherUtil. AES/CBC with a key derived from the package name; the random IV
 * is stored in front of the ciphertext, all as one Base64 (NO_WRAP) string.
 */
@Deprecated
public class CipherUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public CipherUtils(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        this.key = new SecretKeySpec(digest, 0, 16, "AES");
    }

    public String Encrypt(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws for a null, malformed or foreign message.
     */
    public String Decrypt(String message) throws Exception {
        byte[] in = Base64.decode(message, Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
