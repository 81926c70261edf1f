/*
 * Sends the chosen AAID to "/user/regMainAaid"; the reply is the base Response, so only its status
 * and description come back.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqRegMainAaid;
import com.priralio.fido.network.vo.response.Response;

public final class RegMainAaid extends BaseProtocol<ReqRegMainAaid, Response> {

    public RegMainAaid() {
        mRequest = new ReqRegMainAaid();
    }

    @Override
    public String getPath() {
        return "/user/regMainAaid";
    }
}
