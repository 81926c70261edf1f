package com.elbezo.lib;

import android.graphics.Bitmap;

import com.quariro.mobile.data.IDCardRecognizeResult;
import com.quariro.mobile.data.RecognizeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence OCR's result for the registration form: the fields of the last recognized licence
 * and the picture it was read from.
 */
public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance() {
        if (instance == null) instance = new OCR();
        return instance;
    }

    /** Forgets the last picture and result. */
    public void clearResult() {
        RecognizeResult.getInstance().clean();
    }

    /**
     * name, licenseNumber, birth (yyMMdd), gender (the resident number's 7th digit), issueDate
     * and correctedRegion of the last recognized licence; null when none was recognized.
     */
    public JSONObject getResult() {
        IDCardRecognizeResult card = RecognizeResult.getInstance().getIDCardRecognizeResult();
        if (card == null) return null;
        try {
            JSONObject json = new JSONObject();
            json.put("name", card.getName());
            json.put("licenseNumber", card.getLicenseNumber());
            json.put("birth", card.getBirth());
            json.put("gender", card.getGender());
            json.put("issueDate", card.getDate());
            json.put("correctedRegion", card.getCorrectedRegion());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The picture of the last recognized licence, null when there is none. */
    public Bitmap getResultCardImageToBitmap() {
        return RecognizeResult.getInstance().getIDCardRecognizeResult() == null ? null : RecognizeResult.getInstance().getOriginImage();
    }
}
