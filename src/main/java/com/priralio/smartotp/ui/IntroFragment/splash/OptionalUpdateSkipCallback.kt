/*
 * Handles skipping the optional update: it resumes the continuation with true, without logging
 * analytics or finishing the activity.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import kotlin.coroutines.Continuation

class OptionalUpdateSkipCallback(
    private val continuation: Continuation<Boolean>,
    private val splashFragment: IntroSplashV2Fragment
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(true))
    }
}
