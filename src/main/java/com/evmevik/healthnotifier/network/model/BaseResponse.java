package com.evmevik.healthnotifier.network.model;

/**
 * Common body of the API server's answers.
 */
public class BaseResponse {
    protected String resultCode;
    protected String resultMsg;
}
