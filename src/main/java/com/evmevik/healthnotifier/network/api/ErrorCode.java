/*
 * Turns a numeric error code into a user message. setCode stores the code and at once derives the
 * message resource and the terms-popup flag, so both always follow the latest code. Any code
 * without its own case, including SUCCESS and every negative constant, gets the generic retry
 * message. getErrorMessage joins the localized text with the code in brackets, or with a display
 * code if one has been set.
 */
package com.evmevik.healthnotifier.network.api;

import android.content.Context;

import com.evmevik.healthnotifier.R;

public class ErrorCode {

    public static final int SUCCESS = 0;

    public static final int INVALID_USER_INFO = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int MODULE_CODE_ERROR = -3;
    public static final int HEALTH_SCRAPPING_ERROR = -4;

    public static final int INCORRECT_JUMIN_NUMBER_ERROR = 2804;
    public static final int INCORRECT_JUMIN_NUMBER_ERROR2 = 2100;
    public static final int INCORRECT_JUMIN_NUMBER_ERROR3 = 3000;
    public static final int INCORRECT_PASSWORD_ERROR = 2302;

    private int code;
    private int messageResId;
    private String printErrorCode;
    private boolean showTermsPopup = false;

    public ErrorCode(int code) {
        setCode(code);
    }

    /**
     * Changes only what appears in brackets; code and the message resource stay as they were.
     */
    public void setPrintErrorCode(String code) {
        this.printErrorCode = code;    // 화면에 표시할 때 사용하는 code
    }

    public int getCode() {
        return code;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public void setCode(int code) {
        this.code = code;

        // code 에 따른 messageResId 세팅
        messageResId = setMessageResId(code);
    }

    /**
     * Besides returning the id, the default branch sets showTermsPopup to true. Every other branch
     * leaves it false.
     */
    private int setMessageResId(int code) {
        int messageResourceId;
        showTermsPopup = false;
        // For example, 2100 and 3000 share the 2804 message, 2810 shares the 2809 message, and 0
        // or -2 gets the retry message with showTermsPopup set to true.
        switch (code) {
            case INCORRECT_JUMIN_NUMBER_ERROR:
            case INCORRECT_JUMIN_NUMBER_ERROR2:
            case INCORRECT_JUMIN_NUMBER_ERROR3:
                messageResourceId = R.string.error_scrapping_2804;
                break;

            case INCORRECT_PASSWORD_ERROR:
                messageResourceId = R.string.error_scrapping_2302;
                break;

            case 2805:
                messageResourceId = R.string.error_scrapping_2805;
                break;

            case 2806:
                messageResourceId = R.string.error_scrapping_2806;
                break;

            case 2807:
                messageResourceId = R.string.error_scrapping_2807;
                break;

            case 2808:
                messageResourceId = R.string.error_scrapping_2808;
                break;

            case 2809:
            case 2810:
                messageResourceId = R.string.error_scrapping_2809;
                break;

            default:
                messageResourceId = R.string.error_scrapping_retry;
                showTermsPopup = true;
                break;
        }
        return messageResourceId;
    }

    public String getErrorMessage(Context context) {
        // With code 2302 and no display code set, the bracket shows 2302; a display code replaces
        // that number but not the message text.
        return context.getString(messageResId) + "\n[에러코드:" + (printErrorCode == null ? String.valueOf(this.code) : this.printErrorCode) + "]";
    }

    public boolean showTermsPopup() {
        return showTermsPopup;
    }
}
