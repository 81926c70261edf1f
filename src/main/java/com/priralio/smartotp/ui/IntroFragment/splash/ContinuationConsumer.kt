/*
 * Lets a Consumer callback resume a suspended coroutine.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ContinuationConsumer(private val continuation: Continuation<Any?>) : Consumer<Any> {
    override fun accept(t: Any) {
        // Ignores t and resumes with EmptyUnitLambda as the result.
        continuation.resume(EmptyUnitLambda)
    }
}
