/*
 * Supplies the host activity's ViewModelStore, so ViewModels are shared across fragments of that
 * activity.
 */
package com.priralio.smartotp.ui.MainFragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class MainAuthFragmentViewModelStoreProducer(private val fragment: Fragment) :
    () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        // Throws IllegalStateException if the fragment is not attached.
        return fragment.requireActivity().viewModelStore
    }
}
