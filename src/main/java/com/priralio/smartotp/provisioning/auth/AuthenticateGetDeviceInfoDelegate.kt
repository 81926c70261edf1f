/*
 * Fetches device information from the server and turns a complete response into identification
 * details. It then hands off to an AuthenticateDelegate and reports that delegate's outcome to the
 * provisioning activity. process launches the GetDeviceInfo call; on success it may fill
 * authRequestInfo, creates the nested delegate with a bundle of auth settings, and starts it.
 * Activity results arriving through onResult are forwarded to that nested delegate, and
 * getResultBundle exposes authRequestInfo. A failed call skips the nested delegate and calls
 * returnActivity(false).
 */
package com.priralio.smartotp.provisioning.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.os.bundleOf

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.GetDeviceInfo
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.provisioning.ProvisioningKey
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.util.DeviceUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AuthenticateGetDeviceInfoDelegate(activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {

    companion object {
        private val TAG = AuthenticateGetDeviceInfoDelegate::class.java.simpleName
    }

    /**
     * Assigned only after a successful device-info call with a non-null activity; until then
     * onResult forwards nothing.
     */
    private var authenticateDelegate: AuthenticateDelegate? = null
    /**
     * Assigned only when the call succeeds and all required response fields are present; while
     * null, getResultBundle returns an empty Bundle.
     */
    private var authRequestInfo: AuthRequestInfo? = null

    override fun getResultBundle(): Bundle {
        return Bundle().also { bundle ->
            authRequestInfo?.let {
                bundle.putSerializable(ProvisioningKey.AuthenticateGetDeviceInfo.RES_AUTH_REQUEST_INFO, it)
            }
        }
    }
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onResult(requestCode, resultCode, data)
        authenticateDelegate?.onResult(requestCode, resultCode, data)
    }

    override fun process() {
        super.process()
        // MainScope dispatches on the main thread, so the delegate setup after the suspending
        // network call also runs there.
        MainScope().launch {
            val apiResult = ApiManager.executeNetwork<_, GetDeviceInfo.ResGetDeviceInfo, _, _>(
                activity,
                ReqNetworkExecutor(
                    { GetDeviceInfo() },
                    GetDeviceInfo.ReqGetDeviceInfo(
                        DataManager.getInstance().appUserId,
                        DataManager.getInstance().appUserPartIdx,
                        DeviceUtil.getAwaitDeviceIdString(activity),
                        DeviceUtil.getAwaitSimSerialNumberString(activity),
                        DeviceUtil.getMDN(activity),
                        DataManager.getInstance().pushKey,
                        DataManager.getInstance().getPushData()?.deviceCheck

                    )
                )
            )


            // Any result code other than SUCCESS goes straight to returnActivity(false).
            if (ResultCode.SUCCESS == apiResult.resultCode) {
                apiResult.apiResponse?.let {
                    // serviceId, compName, pTransactionId and policyId must all be non-empty, or
                    // authRequestInfo is not assigned, though the nested delegate still runs. Only
                    // cpName may be missing, and it becomes an empty string.
                    if (!it.serviceId.isNullOrEmpty() && !it.compName.isNullOrEmpty() && !it.pTransactionId.isNullOrEmpty() && !it.policyId.isNullOrEmpty()) {
                        // The final flag is true only when curStatus equals
                        // AppCurrentState.MINANJI_AUTH.
                        authRequestInfo = AuthRequestInfo.IdentificationInfo(
                            it.serviceId!!,
                            it.compName!!,
                            it.cpName ?: "",
                            it.pTransactionId!!,
                            it.policyId!!,
                            AppCurrentState.MINANJI_AUTH == it.curStatus
                        )
                    }
                }
                activity?.let {
                    authenticateDelegate = AuthenticateDelegate(it)
                    // Selects the AUTHENTICATE work type, sets is_on_stop_retry to true and passes
                    // authRequestInfo, which may be null.
                    authenticateDelegate?.setData(
                        bundleOf(
                            "key_auth_work" to AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE,
                            "is_on_stop_retry" to true,
                            "auth_request_info" to authRequestInfo
                        )
                    )
                    // Registered before process so the nested delegate's result reaches
                    // returnActivity; a null result is passed on as false.
                    authenticateDelegate?.setPostAction { _, _, result ->
                        Log.d(TAG, "AuthenticateDelegate result : $result")
                        returnActivity(result ?: false)
                    }
                    authenticateDelegate?.process()
                }
            } else {
                returnActivity(false)
            }
        }
    }
}
