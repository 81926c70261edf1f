package com.sg.welleza.api.util;

import com.sg.welleza.common.util.Base64;

/**
 * PEM text: a header line, Base64 in 64 columns, a footer line.
 */
public class PEMUtil {

    public static String toPEM(byte[] data, String header, String footer) {
        return header + "\n" + Base64.encode(data, true) + "\n" + footer + "\n";
    }
}
