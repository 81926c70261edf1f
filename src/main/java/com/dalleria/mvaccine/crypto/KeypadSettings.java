// Stand-in for the hidden-string decoder: it decodes nothing and returns its input unchanged.
package com.dalleria.mvaccine.crypto;

public final class KeypadSettings {
    public static String unscrambleString(String s) {
        return s;
    }
}
