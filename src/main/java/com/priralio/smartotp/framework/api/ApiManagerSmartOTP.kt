/*
 * Sends SmartOTP protocol requests through executeNetwork. Each function pairs a factory lambda
 * for the protocol object with the caller's typed request in a ReqNetworkExecutor. The returned
 * Result is typed to that protocol's response class, except smartOTPAuth. Unlike the FIDO calls,
 * the context is passed as given rather than reduced to its application context.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.smartotp.SmartOTPAuth
import com.priralio.smartotp.framework.network.protocol.smartotp.SmartOTPGetDeviceInfo
import com.priralio.smartotp.framework.network.protocol.smartotp.SmartOTPInterfaceAI

/**
 * SmartOTPInterfaceAI */
suspend fun ApiManager.smartOTPInterfaceAI(
    context: Context?,
    request: SmartOTPInterfaceAI.ReqSmartOTPInterfaceAI
): Result<SmartOTPInterfaceAI.ResSmartOTPInterfaceAI> {

    // The protocol is given as a factory lambda, not an instance.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            { SmartOTPInterfaceAI() }, request
        ))

}

/**
 * SmartOTPAuth 요청.
 */
suspend fun ApiManager.smartOTPAuth(
    context: Context?,
    request: SmartOTPAuth.ReqSmartOTPAuth
): Result<Response> {
    // The Result holds the base Response type, not a SmartOTPAuth-specific class, so callers cast
    // if they need more.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            { SmartOTPAuth() }, request
        )
    )
}

/**
 * SmartOTPGetDeviceInfo 요청.
 */
suspend fun ApiManager.smartOTPGetDeviceInfo(
    context: Context?,
    request: SmartOTPGetDeviceInfo.ReqSmartOTPGetDeviceInfo
): Result<SmartOTPGetDeviceInfo.ResSmartOTPGetDeviceInfo> {
    // The request type and the factory must belong to the same protocol, or the response type will
    // not match.
    return executeNetwork(
        context,
        ReqNetworkExecutor(
            { SmartOTPGetDeviceInfo() }, request
        )
    )
}
