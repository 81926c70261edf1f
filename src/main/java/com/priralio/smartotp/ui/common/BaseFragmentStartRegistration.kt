/*
 * Starts the registration activity with the same permit handshake as login: a non-blocking take of
 * an authSemaphore permit off the main thread, then a launch on the main thread. The permit is
 * released here only on detach or launch failure, so while the activity runs, a further start that
 * finds no free permit returns without effect.
 */
package com.priralio.smartotp.ui.common

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseFragment.runStartRegistration(
    authenticatorType: AuthenticatorType,
    isMainAuth: Boolean,
    isOnStopRetry: Boolean,
) {
    if (context == null) return

    val isAcquire = try {
        AuthenticatorHelper.authSemaphore.tryAcquire()
    } catch (e: Exception) {
        false
    }

    if (isAcquire.not()) return

    withContext(Dispatchers.Main) {
        // Detached before reaching the main thread: hand the permit back.
        if (context == null) {
            runCatching { AuthenticatorHelper.authSemaphore.release() }
            return@withContext
        }

        dim = true

        context?.let {
            runCatching {
                // The type, main-auth flag and retry flag all travel in the intent, and REQ_REG's
                // ordinal is the request code.
                startActivityForResult(
                    Provisioning.Registration.getIntent(it, authenticatorType, isMainAuth, isOnStopRetry),
                    PassUIRequestCode.REQ_REG.ordinal
                )
            }.onFailure { AuthenticatorHelper.authSemaphore.release() }
        }
    }
}
