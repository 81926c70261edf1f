/*
 * Binds the authentication-request call: sends a ReqAuthRequest body and receives a ResAuthRequest
 * reply.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqAuthRequest;
import com.priralio.fido.network.vo.response.ResAuthRequest;

public final class AuthRequest extends BaseProtocol<ReqAuthRequest, ResAuthRequest> {

    public AuthRequest() {
        // Created at construction, so callers can fill the body through getRequest() straight
        // away.
        mRequest = new ReqAuthRequest();
    }

    @Override
    public String getPath() {
        return "/fido/authReq";
    }
}
