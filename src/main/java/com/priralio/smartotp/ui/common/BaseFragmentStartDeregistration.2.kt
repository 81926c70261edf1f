package com.priralio.smartotp.ui.common

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseFragment.runStartDeregistration(
    authenticatorType: AuthenticatorType?,
    isOnStopRetry: Boolean,
) {
    if (context == null) return

    // Only one authentication flow may run at once; a busy semaphore or a failing tryAcquire drops
    // the request without waiting.
    val isAcquire = try {
        AuthenticatorHelper.authSemaphore.tryAcquire()
    } catch (e: Exception) {
        false
    }

    if (isAcquire.not()) return

    withContext(Dispatchers.Main) {
        runDeregistrationBody(authenticatorType, isOnStopRetry)
    }
}
