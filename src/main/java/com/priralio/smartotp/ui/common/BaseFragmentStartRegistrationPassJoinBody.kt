package com.priralio.smartotp.ui.common

import android.content.Intent
import android.os.Bundle
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.AuthActivity

/**
 * Expects the caller to hold an authSemaphore permit already; the permit is released here when
 * the fragment has no context or the screen does not start.
 */
internal fun BaseFragment.startRegistrationPassJoinBody(authenticatorType: AuthenticatorType?) {
    // Detached before reaching the main thread: hand the permit back.
    if (context == null) {
        runCatching { AuthenticatorHelper.authSemaphore.release() }
        return
    }

    dim = true

    Intent(context, ProvisioningActivity::class.java).also {
        it.putExtra("KEY_WORK_TYPE", "REGISTRATION_PASS_JOIN")
        val bundle = Bundle().apply {
            putSerializable("key_auth_work", AuthActivity.AUTH_WORK_TYPE.REGISTRATION)
            putBoolean("is_on_stop_retry", false)
            // With no authenticator type, key_auth_type is left out rather than stored as null.
            authenticatorType?.let { t -> putString("key_auth_type", t.aaid) }
            putBoolean("is_main_auth", false)
        }
        it.putExtras(bundle)
        runCatching { startActivityForResult(it, PassUIRequestCode.REQ_REG.ordinal) }.onFailure { AuthenticatorHelper.authSemaphore.release() }
    }
}
