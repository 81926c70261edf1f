/*
 * Callback that resumes a suspended caller with true when it is invoked.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class NotJoinedTutorialCallback(
    val continuation: CancellableContinuation<Boolean>,
    val fragment: IntroSplashV2Fragment,
) : Function0<Unit> {
    override fun invoke() {
        // Skips a continuation that is already cancelled or resumed.
        if (continuation.isActive) {
            continuation.resume(true)
        }
    }
}
