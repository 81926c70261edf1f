package com.priralio.fido.api.param.response;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiResponse;

/**
 * ApiResponse representing the response parameters of a surrogate key request.
 *
 * @see ApiResponse
 */
public final class ResGetSurrogateKey extends ApiResponse {

    private String mSurrogateKey;

    @Keep
    public String getSurrogateKey() {
        return mSurrogateKey;
    }

    /**
     * Stored as given; getSurrogateKey returns null until this runs.
     */
    public void setSurrogateKey(String surrogateKey) {
        mSurrogateKey = surrogateKey;
    }
}
