/*
 * Runs the pass-join registration body on the main thread, but only when a permit of the shared
 * authenticator semaphore is free at the moment of the call.
 */
package com.priralio.smartotp.ui.common

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseFragment.startRegistrationPassJoinSuspend(authenticatorType: AuthenticatorType?) {
	if(context == null) { return }

	var isAcquire = false
	try {
		// If no permit is free, or the attempt throws, registration is skipped without notice.
		isAcquire = AuthenticatorHelper.authSemaphore.tryAcquire()
	} catch (e: Exception) {
		isAcquire = false
	}

	if (isAcquire) {
		withContext(Dispatchers.Main) {
			startRegistrationPassJoinBody(authenticatorType)
		}
	}
}
