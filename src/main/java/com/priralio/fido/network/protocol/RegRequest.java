/*
 * Binds the registration-request call: posts a ReqRegRequest with a policy id to "/fido/regReq"
 * and receives a ResRegRequest.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqRegRequest;
import com.priralio.fido.network.vo.response.ResRegRequest;

public final class RegRequest extends BaseProtocol<ReqRegRequest, ResRegRequest> {

    public RegRequest() {
        mRequest = new ReqRegRequest();
    }

    @Override
    public String getPath() {
        return "/fido/regReq";
    }
}
