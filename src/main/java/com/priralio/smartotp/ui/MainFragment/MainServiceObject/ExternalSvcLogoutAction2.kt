/*
 * Callback with no arguments that calls clearCookieData on the bridge's fragment when invoked.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal class ExternalSvcLogoutAction2(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.clearCookieData()
    }
}
