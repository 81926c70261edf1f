/*
 * Wraps an on-screen keypad from the NFilter library behind one lazily created shared object.
 * showSecurityKeypad builds and configures a keypad for a view and opens it in number or QWERTY
 * layout. The entered text later arrives in an Intent handed to resultSecurityKeypad, which first
 * releases the held keypad and then decodes the text. isValidKeypadRequest decides whether an
 * activity result counts as keypad input, and finishKeypad or releaseNfilterInstance drop the held
 * keypad. The field nFilter links these calls, so the show, result and release steps all act on
 * the keypad created most recently.
 */
package com.evmevik.healthnotifier.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.StringUtility;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.util.NFilterUtils;

public class ExternalHelper {
    public static final String TAG = "ExternalHelper";
    public static final int KEYPAD_RESULT_SUCCESSED = Activity.RESULT_OK;

    public enum KeypadStyle {
        NONE_KEYPAD(0), QWERTY_KEYPAD(10), NUMBER_KEYPAD(20);

        private KeypadStyle(int style) {
            this.style = style;
        }

        public int id() {
            return this.style;
        }

        /**
         * Unknown ids fall back to QWERTY_KEYPAD, not NONE_KEYPAD; for example fromId(5) returns
         * QWERTY_KEYPAD, while fromId(0) returns NONE_KEYPAD.
         */
        public static KeypadStyle fromId(int id) {
            for (KeypadStyle style : KeypadStyle.values()) {
                if (style.id() == id)
                    return style;
            }

            return QWERTY_KEYPAD;
        }

        private int style;
    }

    private static ExternalHelper instance;
    private NFilter nFilter;

    private ExternalHelper() {
    }

    public static ExternalHelper getInstance() {
        if (instance == null) {
            instance = new ExternalHelper();
        }

        return instance;
    }

    public static boolean isValidKeypadRequest(int keypadStyleId, int resultCode) {
        boolean result = false;

        // The && is grouped inside the parentheses, so a number keypad passes for any result code
        // while QWERTY also needs RESULT_OK; for example (20, cancelled) is true, (10, cancelled)
        // is false, and style 0 is always false.
        if ((resultCode == KEYPAD_RESULT_SUCCESSED && keypadStyleId == KeypadStyle.QWERTY_KEYPAD.id())
                || keypadStyleId == KeypadStyle.NUMBER_KEYPAD.id()) {
            result = true;
        }

        Log.log(TAG, "isValidKeypadRequest : " + result);
        return result;
    }

    /**
     * Calls finish on the keypad, whereas releaseNfilterInstance calls nFilterClear; both null the
     * field, so a repeated call does nothing.
     */
    public void finishKeypad() {
        if (nFilter != null) {
            nFilter.finish();
            nFilter = null;
        }
    }

    public void releaseNfilterInstance() {
        if (nFilter != null) {
            nFilter.nFilterClear();
            nFilter = null;
        }
    }

    public String resultSecurityKeypad(int keypadStyleId, Intent intent) {
        if (intent == null)
            return null;

        // The held keypad is cleared before the style check, even when the style turns out to be
        // neither keypad and null is returned.
        releaseNfilterInstance();
        if (keypadStyleId == KeypadStyle.QWERTY_KEYPAD.id() || keypadStyleId == KeypadStyle.NUMBER_KEYPAD.id()) {
            return decryptBundleData(intent.getExtras());
        }
        return null;
    }

    public void showSecurityKeypad(Context context, KeypadStyle keypadStyle, View view, String title, String userName, int passWordLength) {
        // Builds a new keypad on every call and overwrites the reference that finishKeypad and
        // releaseNfilterInstance act on.
        nFilter = new NFilter(context);
        nFilter.setPublicKey("MDIwGhMABBYCAto9UXzlBQrfyAnAXqgg++IwYrcXBBSCqPvWZhr7DMT8yJ/0QcMQKU9Ezg==");

        // NFilter Option
        nFilter.setNoPadding(true);
        nFilter.setPlainDataEnable(true);
        nFilter.setUseLastSpaceMarking(true);
        nFilter.setOkCancelChange(true);

        nFilter.setDesc(title);
        // passWordLength caps how many characters the keypad accepts.
        nFilter.setMaxLength(passWordLength);

        // For NONE_KEYPAD nothing is opened, although the keypad object has already been created
        // and stored.
        if (KeypadStyle.NUMBER_KEYPAD == keypadStyle) {
            nFilter.setNumKeyPadButtonHeight(65);
            nFilter.onNFilter(view, -2516352365369848050L, keypadStyle.id());
        } else if (KeypadStyle.QWERTY_KEYPAD == keypadStyle) {
            nFilter.onNFilter(view, 6868156910171058480L, keypadStyle.id());
        }
    }

    private String decryptBundleData(Bundle extras) {
        String result = null;
        if (extras == null) {
            return result;
        }

        // A missing or empty "plaintxt" extra yields null; otherwise the value goes to the
        // library's nSaferDecryptWithBase64, and the returned bytes become a String in the
        // platform default charset.
        String data= extras.getString("plaintxt");
        if( StringUtility.isNotEmpty(data)) {
            result= new String(NFilterUtils.getInstance().nSaferDecryptWithBase64(data));
        }
        return result;
    }

}
