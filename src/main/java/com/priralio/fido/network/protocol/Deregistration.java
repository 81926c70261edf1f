/*
 * Binds the deregistration call: posts a ReqDeregistration carrying an AAID to "/fido/dreg" and
 * receives a ResDeregistration.
 */
package com.priralio.fido.network.protocol;

import com.priralio.fido.network.vo.request.ReqDeregistration;
import com.priralio.fido.network.vo.response.ResDeregistration;

public final class Deregistration extends BaseProtocol<ReqDeregistration, ResDeregistration> {

    public Deregistration() {
        // Created eagerly so the AAID can be set through getRequest().
        mRequest = new ReqDeregistration();
    }

    @Override
    public String getPath() {
        return "/fido/dreg";
    }
}
