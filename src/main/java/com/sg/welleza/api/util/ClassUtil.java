package com.sg.welleza.api.util;

/**
 * Loads optional implementations by name (HSM, GPKI, ... modules that may be absent).
 */
public class ClassUtil {

    public static boolean find(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** An instance made with the one-String constructor, or null when the class is absent. */
    public static Object getInstance(String className, String arg) {
        try {
            return Class.forName(className).getConstructor(String.class).newInstance(arg);
        } catch (Throwable e) {
            return null;
        }
    }
}
