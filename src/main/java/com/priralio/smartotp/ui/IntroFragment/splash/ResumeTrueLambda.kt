package com.priralio.smartotp.ui.IntroFragment.splash

import kotlin.coroutines.resume

/**
 * Callback that resumes the stored Boolean continuation with true when invoked.
 */
internal class ResumeTrueLambda(
    private val continuation: kotlin.coroutines.Continuation<Boolean>,
    private val fragment: IntroSplashV2Fragment
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // No path here ever resumes with false.
        continuation.resume(true)
    }
}
