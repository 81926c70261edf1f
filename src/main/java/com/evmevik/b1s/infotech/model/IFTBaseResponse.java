/*
 * Base for the response models here, supplying errYn, errMsg and uid. errYn is a string, so
 * callers compare it as text.
 */
package com.evmevik.b1s.infotech.model;

public class IFTBaseResponse {
    private String errYn;
    private String errMsg;
    private String uid;

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrYn() {
        return errYn;
    }

    public String getUid() {
        return uid;
    }
}
