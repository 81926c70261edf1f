/*
 * Starts the deregistration screen for a result under the REQ_DEREG code in two steps.
 * runStartDeregistration takes a free permit from the shared auth semaphore without waiting, then
 * switches to the main thread and calls startDeregistrationMain, which expects that permit to be
 * held already. startDeregistrationMain returns the permit on detach or a failed launch; otherwise
 * releaseAuthSemaphoreAfterResult does.
 */
package com.priralio.smartotp.ui.common

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * startDeregistration called: starts the deregistration screen, or releases the auth semaphore when detached
 */
internal suspend fun BaseFragment.startDeregistrationMain(
    authenticatorType: AuthenticatorType,
    isOnStopRetry: Boolean
) {
    // Checked again here since the fragment can detach between the permit being taken and this
    // call on the main thread.
    if (context == null) {
        runCatching {
            AuthenticatorHelper.authSemaphore.release()
        }
        return
    }

    setDim(true)

    context?.run {
        runCatching {
            startActivityForResult(
                Provisioning.Deregistration.getIntent(
                    this,
                    authenticatorType,
                    isOnStopRetry
                ), PassUIRequestCode.REQ_DEREG.ordinal
            )
        }.onFailure {
            setDim(false)
            AuthenticatorHelper.authSemaphore.release()
        }
    }
}

internal suspend fun BaseFragment.runStartDeregistration(
    authenticatorType: AuthenticatorType,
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
        startDeregistrationMain(authenticatorType, isOnStopRetry)
    }
}
