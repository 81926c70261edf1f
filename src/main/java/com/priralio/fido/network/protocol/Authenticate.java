/*
 * Binds the authentication result call: posts a ReqAuthenticate body to "/fido/auth" and receives
 * a ResAuthenticate reply.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqAuthenticate;
import com.priralio.fido.network.vo.response.ResAuthenticate;

public final class Authenticate extends BaseProtocol<ReqAuthenticate, ResAuthenticate> {

    public Authenticate() {
        // Created at construction so getRequest() returns an object ready for setters.
        mRequest = new ReqAuthenticate();
    }

    @Override
    public String getPath() {
        return "/fido/auth";
    }
}
