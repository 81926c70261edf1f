/*
 * Turns an int into text, adding a prefix when the value is below ten.
 */
package com.melvivio.nfilter;

public class ZeroPadFormatter {
    public String padWithZero(int value) {
        // Negative values are also below 10 and get the prefix. For example, 7 becomes the prefix
        // followed by "7", and 12 stays "12".
        if (value < 10) {
            return ViewUtils.decodeText("") + value;
        }
        return value + "";
    }
}
