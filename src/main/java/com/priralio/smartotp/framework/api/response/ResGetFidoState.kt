/*
 * Carries a FIDO result code, whether the device is supported (false unless given), and the list
 * of authenticators.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.fido.api.ResultCode
import com.priralio.smartotp.framework.vo.Authenticator

data class ResGetFidoState(
    val fidoResult: ResultCode,
    val isSupportDevice: Boolean = false,
    val authenticators: List<Authenticator>
)
