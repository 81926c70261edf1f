package com.priralio.smartotp.helper

/**
 * Authentication Result Enum
 */
enum class AuthenticatorResultCode {

    /**
     * 사용자 인증 성공
     */
    SUCCESS,

    /**
     * 인증 취소
     */
    CANCEL,

    /**
     * 실패
     */
    FAILED;
}
