package com.sg.welleza.api.crypto;

/**
 * Base64 for the toolkit's callers: encode wraps lines at 64 columns, decode ignores line breaks.
 */
public class SGBase64 {

    public static String encode(byte[] data) {
        return com.sg.welleza.common.util.Base64.encode(data, true);
    }

    public static byte[] decode(String data) {
        return com.sg.welleza.common.util.Base64.decode(data);
    }
}
