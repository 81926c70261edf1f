/*
 * Queries "/user/getRegAuthentication" with only the common user and device fields, and receives
 * the list of registered authenticators as ResRegAuthentication.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqRegAuthentication;
import com.priralio.fido.network.vo.response.ResRegAuthentication;

public final class RegAuthentication extends BaseProtocol<ReqRegAuthentication, ResRegAuthentication> {

    public RegAuthentication() {
        mRequest = new ReqRegAuthentication();
    }

    @Override
    public String getPath() {
        return "/user/getRegAuthentication";
    }
}
