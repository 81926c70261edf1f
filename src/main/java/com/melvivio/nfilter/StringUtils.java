/*
 * String helpers: isNotEmpty is false for null or zero length, and orEmpty turns such input into
 * "" and returns anything else unchanged.
 */
package com.melvivio.nfilter;

public class StringUtils {

    public static String orEmpty(String value) {
        if(isNotEmpty(value)) {
            return value;
        }
        return "";
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
