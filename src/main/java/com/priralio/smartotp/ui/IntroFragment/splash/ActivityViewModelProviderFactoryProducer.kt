/*
 * Supplies the hosting activity's default ViewModelProvider.Factory, looked up again on each call.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

// 프래그먼트가 붙어 있는 액티비티의 기본 ViewModelProvider.Factory를 제공
class ActivityViewModelProviderFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
