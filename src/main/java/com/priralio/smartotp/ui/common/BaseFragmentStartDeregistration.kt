package com.priralio.smartotp.ui.common

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.Provisioning

/**
 * startDeregistration called: starts the deregistration screen, or releases the auth semaphore when detached
 */
internal suspend fun BaseFragment.startDeregistrationMain(
    authenticatorType: AuthenticatorType,
    isOnStopRetry: Boolean
) {
    // Nothing is acquired here, so the caller is expected to hold a permit. It is returned when
    // detached.
    if (context == null) {
        runCatching {
            AuthenticatorHelper.authSemaphore.release()
        }
        return
    }

    setDim(true)

    context?.run {
        runCatching {
            // Uses the REQ_DEREG ordinal as the request code.
            startActivityForResult(
                Provisioning.Deregistration.getIntent(
                    this,
                    authenticatorType,
                    isOnStopRetry
                ), PassUIRequestCode.REQ_DEREG.ordinal
            )
        }
    }
}
