package com.evmevik.healthnotifier.util;

import android.util.Base64;

import com.evmevik.healthnotifier.secure.HideKey;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 with Base64 text. The key is the first 32 bytes of the key text and the IV the
 * first 16 bytes of the IV text, zero-padded when shorter. A failure gives null.
 */
public class AESUtility {
    private static final String TAG = "AESUtility";

    private AESUtility() {
    }

    /**
     * Encrypts for the API server with the SDK's secure key, which serves as key and IV.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        String key = HideKey.getSecureKey();
        byte[] out = run(Cipher.ENCRYPT_MODE, key, key, plain.getBytes(StandardCharsets.UTF_8));
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String iv, String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] out = run(Cipher.DECRYPT_MODE, key, iv, Base64.decode(encrypted, Base64.DEFAULT));
            return out == null ? null : new String(out, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            Log.logException(TAG, "bad base64", e);
            return null;
        }
    }

    private static byte[] run(int mode, String key, String iv, byte[] data) {
        if (key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32), "AES"),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.logException(TAG, "cipher failed", e);
            return null;
        }
    }
}
