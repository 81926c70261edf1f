// Stand-in for the hidden-string decoder: it decodes nothing and returns its input unchanged.
package com.dalleria.mvaccine.crypto;

public final class ErrorMessageStrings {
    public static String get(String s) {
        return s;
    }
    public static String decode(String s) {
        return s;
    }
    public static String unscrambleString(String s) {
        return s;
    }
    public static String resolveText(String s) {
        return s;
    }
    public static String decodeString(String s) {
        return s;
    }
}
