/*
 * Sends a report on an online verification to the server and turns the outcome into a Result.
 * onProcess runs its checks in order and returns at the first failure: the caller's request, WBC
 * initialization, then the service id and terminal id read through WBCDataFunc. It builds a
 * StoreVerifyOnlineReport from the user fields in dataManager, the two ids and the caller's data,
 * then awaits the network call. A successful call returns a Result with no data; each failure
 * returns its own code and description.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.constants.mdls.AuthReportCode
import com.priralio.smartotp.framework.network.protocol.mdls.StoreVerifyOnlineReport

class ApiStoreVerifyMdlsOnlineReport(context: Context?) : ApiMdlsTask<Any, Unit>(context) {

    companion object {
        val TAG = ApiStoreVerifyMdlsOnlineReport::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    override val sendLogIdentity: String
        get() = "API_STORE_VERIFY_MDLS_ONLINE_REPORT"

    /**
     * The caller sets this as the task's request; both fields are copied unchanged into the
     * network request.
     */
    data class ReqStoreVerifyMdlsOnlineReport(
        val verifyHistoryId: String,
        val authReportCd: AuthReportCode
    )

    override suspend fun onProcess(): Result<Unit> {

        /**
         * The request must be null or of this type: null returns ERROR_INVALID_API_PARAMS, while
         * any other type makes the cast throw.
         */
        val reqStoreVerifyMdlsOnlineReport = request as ReqStoreVerifyMdlsOnlineReport?
            ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "\uc694\uccad \ub370\uc774\ud130\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.")

        /**
         * WBC must be initialized before the WBCDataFunc reads below; a failure keeps its code and
         * description.
         */
        val initWbcResult = ApiManager.initWBC(context)
        if (initWbcResult.resultCode != ResultCode.SUCCESS) {
            return Result(initWbcResult.resultCode, null, initWbcResult.description)
        }

        /**
         * get returns a pair whose first flag reports whether reading worked; a false flag and a
         * null or empty value each return ERROR with a different description.
         */
        val serviceIdDecrypted = WBCDataFunc.ServiceID.get(context)
        val serviceId: String?
        if (serviceIdDecrypted.first) {
            serviceId = serviceIdDecrypted.second
            if (serviceId.isNullOrEmpty()) {
                return Result(ResultCode.ERROR, description = "\uc11c\ube44\uc2a4 \uc544\uc774\ub514\uac00 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.")
            }
        } else {
            return Result(ResultCode.ERROR, description = "\uc11c\ube44\uc2a4 \uc544\uc774\ub514 \ubcf5\ud638\ud654\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
        }

        /**
         * Checked the same way as the service id, giving the terminal id.
         */
        val uuidDecrypted = WBCDataFunc.Uuid.get(context)
        val terminalId: String?
        if (uuidDecrypted.first) {
            terminalId = uuidDecrypted.second
            if (terminalId.isNullOrEmpty()) {
                return Result(ResultCode.ERROR, description = "\ub2e8\ub9d0 \uad6c\ubd84\uc790\uac00 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.")
            }
        } else {
            return Result(ResultCode.ERROR, description = "\ub2e8\ub9d0 \uad6c\ubd84\uc790 \ubcf5\ud638\ud654\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
        }

        /**
         * This local shadows the task's request property, so from here on request means the
         * network object.
         */
        val request = StoreVerifyOnlineReport()
        request.request = (
            StoreVerifyOnlineReport.ReqStoreVerifyOnlineReport(
                dataManager.appUserId,
                dataManager.appUserPartIdx,
                serviceId,
                terminalId,
                reqStoreVerifyMdlsOnlineReport.verifyHistoryId,
                reqStoreVerifyMdlsOnlineReport.authReportCd,
            )
        )

        /**
         * A response whose status passes leaves the when block without returning and reaches the
         * success return.
         */
        when (val networkResult = requestNetworkByDeferred(request).await()) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // A response only counts as success when isSuccessStatus() holds. A missing response
                // description becomes an empty string.
                if (!request.isSuccessStatus()) {
                    return Result(ResultCode.NETWORK_API_ERROR, null, request.response?.description ?: "")
                }
            }

            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                // The failure's result code is kept, and an empty description is replaced by a
                // fixed message.
                return Result(networkResult.resultCode, description = networkResult.description.takeIf { it.isNotEmpty() }
                        ?: "\ubaa8\ubc14\uc77c \uc6b4\uc804\uba74\ud5c8\uc99d \ube44\ub300\uba74 \uc778\uc99d \uacb0\uacfc \uc800\uc7a5 \uc694\uccad\uc774 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
            }
        }

        /**
         * The data type is Unit, so success carries only the code.
         */
        return Result(ResultCode.SUCCESS)
    }
}
