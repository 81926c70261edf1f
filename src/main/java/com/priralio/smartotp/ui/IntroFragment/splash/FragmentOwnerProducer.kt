package com.priralio.smartotp.ui.IntroFragment.splash

import androidx.fragment.app.Fragment

// 프래그먼트 자신을 ViewModel의 owner로 제공
class FragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    /**
     * Returns the same fragment on every call, so ViewModels are scoped to it.
     */
    override fun invoke(): Fragment = fragment
}
