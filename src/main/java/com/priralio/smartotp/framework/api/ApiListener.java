/*
 * Callback for an API call that receives the HTTP status code and a non-null Result.
 */
package com.priralio.smartotp.framework.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * API 호출 리스너.
 */
@Keep
public interface ApiListener<T> {
    void onResult(int httpStatusCode, @NonNull Result<T> result);
}
