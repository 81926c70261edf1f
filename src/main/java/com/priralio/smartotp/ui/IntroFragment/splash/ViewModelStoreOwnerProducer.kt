package com.priralio.smartotp.ui.IntroFragment.splash

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// ownerProducer가 돌려준 owner의 ViewModelStore를 제공
class ViewModelStoreOwnerProducer(
    // owner를 만들어 주는 함수
    private val ownerProducer: kotlin.Function0<*>
) : Function0<ViewModelStore> {
    /**
     * Throws ClassCastException if ownerProducer returns something that is not a
     * ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStore {
        // ownerProducer의 결과를 ViewModelStoreOwner로 보고 viewModelStore를 꺼냄
        return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
    }
}
