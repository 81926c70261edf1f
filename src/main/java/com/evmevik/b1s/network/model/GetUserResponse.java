/*
 * Response whose result is a UserInfoResponse, read-only here.
 */
package com.evmevik.b1s.network.model;

public class GetUserResponse extends BaseResponse{
    private UserInfoResponse result;

    public UserInfoResponse getResult() {
        return result;
    }
}
