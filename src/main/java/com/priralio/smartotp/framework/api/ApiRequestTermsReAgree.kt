/*
 * Sends the user's agreement or refusal for each listed term to the server and, once the server
 * accepts it, stores the current app version code as the terms-agree version. Each termList entry
 * becomes a TermsAgreeYn, and the list is sent as one JSON string together with the user id and
 * part index from dataManager. The awaited network result decides which Result is returned.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.google.gson.GsonBuilder
import com.priralio.smartotp.framework.api.request.ReqTermsReAgree
import com.priralio.smartotp.framework.network.protocol.RequestTermsAgree
import com.priralio.smartotp.framework.vo.TermsAgreeYn
import com.priralio.smartotp.util.AppUtils

class ApiRequestTermsReAgree(context: Context?) : ApiAsyncTask<ReqTermsReAgree, Any?>(context) {

    companion object {
        private val TAG = ApiRequestTermsReAgree::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    override suspend fun onProcess(): Result<Any?> {

        // A null request returns ERROR_INVALID_API_PARAMS before any network call is made.
        if (request == null) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "ReqTermsReAgree is null")
        }

        val reqTermsReAgrees = request
         val termList = reqTermsReAgrees!!.termList

        val termsAgreeYns: MutableList<TermsAgreeYn> = ArrayList()

        for (term in termList) {
            val type = term.type
            val ver = term.version
            val seq = term.seq
            // An isAgree of true maps to "Y" and false maps to "N"; an empty termList still sends
            // the JSON string "[]".
            val yn = if (term.isAgree) "Y" else "N"

            termsAgreeYns.add(TermsAgreeYn(type, ver, seq, yn))
        }

        val strTermsAgreeYns = GsonBuilder().create().toJson(termsAgreeYns)

        val req = RequestTermsAgree()
        req.request = RequestTermsAgree.ReqTermsAgree(
            dataManager.getAppUserId(),
            dataManager.getAppUserPartIdx(),
            strTermsAgreeYns
        )

        val networkResult = requestNetworkByDeferred(req).await()

        when (networkResult) {
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse -> {
                // If a response arrives with a non-success status, the method returns
                // NETWORK_API_ERROR with the server's description (empty when absent) and its
                // status code, and the version code is not saved.
                if (req.isSuccessStatus() == false) {
                    vocLog("Path : " + req.getPath() + " / StatusCode : " + req.getStatusCode() + " / Description : " + req.response?.description)
                    return Result(ResultCode.NETWORK_API_ERROR, null, req.response?.description ?: "", req.response?.statusCode)
                }
            }
            is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult -> {
                vocLog("NetworkError : " + networkResult.resultCode + " / " + networkResult.description)
                return Result(networkResult.resultCode, null, networkResult.description)
            }
        }
        // Only reached when neither error branch returned, so the stored terms-agree version code
        // changes only after a successful status.
        val appVer = AppUtils.getVersionCode(context)
        dataManager.setServiceTermsAgreeAppVersionCode(appVer)
        return Result(ResultCode.SUCCESS)
    }
    override val sendLogIdentity: String get() {
        return "API_REQ_TERMS_REAGREE"
    }
}
