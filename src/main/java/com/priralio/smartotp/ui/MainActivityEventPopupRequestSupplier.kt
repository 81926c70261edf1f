/*
 * Creates a new NewDispEventPopup protocol on each get() call. Its response type is the one
 * MainActivityEventPopupApiListener consumes.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.vas.NewDispEventPopup
import java.util.function.Supplier

object MainActivityEventPopupRequestSupplier : Supplier<BaseProtocol<NewDispEventPopup.ReqNewDisplayEventPopup, NewDispEventPopup.ResNewDisplayEventPopup>> {
    override fun get(): BaseProtocol<NewDispEventPopup.ReqNewDisplayEventPopup, NewDispEventPopup.ResNewDisplayEventPopup> {
        return NewDispEventPopup()
    }
}
