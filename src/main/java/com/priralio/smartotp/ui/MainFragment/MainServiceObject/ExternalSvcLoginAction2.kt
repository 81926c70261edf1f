/*
 * Callback with no arguments that calls setCookieData on the bridge's fragment when invoked.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal class ExternalSvcLoginAction2(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.setCookieData()
    }
}
