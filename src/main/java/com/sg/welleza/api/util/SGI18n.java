package com.sg.welleza.api.util;

import java.text.MessageFormat;

/**
 * Exception messages by key. The toolkit ships no message bundle, so a key stands for its own
 * message, with its arguments appended when given.
 */
public class SGI18n {

    public static String getExceptionMessage(String key) {
        return key;
    }

    public static String getExceptionMessage(String key, Object[] args) {
        if (key == null || args == null || args.length == 0) {
            return key;
        }
        return key.contains("{0}") ? MessageFormat.format(key, args) : key + " " + java.util.Arrays.toString(args);
    }
}
