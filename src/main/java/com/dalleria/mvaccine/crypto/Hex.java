package com.dalleria.mvaccine.crypto;

// Hexadecimal text of bytes and back.
public final class Hex {
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Log.digitChar((b >> 4) & 15, 16)).append(Log.digitChar(b & 15, 16));
        }
        return sb.toString();
    }

    public static byte[] decodeBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] decodeBytes(byte[] hex) {
        return decodeBytes(new String(hex));
    }
}
