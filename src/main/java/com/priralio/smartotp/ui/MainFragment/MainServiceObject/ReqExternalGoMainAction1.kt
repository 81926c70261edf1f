/*
 * Callback with no arguments that calls move2MainActivity on the bridge's fragment when invoked.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal class ReqExternalGoMainAction1(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.move2MainActivity()
    }
}
