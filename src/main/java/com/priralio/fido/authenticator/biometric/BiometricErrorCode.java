/*
 * Maps integer error codes, named after BiometricPrompt's, to the authenticator's ErrorCode
 * values; UNDEFINED with -2 serves as the fallback entry.
 */
package com.priralio.fido.authenticator.biometric;

import com.priralio.fido.authenticator.ErrorCode;

enum BiometricErrorCode {

    ERROR_HW_UNAVAILABLE        ( 1, ErrorCode.ERROR_HW_UNAVAILABLE),   // BiometricPrompt.ERROR_HW_UNAVAILABLE
    ERROR_UNABLE_TO_PROCESS     ( 2, ErrorCode.ERROR_UNABLE_TO_PROCESS),
    ERROR_TIMEOUT               ( 3, ErrorCode.ERROR_TIMEOUT),
    ERROR_NO_SPACE              ( 4, ErrorCode.ERROR_NO_SPACE),
    ERROR_CANCELED              ( 5, ErrorCode.ERROR_CANCELED),
    ERROR_LOCKOUT               ( 7, ErrorCode.ERROR_LOCKOUT),
    ERROR_VENDOR                ( 8, ErrorCode.ERROR_VENDOR),

    ERROR_LOCKOUT_PERMANENT     ( 9, ErrorCode.ERROR_LOCKOUT_PERMANENT),
    ERROR_USER_CANCELED         (10, ErrorCode.ERROR_USER_CANCELED),
    /**
     * The name differs from the ErrorCode it maps to: no enrolled biometrics is reported as
     * ERROR_NOT_ENROLLED.
     */
    ERROR_NO_BIOMETRICS         (11, ErrorCode.ERROR_NOT_ENROLLED),

    ERROR_HW_NOT_PRESENT        (12, ErrorCode.ERROR_HW_NOT_PRESENT),

//  BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL
    ERROR_NO_DEVICE_CREDENTIAL  (14, ErrorCode.ERROR_NO_DEVICE_CREDENTIAL),

    UNDEFINED ( -2, ErrorCode.UNDEFINED)
    ;

    /**
     * errCode is the raw integer; errorCode is the ErrorCode value it maps to.
     */
    int             errCode;
    ErrorCode errorCode;

    /**
     * Without an explicit mapping, a constant maps to ErrorCode.UNDEFINED.
     */
    BiometricErrorCode( int errCode) {
        this.errCode   = errCode;
        this.errorCode = ErrorCode.UNDEFINED;
    }

    BiometricErrorCode( int errCode, ErrorCode errorCode) {
        this.errCode   = errCode;
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() { return errorCode; }

    public int getErrCode() {
       return errCode;
    }
}
