package com.quariro.mobile.data;

import android.content.Context;

import com.quariro.izmobilereader.IZMobileReaderResult;

/** The number and expiry date of a credit card as the engine read them. */
public class CreditCardRecognizeResult {
    private final String cardNumber;
    private final String validThru;

    public CreditCardRecognizeResult(IZMobileReaderResult result, Context context) {
        String n = result.get("cardNumber");
        this.cardNumber = n == null ? null : n.replaceAll("[^0-9]", "");
        this.validThru = result.get("validThru");
    }

    public String getCardNumber() { return cardNumber; }

    public String getValidThru() { return validThru; }
}
