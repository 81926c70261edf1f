package com.sg.welleza.common.util;

/**
 * Base64 text of binary data; wrapped at 64 columns unless asked not to.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return encode(data, true);
    }

    public static String encode(byte[] data, boolean wrap) {
        if (data == null) {
            return null;
        }
        return wrap ? java.util.Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(data)
                : java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return data == null ? null : java.util.Base64.getMimeDecoder().decode(data);
    }
}
