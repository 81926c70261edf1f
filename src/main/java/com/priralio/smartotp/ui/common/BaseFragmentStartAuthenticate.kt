/*
 * Takes a permit from the shared auth semaphore, then opens the authentication screen for a result
 * on the main thread. Without request info it only takes a free permit and gives up if none is
 * free; with request info it waits for one. The permit stays held for
 * releaseAuthSemaphoreAfterResult to return, and is given back here only on detach or a failed
 * launch.
 */
package com.priralio.smartotp.ui.common

import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * startAuthenticate called: acquires the auth semaphore and starts the authentication screen
 */
internal suspend fun BaseFragment.startAuthenticateCoroutine(
    authRequestInfo: AuthRequestInfo?,
    isOnStopRetry: Boolean
) {
    if (context == null)
        return

    // without request info only a free slot is taken, otherwise wait for it
    val isAcquire = try {
        if (authRequestInfo == null)
            AuthenticatorHelper.authSemaphore.tryAcquire()
        else
            AuthenticatorHelper.authSemaphore.acquire().let { true }
    } catch (e: Exception) {
        false
    }

    if (!isAcquire) {
        return
    }

    withContext(Dispatchers.Main) {
        // The fragment may have detached while waiting for the permit; giving it back here keeps
        // later flows from being locked out.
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
                    Provisioning.Authenticate.getIntent(
                        this,
                        authRequestInfo,
                        isOnStopRetry
                    ), PassUIRequestCode.REQ_AUTH.ordinal
                )
            }.onFailure {
                setDim(false)
                AuthenticatorHelper.authSemaphore.release()
            }
        }
    }
}
