/*
 * Wraps the fragment's deferredTsmCheck in a bound, mutable property reference whose get and set
 * read and replace that field.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.MutablePropertyReference0Impl

 // deferredTsmCheck 프로퍼티 참조
internal class DeferredTsmCheckProperty(fragment: IntroSplashV2Fragment) :
    MutablePropertyReference0Impl(
        fragment,
        IntroSplashV2Fragment::class.java,
        "deferredTsmCheck",
        "getDeferredTsmCheck()Lkotlinx/coroutines/CompletableDeferred;",
        0
    ) {
    override fun get(): Any? = (receiver as IntroSplashV2Fragment).deferredTsmCheck
    
    /**
     * The runtime cast checks only for CompletableDeferred: null is accepted, and any other type
     * throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as IntroSplashV2Fragment).deferredTsmCheck = value as CompletableDeferred<Boolean?>?
    }
}
