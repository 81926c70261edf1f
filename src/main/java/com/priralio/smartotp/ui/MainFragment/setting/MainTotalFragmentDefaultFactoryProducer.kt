/*
 * Supplies the host activity's default ViewModel factory, so ViewModels are created in activity
 * scope. Call it only while the fragment is attached, or requireActivity throws.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class MainTotalFragmentDefaultFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
