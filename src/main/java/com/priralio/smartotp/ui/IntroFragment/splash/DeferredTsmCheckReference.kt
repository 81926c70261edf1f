/*
 * A bound, mutable property reference over the given fragment's deferredTsmCheck: get returns the
 * current field and set replaces it.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DeferredTsmCheckReference(fragment: IntroSplashV2Fragment) :
    MutablePropertyReference0Impl(
        fragment,
        IntroSplashV2Fragment::class.java,
        "deferredTsmCheck",
        "getDeferredTsmCheck()Lkotlinx/coroutines/CompletableDeferred;",
        0
    ) {
    override fun get(): Any? = (receiver as IntroSplashV2Fragment).deferredTsmCheck
    /**
     * A null value clears the field, and a value that is not a CompletableDeferred throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as IntroSplashV2Fragment).deferredTsmCheck = value as CompletableDeferred<Boolean?>?
    }
}
