/*
 * Static logging helpers gated by the class-wide enabled flag. When the flag is set, log and
 * logException build a tag prefixed with a fixed label through withTag.
 */
package com.evmevik.healthnotifier.util;

public class Log {

    private static boolean enabled;

    private Log() {
    }

    private static String withTag(String tag) {
        return "healthnotifierLog " + tag;
    }

    public static void log(String tag, String logMsg) {
        if (enabled) {
            String tagname = withTag(tag);
        }
    }

    public static void logException(String tag, String logMsg, Throwable e) {
        if (enabled) {
            String tagname = withTag(tag);
        }
    }

}
