/*
 * Withdraws the user from an external value-added service and lowers the stored service tier.
 * onProcess reads the service code and retract type from the request and loads the stored VasInfo.
 * sendServiceProvisioning then starts a ServiceProvisioning call with request type "02" and a bill
 * type derived from the current user type. onProcess awaits that call, and convertResult checks
 * its status, copies the returned data into VasInfo, lowers the user type by one step and saves
 * it. WebView cookies are cleared on the main thread only after all of that succeeds.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback

import com.priralio.smartotp.framework.api.request.ReqExternalSvcRetract
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.vas.ServiceProvisioning
import com.priralio.smartotp.framework.vo.VasInfo

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiVasRetract(context: Context?) : ApiAsyncTask<Any, Unit>(context) {
    override val tag: String
        get() = TAG

    //request
    private lateinit var vasCode: String
    /**
     * Retract type from the request. sendServiceProvisioning reads it to pick the bill type, and
     * convertResult reads it to pick the lowered tier.
     */
    private var userType: ExternalServiceUserType? = null

    //result
    private lateinit var vasInfo: VasInfo

    /**
     * Assigned only inside sendServiceProvisioning. The isInitialized check in onProcess guards
     * the path where no request was started.
     */
    private lateinit var requestDeferred : CompletableDeferred<ApiInternalNetworkResult>
    override val sendLogIdentity: String
        get() = "API_VAS_RETRACT"

    override suspend fun onProcess(): Result<Unit> {
        logD(TAG)
        val request = request as ReqExternalSvcRetract?
        vasCode = request?.vasCd?:""

        logD("vasCode : $vasCode")
        // A null request and a missing code both end up as "" here, so both are rejected with
        // ERROR_INVALID_API_PARAMS.
        if (vasCode.isEmpty()) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "Invalid vasCode null")
        }

        val externalSvcInfo = dataManager.getExternalSvcInfo(vasCode)
        if (externalSvcInfo == null) {
            return Result(ResultCode.ERROR, null, "$vasCode ==> vasInfo null")
        } else {
            vasInfo = externalSvcInfo
        }

        userType = (request as ReqExternalSvcRetract?)?.retractType
        logD("vasRequestCancelType : $userType")

        // A non-null value means no request was sent, because the bill type was blank. A null
        // value means the deferred request is now in flight.
        val reqVasEnableCount =
            sendServiceProvisioning()
        if(reqVasEnableCount != null)
            return reqVasEnableCount

        if(!this::requestDeferred.isInitialized)
            return  Result(ResultCode.ERROR)

        val convertedResult = convertResult(requestDeferred.await())
        if(convertedResult != null)
            return convertedResult

        // Cookies are cleared only after the downgraded VasInfo has been saved, and the clearing
        // runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            clearCookies()
        }

        return Result(ResultCode.SUCCESS)
    }

    internal fun clearCookies() {

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // removeAllCookies(ValueCallback) and flush() exist only from API 21 onward. Older devices
        // use the deprecated removeAllCookie together with CookieSyncManager.
        if (Build.VERSION.SDK_INT < 21) {
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieManager.apply {
                setAcceptCookie(true)
                removeSessionCookie()
                removeAllCookie()
            }
            CookieSyncManager.getInstance().stopSync()
            cookieSyncMngr.sync()
        } else {
            // Removal is asynchronous, and the callback only logs whether any cookies were
            // removed.
            cookieManager.removeAllCookies(ValueCallback<Boolean> { aBoolean ->
                logD("onReceiveValue : $aBoolean")
            })

            cookieManager.removeAllCookies(ValueCallback<Boolean> { aBoolean ->
                logD("onReceiveValue : $aBoolean")
            })

            cookieManager.apply {
                // Writes the cookie store's in-memory state to persistent storage.
                flush()
            }
        }
    }

    private fun sendServiceProvisioning(): Result<Unit>? {
        // Bill type follows the current tier. For example, PAID or ONE_MONTH_TRIAL gives "01" and
        // FREE gives "00". NONE or a null type gives "", which is rejected below before any
        // request is built.
        val billType = when(userType){
            ExternalServiceUserType.FREE -> "00"
            ExternalServiceUserType.PAID -> "01"
            ExternalServiceUserType.ONE_MONTH_TRIAL -> "01"
            ExternalServiceUserType.NONE -> ""
            else -> ""
        }

        if(billType.isEmpty()){
            return Result(ResultCode.ERROR, null, "Invalid billType: $billType")
        }

        val vasEnableCount = ServiceProvisioning().apply {
            this.request = ServiceProvisioning.ReqServiceProvisioning(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                vasCd = vasCode,
                reqType = "02",
                billType = billType,
                vasProductType = vasInfo.vasProductType,
            )
        }

        // Only starts the request. onProcess awaits the deferred and passes the outcome to
        // convertResult.
        requestDeferred = requestNetworkByDeferred(vasEnableCount)
        return null
    }

    private fun convertResult(result: ApiInternalNetworkResult): Result<Unit>? {
        return when (result) {
            is ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                (result).baseProtocol.let { baseProtocol ->
                    val response = baseProtocol as? ServiceProvisioning
                    // Any one of three status codes counts as success. Any other status, including
                    // a response that is not a ServiceProvisioning, falls through to
                    // NETWORK_API_ERROR.
                    if (StatusCode.SUCCESS == response?.getStatusCode()
                        || StatusCode.EXTERNAL_SVC_SUCCESS == response?.getStatusCode()
                        || StatusCode.AGENCY_SUCCESS == response?.getStatusCode()
                    ) {
                        if (null != response?.response?.contents) {
                            val content = response.response!!.contents!!

                            // Each field overwrites the stored value only when the server returns
                            // a non-empty value, so the previous values otherwise remain.
                            if (!content.vasLinkUrl.isNullOrEmpty()) {
                                vasInfo.vasLinkUrl = content.vasLinkUrl
                            }

                            if (!content.vasToken.isNullOrEmpty()) {
                                vasInfo.tmsg = content.vasToken
                            }

                            if (!content.parameters.isNullOrEmpty()) {
                                vasInfo.parameters = content.parameters
                            }

                            vasInfo.latestUpdateMillis.getAndSet(System.currentTimeMillis())

                            // Moves the tier down one step. PAID or ONE_MONTH_TRIAL becomes FREE,
                            // and FREE becomes NONE. A NONE or null type yields an error, and in
                            // that case nothing is saved to dataManager.
                            val exUserType = when(userType){
                                ExternalServiceUserType.FREE -> ExternalServiceUserType.NONE
                                ExternalServiceUserType.PAID -> ExternalServiceUserType.FREE
                                ExternalServiceUserType.ONE_MONTH_TRIAL -> ExternalServiceUserType.FREE
                                ExternalServiceUserType.NONE -> null
                                else -> null
                            }


                            if(exUserType != null){
                                vasInfo.userType = exUserType
                                // Saving the info under vasCode is the only point at which the
                                // retraction is persisted locally. Returning null lets onProcess
                                // continue to cookie clearing.
                                dataManager.setExternalSvcInfo(vasCode, vasInfo)
                                return null
                            }else{
                                return Result(ResultCode.ERROR, null, "Invalid userType")
                            }
                        } else {
                            return Result(ResultCode.NETWORK_API_ERROR, null, "Invalid response data : content null")
                        }

                    } else {
                        // Carries the server's description, or "" when it is absent, along with
                        // the server's status code.
                        return Result(
                            ResultCode.NETWORK_API_ERROR,
                            null,
                            response?.response?.description?:"",
                            response?.response?.statusCode,
                        )
                    }
                }
            }
            is ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // A transport or processing failure keeps its own result code and description.
                return Result(result.resultCode, null, result.description)
            }
        }
    }


    companion object {
        val TAG = ApiVasRetract::class.java.simpleName
    }

}
