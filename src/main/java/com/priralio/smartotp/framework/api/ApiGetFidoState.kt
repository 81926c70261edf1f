package com.priralio.smartotp.framework.api

import android.content.Context
import com.priralio.fido.api.param.ApiRequest
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.api.param.response.ResCheckInfo
import com.priralio.fido.api.param.response.ResCheckSupportDevice
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.vo.Authenticator

/**
 * Reads which authenticators the device supports and which are registered, enrolled and main,
 * and keeps that list in DataManager.
 */
class ApiGetFidoState(context: Context?) : ApiAsyncTask<Any, ResGetFidoState>(context) {
    override val tag: String get() = TAG
    override val sendLogIdentity: String get() = "API_GET_FIDO_STATE"

    override suspend fun onProcess(): Result<ResGetFidoState> {
        val support = ApiManager.processFido<ApiRequest, ApiResponse>(context, ReqFido(FidoTask.CHECK_SUPPORT_DEVICE, ApiRequest()))
        val supportDevice = support.apiResponse?.fidoApiResponse as? ResCheckSupportDevice
            ?: return Result(support.resultCode, null, support.description)
        if (!supportDevice.isSupportDevice) {
            return Result(ResultCode.SUCCESS, ResGetFidoState(support.apiResponse!!.fidoResultCode, false, emptyList()))
        }

        val info = ApiManager.processFido<ApiRequest, ApiResponse>(context, ReqFido(FidoTask.CHECK_INFO, ApiRequest()))
        val checkInfo = info.apiResponse?.fidoApiResponse as? ResCheckInfo
            ?: return Result(info.resultCode, null, info.description)

        // The stored authenticators are updated in place: screens keep them and read their flags again.
        val stored = dataManager.authenticators
        val authenticators = ArrayList(supportDevice.supportAuthenticatorTypes.map {
            (stored.firstOrNull { s -> s.authenticatorType == it } ?: Authenticator(it, false, false, false)).apply {
                isMainAuthenticator = it == checkInfo.mainAuthenticatorType
                isDeviceEnrolled = checkInfo.deviceEnrolledAuthenticatorTypes?.contains(it) == true
                isRegistered = checkInfo.registeredAuthenticatorTypes?.contains(it) == true
            }
        })
        dataManager.setAuthenticators(authenticators)
        return Result(ResultCode.SUCCESS, ResGetFidoState(info.apiResponse!!.fidoResultCode, true, authenticators))
    }

    companion object {
        val TAG: String = ApiGetFidoState::class.java.simpleName
    }
}
