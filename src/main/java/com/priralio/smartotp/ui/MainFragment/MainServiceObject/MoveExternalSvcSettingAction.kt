/*
 * Passes the given service code to the fragment's move2VasSetting.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal class MoveExternalSvcSettingAction(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge,
    private val vasCd: String?
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.apply {
            // A null code is passed on as an empty string.
            val targetVasCd: String = this@MoveExternalSvcSettingAction.vasCd ?: ""
            move2VasSetting(targetVasCd)
        }
    }
}
