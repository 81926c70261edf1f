package com.sg.welleza.common.util;

/**
 * Text forms of binary data for logs and message fields.
 */
public class StringUtils {

    /** Hex digits, two a byte, upper case. */
    public static String bin2str(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Hex digits, space separated, for dumps. */
    public static String bin2printstr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b & 0xff));
        }
        return sb.toString().trim();
    }
}
