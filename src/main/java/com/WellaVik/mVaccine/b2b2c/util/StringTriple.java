/*
 * A mutable holder of three strings with getters and setters, plus a static XOR routine on
 * strings. The routine walks from the last character to the first, XOR-ing characters with 0x73
 * and 0x55 in turn. Because XOR undoes itself, running it again on its output returns the input.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public final class StringTriple {
    private String first;
    private String second;
    private String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return this.first;
    }

    public String getThird() {
        return this.third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return this.second;
    }

    // XORs from the last character backwards, alternating the keys 0x73 and 0x55
    public static String xorDecode(String encStr) {
        int length = encStr.length();
        // The output has the same length as the input, and each index keeps its position.
        char[] chars = new char[length];
        int i = length - 1;
        // The last character always gets 0x73, so which key an index gets depends on the string's
        // length.
        char alt = 0x73;
        char orig;
        if (i >= 0) {
            do {
                orig = encStr.charAt(i);
                // length is reused here as the index of the next character down, which gets 0x55.
                length = i - 1;
                chars[i] = (char) (orig ^ alt);
                // For odd lengths, index 0 gets 0x73 and the loop ends here; for length 4, indexes
                // 3 and 1 get 0x73 and indexes 2 and 0 get 0x55.
                if (length < 0) {
                    break;
                }

                i = length - 1;
                chars[length] = (char) (encStr.charAt(length) ^ 0x55);
            } while (i >= 0);
        }

        String decStr = new String(chars);
        return decStr;
    }
}
