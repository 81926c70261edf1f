/*
 * Holds an API outcome: a ResultCode, an optional response of the matching type and a description.
 * Its constructors are package-private, so code outside this package can only read results.
 */
package com.priralio.fido.api;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;

import java.io.Serializable;

public final class Result<T extends ApiResponse> implements Serializable {


    private ResultCode mResultCode;
    private T mApiResponse;
    private String mDescription;

    /**
     * The shorter constructors default the response to null and the description to the empty
     * string.
     */
    Result(ResultCode resultCode) {
        this(resultCode, null);
    }

    @Keep
    public T getApiResponse() {
        return mApiResponse;
    }

    @Keep
    public String getDescription() {
        return mDescription;
    }

    @Keep
    public ResultCode getResultCode() {
        return mResultCode;
    }

    Result(ResultCode resultCode, T resultData) {
        this(resultCode, resultData, "");
    }

    Result(ResultCode resultCode, T resultData, String description) {
        mResultCode = resultCode;
        mApiResponse = resultData;
        mDescription = description;
    }

}
