/*
 * Returns a new GAPassAuth protocol on every get() call. It is typed as taking a ReqGAPassAuth
 * request and yielding a plain Response.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.vcs.GAPassAuth
import java.util.function.Supplier

object MainActivityPostCreateProtocolSupplier : Supplier<BaseProtocol<GAPassAuth.ReqGAPassAuth, Response>> {
    override fun get(): BaseProtocol<GAPassAuth.ReqGAPassAuth, Response> {
        return GAPassAuth()
    }
}
