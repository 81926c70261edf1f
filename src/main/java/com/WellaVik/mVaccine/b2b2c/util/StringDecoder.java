// Stand-in for the hidden-string decoder: it decodes nothing and returns its input unchanged.
package com.WellaVik.mVaccine.b2b2c.util;

public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
