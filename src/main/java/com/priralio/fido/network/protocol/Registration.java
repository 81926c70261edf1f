/*
 * Binds the registration result call: posts a ReqRegistration body to "/fido/reg" and receives a
 * ResRegistration, which has only status fields.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqRegistration;
import com.priralio.fido.network.vo.response.ResRegistration;

public final class Registration extends BaseProtocol<ReqRegistration, ResRegistration> {

    public Registration() {
        mRequest = new ReqRegistration();
    }

    @Override
    public String getPath() {
        return "/fido/reg";
    }
}
