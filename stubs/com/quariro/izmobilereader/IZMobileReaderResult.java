// Stand-in for the ID-card recognition engine's result: the fields it read and where they are.
package com.quariro.izmobilereader;

import android.graphics.Rect;

import java.util.LinkedHashMap;
import java.util.Map;

public class IZMobileReaderResult {
    /** Field name to text, e.g. "name", "licenseNumber", "rrn", "issueDate", "cardNumber". */
    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    /** Field name to its place on the recognized image. */
    public final Map<String, Rect> regions = new LinkedHashMap<String, Rect>();
    /** JPEG of the photo area of an ID card, when it has one. */
    public byte[] photoFace;
    public byte[] rgbData;
    public int rgbDataLen;
    public int rgbWidth;
    public int rgbHeight;
    public Rect guideRect;
    public Rect screenRect;

    public String get(String field) {
        return fields.get(field);
    }

    @Override
    public String toString() {
        return "IZMobileReaderResult" + fields;
    }
}
