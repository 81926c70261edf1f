/*
 * Callback with no arguments that, when invoked, calls onBackPressed on the bridge's fragment.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal class ExternalSvcBackPressedAction1(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.onBackPressed()
    }
}
