/*
 * Stores the event sequence on the bridge's fragment, then always shows a move confirmation dialog
 * titled with the fragment's vasInfo.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment

internal class MoveExternalSvcEventDetailAction(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge,
    private val eventSeq: String
) : () -> Unit {
    override fun invoke() {
        bridge.fragment.apply {
            // The qualified this picks the constructor property, because an unqualified eventSeq
            // inside apply resolves to the fragment's field.
            this.eventSeq = this@MoveExternalSvcEventDetailAction.eventSeq
            val dialog = PassAlertDialogFragment.buildDialog(
                false,
                String.format(getString(R.string.dialog_move_vas_confirm), vasInfo.title)
            )
            // Unlike MoveExternalSvcAction1, no service-info check is made first, and the
            // dialog_vas_event_move id tells the two results apart.
            showDialogFragment(dialog, "", R.id.dialog_vas_event_move)
        }
    }
}
