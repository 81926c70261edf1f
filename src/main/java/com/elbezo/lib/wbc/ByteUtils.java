/*
 * Converts between bytes and hexadecimal text: single bytes are formatted as two digits, arrays
 * are walked over an offset and count, and hex strings are parsed back into bytes two characters
 * at a time.
 */
package com.elbezo.lib.wbc;

public class ByteUtils {

    public static String ByteToHexString(byte data) {
        return ByteToHexString(data, true);
    }

    /**
     * '바이트' 출력을 '16진수 문자열'형태로 반환
     *
     * @param data - '바이트'형태 데이터
     * @return '16진수 문자열'로 변환된 출력
     */
    public static String ByteToHexString(byte data, boolean uppercase) {
        // The format pads to two digits and prints a negative byte as its unsigned value, so
        // (byte) -1 becomes FF and 10 becomes 0A.
        if (uppercase)
            return String.format("%02X", data);

        return String.format("%02x", data);
    }

    public static String BytesToHexString(byte[] data) {
        if (data == null)
            return "null";

        return BytesToHexString(data, 0, data.length);
    }

    public static byte[] HexStringToBytes(String data) {
        if (data == null)
            return new byte[0];

        // The length is halved with integer division, so an odd-length input drops its last
        // character. A pair that is not hex makes parseInt throw NumberFormatException.
        byte[] buf = new byte[data.length() / 2];

        int j = 0;
        int by = 2;
        for (int i = 0; i < data.length() / 2; i++) {
            buf[i] = (byte) Integer.parseInt(data.substring(j, by), 16);
            j += 2;
            by += 2;
        }

        return buf;
    }

    public static String BytesToHexString(byte[] data, int offset, int limit) {
        return BytesToHexString(data, offset, limit, true);
    }

    public static String BytesToHexString(byte[] data, int offset, int limit, boolean uppercase) {
        // A count of zero or less returns the text "null", not an empty string.
        if (limit <= 0)
            return "null";

        if (data == null)
            return "null";

        final int length = offset + limit;
        StringBuffer ret = new StringBuffer(limit * 2 * 2);

        while (offset < length) {
            ret.append(ByteToHexString(data[offset], uppercase));
            ++offset;
        }

        return ret.toString();
    }
}
