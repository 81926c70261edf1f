/*
 * Pairs each fingerprint error number with the authenticator-wide ErrorCode it is reported as;
 * callers read both through the two getters, and several numbers can share one ErrorCode.
 */
package com.priralio.fido.authenticator.fingerprint;

import com.priralio.fido.authenticator.ErrorCode;

enum FingerprintErrorCode {
	ERROR_HW_UNAVAILABLE(1, ErrorCode.ERROR_HW_UNAVAILABLE),
	ERROR_UNABLE_TO_PROCESS(2, ErrorCode.ERROR_UNABLE_TO_PROCESS),
	ERROR_TIMEOUT(3, ErrorCode.ERROR_TIMEOUT),
	ERROR_NO_SPACE(4, ErrorCode.ERROR_NO_SPACE),
	ERROR_CANCELED(5, ErrorCode.ERROR_CANCELED),
	ERROR_LOCKOUT(7, ErrorCode.ERROR_LOCKOUT),				// 너무 많이 시도하여 일시적으로 사용이 제한됨
	ERROR_VENDOR(8, ErrorCode.ERROR_VENDOR),
	ERROR_LOCKOUT_PERMANENT(9, ErrorCode.ERROR_LOCKOUT_PERMANENT),	// 너무 많이 시도하여 사용이 영구히 제한됨
	ERROR_USER_CANCELED(10, ErrorCode.ERROR_USER_CANCELED),
	ERROR_NO_FINGERPRINTS(11, ErrorCode.ERROR_NOT_ENROLLED),
	ERROR_HW_NOT_PRESENT(12, ErrorCode.ERROR_HW_NOT_PRESENT),

	/**
	 * Codes 2 and 1001 both map to ERROR_UNABLE_TO_PROCESS, so getErrorCode alone cannot tell them
	 * apart.
	 */
	ERROR_TEMPLATE_CORRUTED(1001, ErrorCode.ERROR_UNABLE_TO_PROCESS),

	UNDEFINED(-2, ErrorCode.UNDEFINED);
		
	int errCode;
	/**
	 * The field initialiser runs before either constructor body, so the one-argument constructor
	 * leaves UNDEFINED here while the two-argument one overwrites it.
	 */
	ErrorCode errorCode = ErrorCode.UNDEFINED;
	
	FingerprintErrorCode(int code) {
		errCode = code;
	}

	FingerprintErrorCode(int code, ErrorCode errorCode) {
		this.errCode = code;
		this.errorCode = errorCode;
	}
	
	public ErrorCode getErrorCode() { return errorCode; }
	public int getErrCode() { return errCode; }
}
