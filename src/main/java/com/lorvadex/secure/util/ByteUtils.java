package com.lorvadex.secure.util;

/**
 * Byte helpers of the card commands; the hex conversions are those of the WBC ByteUtils.
 */
public class ByteUtils extends com.elbezo.lib.wbc.ByteUtils {

    /** Copies len bytes and returns the destination offset after them. */
    public static int BYTENCPY(byte[] dst, int dstOffset, byte[] src, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, dst, dstOffset, len);
        return dstOffset + len;
    }

    /** A short as two big-endian bytes. */
    public static byte[] ByteArray(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** 0 when b from bOffset holds the bytes of a from aOffset, else the first difference (a - b). */
    public static int STRCMP(byte[] a, int aOffset, byte[] b, int bOffset) {
        int len = a.length - aOffset;
        if (b.length - bOffset < len) return 1;
        for (int i = 0; i < len; i++) {
            int d = (a[aOffset + i] & 0xFF) - (b[bOffset + i] & 0xFF);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The big-endian unsigned value of len bytes from offset. */
    public static int ByteArray2Integer(byte[] data, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }
}
