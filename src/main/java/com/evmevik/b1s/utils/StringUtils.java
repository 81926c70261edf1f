/*
 * Text helpers for display: HTML stripping, trimming, coloring every occurrence of a phrase with
 * spans, and byte-to-hex conversion. The highlight methods search by repeated indexOf, starting
 * one past the previous hit, so overlapping occurrences are all found. They return null when
 * nothing matched.
 */
package com.evmevik.b1s.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public class StringUtils {

    public static boolean isValid(String pwVal) {


        return false;
    }

    /**
     * html태그 제거
     */
    public static String stripHtml(String rawHtml) {
        return Html.fromHtml(rawHtml).toString();
    }

    /**
     * trim string
     */
    public static String trimString(String maybeNull) {
        // Null and empty strings come back unchanged, so callers may pass null.
        if (maybeNull == null || maybeNull.isEmpty()) {
            return maybeNull;
        }

        return maybeNull.trim();
    }

    /**
     * 전체범위 강조
     */
    public static SpannableStringBuilder highlightAll(String content, String[] highlight, int color, boolean underline) {
        // highlightInBuilder adds spans to ssb in place and returns it, or null when a phrase is
        // absent. Keeping the current builder on null lets later phrases still apply.
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        for (String s : highlight) {
            SpannableStringBuilder result = highlightInBuilder(ssb, s, color, underline);
            if (result != null) ssb = result;
        }
        return ssb;
    }

    /**
     * SpannableStringBuilder 강조
     */
    public static SpannableStringBuilder highlightInBuilder(SpannableStringBuilder ssb, String highlight, int color, boolean underline) {
        ArrayList<String> arr = new ArrayList<>();
        int fromIndex = -1;
        while (true) {
            String text = ssb.toString();
            // fromIndex starts at -1, so the first search begins at 0. For "aaa" and "aa" the hits
            // are 0 and 1.
            fromIndex = text.indexOf(highlight, ++fromIndex);
            if (fromIndex == -1 || highlight.isEmpty()) {
                break;
            }
            arr.add(String.valueOf(fromIndex));
        }
        if (arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                int highLightIndex = Integer.valueOf(arr.get(i));
                ssb.setSpan(
                        new ForegroundColorSpan(color), highLightIndex,
                        highLightIndex + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (underline) ssb.setSpan(new UnderlineSpan(), highLightIndex, highLightIndex + highlight.length(), 0);
            }
            return ssb;
        }
        return null;
    }

    /**
     * 강조
     */
    public static SpannableStringBuilder highlight(String content, String highlight, int color, boolean underline) {
        ArrayList<String> arr = new ArrayList<>();
        int fromIndex = -1;
        while (true) {
            // With content "abcab" and highlight "ab", the searches find 0, then 3, then -1,
            // giving spans over [0,2) and [3,5). An empty highlight stops the loop at once, so the
            // method returns null.
            fromIndex = content.indexOf(highlight, ++fromIndex);
            if (fromIndex == -1 || highlight.isEmpty()) {
                break;
            }
            arr.add(String.valueOf(fromIndex));
        }
        if (arr.size() > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            for (int i = 0; i < arr.size(); i++) {
                int highLightIndex = Integer.valueOf(arr.get(i));
                ssb.setSpan(
                        new ForegroundColorSpan(color), highLightIndex,
                        highLightIndex + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (underline) ssb.setSpan(new UnderlineSpan(), highLightIndex, highLightIndex + highlight.length(), 0);
            }
            return ssb;
        }


        return null;
    }

    /**
     * byte -> hex String
     */
    public static String toHex(byte[] b) {
        // Null or empty input gives null rather than an empty string.
        if (b == null || b.length == 0) {
            return null;
        }
        StringBuffer hexString = new StringBuffer(b.length * 2);
        for (byte value : b) {
            try {
                hexString.append(byteToHex(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hexString.toString();
    }

    public static String byteToHex(byte b) throws Exception {
        try {
            // Masking with 0xff maps a negative byte into 0..255. The leading "0" plus keeping the
            // last two characters pads to two digits: -1 gives "0ff" then "ff", and 10 gives "0a".
            String tmpStr = "0" + Integer.toHexString(b
                    & 0xff);
            return tmpStr.substring(tmpStr.length() - 2);
        } catch (Exception e) {
            throw new Exception(
                    "It's not decimal To HexaDecimal");
        }
    }
}
