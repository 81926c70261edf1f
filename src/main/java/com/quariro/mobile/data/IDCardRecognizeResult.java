package com.quariro.mobile.data;

import android.content.Context;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileReaderResult;

/**
 * The fields of a driver's licence or ID card as the engine read them. An old-style licence
 * number starts with its region's name; that part is kept as the corrected region.
 */
public class IDCardRecognizeResult {
    private final String name;
    private final String licenseNumber;
    private final String region;
    private final String rrn;
    private final String date;
    private final Rect rrnRect;
    private final Rect photoFaceRect;
    private final Rect issueOfficeRect;

    public IDCardRecognizeResult(IZMobileReaderResult result, Context context) {
        this.name = result.get("name");
        String number = result.get("licenseNumber");
        String digits = number == null ? null : number.replaceAll("[^0-9]", "");
        int firstDigit = number == null ? -1 : indexOfDigit(number);
        this.region = firstDigit > 0 ? number.substring(0, firstDigit).trim() : "";
        this.licenseNumber = digits == null || digits.isEmpty() ? null : digits;
        String r = result.get("rrn");
        this.rrn = r == null ? "" : r.replaceAll("[^0-9]", "");
        String d = result.get("issueDate");
        this.date = d == null ? null : d.replaceAll("[^0-9]", "");
        this.rrnRect = rect(result, "rrn");
        this.photoFaceRect = rect(result, "photo");
        this.issueOfficeRect = rect(result, "issueOffice");
    }

    private static int indexOfDigit(String s) {
        for (int i = 0; i < s.length(); i++) if (Character.isDigit(s.charAt(i))) return i;
        return -1;
    }

    private static Rect rect(IZMobileReaderResult result, String field) {
        Rect r = result.regions.get(field);
        return r != null ? r : new Rect();
    }

    public String getName() { return name; }

    public String getLicenseNumber() { return licenseNumber; }

    /** The region name of an old-style licence number, "" for a new one. */
    public String getCorrectedRegion() { return region; }

    /** The issue date, yyyyMMdd. */
    public String getDate() { return date; }

    public int getRrnLength() { return rrn.length(); }

    /** yyMMdd of the resident number, "" when it is too short. */
    public String getBirth() { return rrn.length() >= 6 ? rrn.substring(0, 6) : ""; }

    /** The resident number's 7th digit (sex and century), "" when it is too short. */
    public String getGender() { return rrn.length() >= 7 ? rrn.substring(6, 7) : ""; }

    public Rect getRrnRect() { return rrnRect; }

    public Rect getPhotoFaceRect() { return photoFaceRect; }

    public Rect getIssueOfficeRect() { return issueOfficeRect; }
}
