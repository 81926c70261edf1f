// Stand-in for the hidden-string decoder: it decodes nothing and returns its input unchanged.
package com.WellaVik.mVaccine.b2b2c.util;

public final class ResourceKeys {
    public static String lookupKey(String s) {
        return s;
    }
}
