/*
 * Wraps each FIDO operation as a suspend call on ApiManager. Each function builds an executor on
 * the application context and gives it the listener from suspendRequest. It then calls process(),
 * and the Result delivered to that listener is what the caller gets back. The request and listener
 * must be set in apply before process() runs. setMainAuthenticatorType puts its own listener in
 * front, so the cached authenticators in DataManager are updated before the result is passed on.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.fido.api.param.ApiRequest
import com.priralio.fido.api.param.ApiResponse
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.smartotp.framework.api.request.ReqFido
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.data.DataManager

/**
 * FIDO 장치 정보 확인작업
 */
suspend fun ApiManager.prepareFido(context: Context?): Result<ResFido<ApiResponse>> {
    // context?.applicationContext gives null when context is null, so the executor can be built
    // with a null context.
    return suspendRequest { listener ->
        ApiPrepareFido(context?.applicationContext).apply {
            // Without this listener the result never reaches suspendRequest.
            apiListener = (listener)

        }.run {
            // A throw from process() is passed on, so suspendRequest resumes the caller with an
            // ERROR Result.
            process()
        }
    }
}

/**
 * FIDO 작업.
 */
suspend fun<T : ApiRequest, T1 : ApiResponse> ApiManager.processFido(
    context: Context?,
    request: ReqFido<T>,
    onProgressChanged: ((Int, String) -> Unit)? = null): Result<ResFido<T1>> {
    return suspendRequest { listener ->
        ApiFidoExecutor<T, T1>(context?.applicationContext).apply {
            this.request = (request)
            apiListener = (listener)
            // The progress callback is handed over as given and may be null.
            this.onProgressChanged = (onProgressChanged)
        }.run {
            process()
        }
    }
}

/**
 * FIDO 장치 상태 가져오기
 */
suspend fun ApiManager.getFidoState(context: Context?): Result<ResGetFidoState> {
    return suspendRequest { listener ->
        ApiGetFidoState(context?.applicationContext).apply {
            apiListener = (listener)
        }.run {
            process()
        }
    }
}

/**
 * USIM 등록
 */
suspend fun ApiManager.requestUsimToMemory(context: Context?): Result<ResFido<ApiResponse>> {
    return suspendRequest { listener ->
        ApiFidoExecutor<ApiRequest, ApiResponse>(context?.applicationContext).apply {
            // The task is fixed to USIM_TO_MEMORY with a bare ApiRequest, so the caller supplies
            // no parameters.
            request = (ReqFido(FidoTask.USIM_TO_MEMORY, ApiRequest()))
            apiListener = (listener)
        }.run {
            process()
        }
    }
}

/**
 * 메인 인증 수단 설정. 성공하면 저장된 인증 수단들의 메인 여부를 갱신
 */
suspend fun ApiManager.setMainAuthenticatorType(context: Context?, request: ReqSetMainAuthenticatorType): Result<ResFido<ApiResponse>> {
    return suspendRequest { listener ->
        ApiFidoExecutor<ApiRequest, ApiResponse>(context?.applicationContext).apply {
            this.request = (ReqFido(FidoTask.SET_MAIN, request))
            // This listener wraps the caller's one, so the cache update runs before the result is
            // forwarded.
            apiListener = (object : ApiListener<ResFido<ApiResponse>> {
                override fun onResult(reqCode: Int, lambResult: Result<ResFido<ApiResponse>>) {
                    try {
                        if (ResultCode.SUCCESS == lambResult.resultCode) {
                            // Example: requesting type A marks every stored authenticator of type
                            // A as main and clears the flag on all others. Nothing changes on a
                            // non-SUCCESS result.
                            DataManager.getInstance().authenticators.forEach {
                                it.isMainAuthenticator = request.authenticatorType == it.authenticatorType
                            }
                        }

                    } catch (e: Exception) {
                        // ignore
                    }

                    // This runs whatever the result code is, and even if the cache update threw,
                    // so the caller is always resumed.
                    listener.onResult(reqCode, lambResult)
                }

            })
        }.run {
            process()
        }
    }

}
