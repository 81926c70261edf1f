/*
 * Runs the FIDO prepare step as an ApiAsyncTask: onProcess wraps a new, empty ApiRequest in a
 * ReqFido tagged PREPARE, passes it to ApiManager.processFido and returns that call's Result.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.fido.api.param.ApiRequest
import com.priralio.fido.api.param.ApiResponse
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResFido

class ApiPrepareFido (context: Context?) :  ApiAsyncTask<ApiRequest, ResFido<ApiResponse>>(context)   {

    companion object {
        private val TAG = ApiPrepareFido::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    override val sendLogIdentity: String get() {
        return "API_FIDO_PREPARE"
    }


    override suspend fun onProcess(): Result<ResFido<ApiResponse>>
    {
        val request =     ReqFido(FidoTask.PREPARE, ApiRequest())
        // Each progress update from processFido is passed on, as its step id and message, to
        // onProgressChanged.
        return ApiManager.processFido(context,   request  ) { progressStepId: Int, msg: String ->
            onProgressChanged(progressStepId, msg)
        }
    }
}
