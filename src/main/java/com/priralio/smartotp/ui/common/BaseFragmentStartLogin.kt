/*
 * Launches the login activity only after a non-blocking take of a permit from the shared
 * authSemaphore, so a start that finds no free permit is dropped, not queued. The permit is handed
 * back only if the fragment detaches or the launch throws.
 */
package com.priralio.smartotp.ui.common

import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseFragment.runStartLogin(isOnStopRetry: Boolean) {
    if (context == null) return

    // A failure inside tryAcquire counts as no permit.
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
                // REQ_LOGIN's ordinal is the request code the result will carry.
                startActivityForResult(
                    Provisioning.Login.getIntent(it, isOnStopRetry),
                    PassUIRequestCode.REQ_LOGIN.ordinal
                )
            }.onFailure { AuthenticatorHelper.authSemaphore.release() }
        }
    }
}
