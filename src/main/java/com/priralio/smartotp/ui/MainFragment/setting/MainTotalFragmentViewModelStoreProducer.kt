/*
 * Supplies the host activity's ViewModelStore, so ViewModels kept there are shared with that
 * activity. Call it only while the fragment is attached, or requireActivity throws.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class MainTotalFragmentViewModelStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
