package com.priralio.smartotp.helper

import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType

import java.io.Serializable

/**
 * 인증 결과를 받기위해 사용되는 클래스.
 */
data class AuthenticatorResult (
    /**
     * Result
     */
    val result: AuthenticatorResultCode,
    /**
     * 인증 동작 유형
     */
    val requestActionType: ActionType,

    /**
     * 마지막 인증 동작 유형
     */
    val lastActionType: ActionType? = null,

    /**
     * 요청한 Authenticator
     */
    val requestAuthenticatorType: AuthenticatorType? = null,

    /**
     * 실제 사용된 Authenticator
     */
    val authAuthenticatorType: AuthenticatorType? = null,

    /**
     * Error 인 경우 Result 코드
     */
    val fidoResultCode: ResultCode? = null,

    /**
     * Indicates the EVMEVIK result
     */
    val evmevikResult: String? = null,

    /**
     * Error 결과 메세지
     */
    val description: String = ""
): Serializable
