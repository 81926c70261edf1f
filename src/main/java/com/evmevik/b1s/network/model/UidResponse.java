/*
 * Extends BaseResponse with four strings. Only uid has a getter, so the other three cannot be read
 * through this class.
 */
package com.evmevik.b1s.network.model;

/**
 * unique user id 요청 Response
 */

public class UidResponse extends BaseResponse {
    private String uid;
    private String webRslMsg;
    private String webRslCd;
    private String hasSession;

    public String getUid() {
        return uid;
    }
}
