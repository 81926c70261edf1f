/*
 * Stores the target code and the URL on the bridge's fragment. If the data manager has info for
 * that code, it also shows a move confirmation dialog.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment

internal class MoveExternalSvcAction1(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge,
    private val moveVasCd: String?,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.apply {
            // A null code is stored as an empty string.
            loadedUrl = moveVasCd ?: ""
            externalSvcName = url
            // If there is no service info for the code, no dialog is shown, but both fields
            // assigned above stay set.
            if (dataManager.getExternalSvcInfo(moveVasCd) != null) {
                val dialog = PassAlertDialogFragment.buildDialog(
                    false,
                    String.format(getString(R.string.dialog_move_vas_confirm), vasInfo.title)
                )
                // The dialog_vas_move id tells this confirmation apart from the event-detail one.
                showDialogFragment(dialog, "", R.id.dialog_vas_move)
            }
        }
    }
}
