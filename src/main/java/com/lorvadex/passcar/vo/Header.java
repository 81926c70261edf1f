package com.lorvadex.passcar.vo;

import android.content.Context;

/**
 * Result header of an image callback to the page: success flag, error code and its message.
 */
public class Header {
    private boolean isSuccess;
    private String errorCode;
    private String errorMsg;

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /** Sets the code and its message, the string resource "passcar_error_" + code when there is one. */
    public void setErrorCode(Context context, String errorCode) {
        this.errorCode = errorCode;
        int id = errorCode == null ? 0 : context.getResources().getIdentifier("passcar_error_" + errorCode, "string", context.getPackageName());
        this.errorMsg = id != 0 ? context.getString(id) : "";
    }
}
