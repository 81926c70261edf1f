/*
 * Returns the fragment's current view model, read anew on each call.
 */
package com.priralio.smartotp.ui.AuthFragment

private class ConfigurationChangedViewModelRef(private val fragment: AuthPinFragment) {
    fun get(): com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel? = fragment.viewModel
}
