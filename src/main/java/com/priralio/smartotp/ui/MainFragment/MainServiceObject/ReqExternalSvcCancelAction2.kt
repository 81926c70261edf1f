/*
 * Callback with no arguments that calls processVasRetract on the bridge's fragment when invoked.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal class ReqExternalSvcCancelAction2(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.processVasRetract()
    }
}
