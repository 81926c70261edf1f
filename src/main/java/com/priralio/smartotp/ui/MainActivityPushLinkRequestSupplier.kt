/*
 * Returns a new VcsPushLink protocol on every get() call. It takes the generic Request and yields
 * the ResVcsPushLink type that MainActivityPushLinkResultListener receives.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.vcs.VcsPushLink
import java.util.function.Supplier

object MainActivityPushLinkRequestSupplier : Supplier<BaseProtocol<Request, VcsPushLink.ResVcsPushLink>> {
    override fun get(): BaseProtocol<Request, VcsPushLink.ResVcsPushLink> {
        return VcsPushLink()
    }
}
