/*
 * Supplies the hosting activity's ViewModelStore, read again on each call.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// 프래그먼트가 붙어 있는 액티비티의 ViewModelStore를 제공
class ActivityViewModelStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException if called while the fragment has no activity.
        return fragment.requireActivity().viewModelStore
    }
}
