/*
 * Same flow as startAuthenticateCoroutine, but opens the change-main-authenticator screen for the
 * given authenticator type under the REQ_CHANGE_MAIN code. It never waits: if no permit is free,
 * the call just returns and nothing is shown. The held permit is later returned by
 * releaseAuthSemaphoreAfterResult.
 */
package com.priralio.smartotp.ui.common

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * startChangeMainAuthenticator called
 */
internal suspend fun BaseFragment.startChangeMainAuthenticatorCoroutine(
    authenticatorType: AuthenticatorType, isOnStopRetry: Boolean
) {
    if (context == null)
        return

    val isAcquire = try {
        AuthenticatorHelper.authSemaphore.tryAcquire()
    } catch (e: Exception) {
        false
    }

    if (!isAcquire) {
        return
    }

    withContext(Dispatchers.Main) {
        if (context == null) {
            runCatching {
                AuthenticatorHelper.authSemaphore.release()
            }
            return@withContext
        }

        setDim(true)

        context?.run {
            runCatching {
                startActivityForResult(
                    Provisioning.ChangeMainAuthenticator.getIntent(
                        this,
                        authenticatorType,
                        isOnStopRetry
                    ), PassUIRequestCode.REQ_CHANGE_MAIN.ordinal
                )
            }.onFailure {
                // Undo the dim and return the permit, since no result will come back to release
                // it.
                setDim(false)
                AuthenticatorHelper.authSemaphore.release()
            }
        }
    }
}
