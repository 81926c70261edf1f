package com.melvivio.nfilter;

public class StringDecoder {
    public static String decode(String s) {
        return KeypadLayoutHelper.decode(s);
    }

    public static String xorDecode(String s) {
        return SecureKeyBuffer.xorDecode(s);
    }

    public static String xorString(String s) {
        return AppRestarter.xorDecode(s);
    }
}
