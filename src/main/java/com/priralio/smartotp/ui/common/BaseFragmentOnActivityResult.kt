package com.priralio.smartotp.ui.common

import com.priralio.smartotp.helper.AuthenticatorHelper

/*
* Releases the auth semaphore once an activity result has come back
 */
suspend fun BaseFragment.releaseAuthSemaphoreAfterResult() {
    // An exception from release is dropped, so result handling continues regardless.
    try {
        AuthenticatorHelper.authSemaphore.release()
    } catch (e: Exception) {
        // failure to release is ignored
    }
}
