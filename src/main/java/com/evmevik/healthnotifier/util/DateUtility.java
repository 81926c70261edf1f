package com.evmevik.healthnotifier.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    private DateUtility() {
    }

    /**
     * Returns null when the text is null or does not match the pattern.
     */
    public static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.KOREA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns an empty string for a null date.
     */
    public static String format(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.KOREA).format(date);
    }
}
