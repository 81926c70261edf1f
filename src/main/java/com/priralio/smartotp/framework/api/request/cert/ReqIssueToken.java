/*
 * Request body for the token issue REST call. It carries the app user ID and its part index
 * through plain getters and setters. Both fields stay null until they are set.
 */
package com.priralio.smartotp.framework.api.request.cert;

/**
 * 토큰발급요청 REST API Request Body.
 */
public class ReqIssueToken {
    /** 사용자ID. */
    private String appUserId;

    /** 사용자ID구성요소. */
    private String appUserPartIdx;

    public String getAppUserId() {
        return appUserId;
    }

    public String getAppUserPartIdx() {
        return appUserPartIdx;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setAppUserPartIdx(String appUserPartIdx) {
        this.appUserPartIdx = appUserPartIdx;
    }
}
