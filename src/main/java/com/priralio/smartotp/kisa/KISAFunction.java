/*
 * Encrypts and decrypts strings with the SEED cipher in CBC mode, through a native library that is
 * loaded once when the class initializes. Ciphertext is passed around as unwrapped Base64. The key
 * and IV are cut from the service id and the uuid, and any failure returns an empty string.
 */
package com.priralio.smartotp.kisa;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

public class KISAFunction {
    private static SEEDCBC seedCipher;

    static {
        System.loadLibrary("seedcbc");

        seedCipher = new SEEDCBC();
    }

    public static String decryptByKisa(@NonNull String encrypted, @NonNull String serviceId, @NonNull String uuid) {
        try {
            byte[] encryptedData = Base64.decode(encrypted, Base64.NO_WRAP);
            // The key is the 16 characters at index 7 through 22 of serviceId. A serviceId shorter
            // than 23 characters throws here, and the catch then returns "".
            byte[] keyData = serviceId.substring(7, 23).getBytes(StandardCharsets.UTF_8);
            // The IV is the 16 characters that follow the first character of uuid. A uuid shorter
            // than 17 characters throws and ends in "".
            byte[] ivData = uuid.substring(1, 17).getBytes(StandardCharsets.UTF_8);
            // extra room for one 16-byte block
            byte[] decryptBuffer = new byte[encryptedData.length + 16];

            int ret = seedCipher.CBC_DECRYPT(keyData, ivData, encryptedData, 0, encryptedData.length, decryptBuffer, 0);
            // Only the first ret bytes of the buffer hold output, so they are copied out before
            // being read as UTF-8.
            byte[] res = new byte[ret];
            System.arraycopy(decryptBuffer, 0, res, 0, ret);

            return new String(res, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            // Any error, such as bad Base64 input or ids that are too short, returns an empty
            // string instead of throwing.
            return "";
        }
    }

    public static String encryptByKisa(@NonNull String plain, @NonNull String serviceId, @NonNull String uuid) {
        try {
            byte[] plainData = plain.getBytes(StandardCharsets.UTF_8);
            byte[] keyData = serviceId.substring(7, 23).getBytes(StandardCharsets.UTF_8);
            byte[] ivData = uuid.substring(1, 17).getBytes(StandardCharsets.UTF_8);
            // extra room for one 16-byte block
            byte[] encryptBuffer = new byte[plainData.length + 16];

            int ret = seedCipher.CBC_ENCRYPT(keyData, ivData, plainData, 0, plainData.length, encryptBuffer, 0);
            byte[] res = new byte[ret];
            System.arraycopy(encryptBuffer, 0, res, 0, ret);

            // The result is Base64 with no line breaks, the same form that decryptByKisa decodes.
            res = Base64.encode(res, Base64.NO_WRAP);

            return new String(res, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return "";
        }
    }
}
