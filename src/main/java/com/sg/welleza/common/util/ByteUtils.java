package com.sg.welleza.common.util;

/**
 * Big-endian conversions between int values and bytes, used for length headers.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        byte[] out = new byte[4];
        intToBytes(value, out);
        return out;
    }

    public static void intToBytes(int value, byte[] out) {
        for (int i = 0; i < 4; i++) {
            out[i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    public static int bytesToInt(byte[] in) {
        return bytesToInt(in, 0, in.length);
    }

    public static int bytesToInt(byte[] in, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (in[offset + i] & 0xff);
        }
        return value;
    }
}
