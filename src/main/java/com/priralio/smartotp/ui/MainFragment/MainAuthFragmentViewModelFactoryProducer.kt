/*
 * Supplies the host activity's default ViewModel factory, pairing with the activity's store for
 * activity-scoped ViewModels.
 */
package com.priralio.smartotp.ui.MainFragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class MainAuthFragmentViewModelFactoryProducer(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException if the fragment is not attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
