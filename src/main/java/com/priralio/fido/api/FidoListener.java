/*
 * Callback receiving an API result together with the request id the caller passed.
 */
package com.priralio.fido.api;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;

/**
 * API 결과를 전달받는 Callback.
 */
@Keep
public interface FidoListener<T extends ApiResponse> {
    void onResult(int reqId, Result<T> result);
}
