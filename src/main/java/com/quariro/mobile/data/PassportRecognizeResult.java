package com.quariro.mobile.data;

import android.content.Context;

import com.quariro.izmobilereader.IZMobileReaderResult;

/**
 * A passport's machine-readable zone as the engine read it, with its ICAO 9303 check digits
 * verified ("true"/"false").
 */
public class PassportRecognizeResult {
    private final String passportNumber;
    private final String dateOfBirth;
    private final String expireDate;
    private final String personalNumber;
    private final String mrz2;

    public PassportRecognizeResult(IZMobileReaderResult result, Context context) {
        String line = result.get("mrz2");
        this.mrz2 = line == null ? "" : line;
        this.passportNumber = part(0, 10);
        this.dateOfBirth = part(13, 20);
        this.expireDate = part(21, 28);
        this.personalNumber = part(28, 43);
    }

    private String part(int from, int to) {
        return mrz2.length() >= to ? mrz2.substring(from, to) : "";
    }

    /** ICAO 9303: weights 7, 3, 1; '<' is 0 and letters are 10-35; the last character is the check digit. */
    private static String verified(String field) {
        if (field.length() < 2) return "false";
        int sum = 0;
        int[] weights = {7, 3, 1};
        for (int i = 0; i < field.length() - 1; i++) {
            char c = field.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : Character.isLetter(c) ? c - 'A' + 10 : 0;
            sum += v * weights[i % 3];
        }
        return String.valueOf(Character.forDigit(sum % 10, 10) == field.charAt(field.length() - 1));
    }

    public String getPassportNumberVerified() { return verified(passportNumber); }

    public String getDateOfBirthVerified() { return verified(dateOfBirth); }

    public String getPassportExpireDateVerified() { return verified(expireDate); }

    public String getPassportPersonalNumberVerifed() { return verified(personalNumber); }

    /** The composite check digit over number, birth date, expiry date and personal number. */
    public String getPassportChecksumVerified() {
        if (mrz2.length() < 44) return "false";
        return verified(mrz2.substring(0, 10) + mrz2.substring(13, 20) + mrz2.substring(21, 43) + mrz2.charAt(43));
    }
}
