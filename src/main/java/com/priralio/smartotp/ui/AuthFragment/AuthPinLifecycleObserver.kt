/*
 * Cleans up around the PIN fragment's lifecycle: on stop it cancels authentication unless a reset
 * is under way, and on destroy it blanks the PIN, clears any created keypad helper and unregisters
 * itself.
 */
package com.priralio.smartotp.ui.AuthFragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AuthPinLifecycleObserver(private val fragment: AuthPinFragment) : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        if (!fragment.viewModel.isResetProcess) {
            // The cancel is posted to the view and is skipped when there is no view.
            fragment.view?.post {
                fragment.callback?.cancelAuthenticate()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        fragment.inputPinCode = ""
        // transKeyCtrlUiHelper is lateinit; it is only cleared once it has been created
        val transKeyCtrlUiHelper = try {
            fragment.transKeyCtrlUiHelper
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        transKeyCtrlUiHelper?.ClearAllData(0)
        owner.lifecycle.removeObserver(this)
    }
}
