/*
 * LoginDelegate turns the results of a login authentication during provisioning into screen
 * actions. On success it returns to the calling activity with true. On error,
 * checkAuthenticatorErrorCode runs first and handles fingerprint and biometric failures: it shows
 * a lockout or re-enrollment dialog, or shows a toast and switches to a PIN retry. onError's own
 * branches for cancellation and the generic error dialog run only when that check returns false.
 * Every dialog goes through a nullable activity inside runCatching, so a missing activity or a
 * failed dialog never throws out of these callbacks.
 */
package com.priralio.smartotp.provisioning.auth

import android.os.Build
import android.util.Log
import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment

/**
 * BaseAuthDelegate 의 callback 에 따른 최종 결과 Delegator.
 * */
class LoginDelegate(activity: ProvisioningActivity) : BaseAuthDelegate(activity) {
    companion object {
        /**
         * Log tag used by every Log.d call in this delegate.
         */
        val TAG = LoginDelegate::class.java.simpleName
    }

    // Biometric
    /**
     * 생체 정보 등록 에러
     */
    private fun showInvalidatedBiometricEnrollmentDialog(type: AuthenticatorType?): Boolean {
        with(type) {
            // Only FINGERPRINT and BIOMETRIC show the dialog and return true; any other type,
            // including null, returns false so the caller can continue.
            when (type) {
                AuthenticatorType.FINGERPRINT,
                AuthenticatorType.BIOMETRIC -> {
                    // The type is stored in the inherited invalidatedAuthenticatorType before the
                    // dialog is shown, so it is set even if showing the dialog fails.
                    invalidatedAuthenticatorType = type
                    activity?.run {
                        // runCatching swallows any exception from showing the dialog, and true is
                        // still returned when the activity is null or the dialog fails.
                        runCatching {
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(
                                    true,
                                    getString(R.string.dialog_invalidated_biometric_enrollment)
                                ),
                                "",
                                R.id.dialog_provisioning_auth_invalidated_biometric_enrollment_change_pin
                            )
                        }
                    }
                    return true
                }
                else -> {}
            }
            return false
        }
    }

    /**
     * 버전 업데이트로 인한 인증수단 재등록
     */
    private fun showAuthenticatorReRegistrationDialog(type: AuthenticatorType?): Boolean {
        with(type) {
            // Same selection as showInvalidatedBiometricEnrollmentDialog, but with the
            // re-registration message; it reuses the same change-PIN dialog id.
            when (type) {
                AuthenticatorType.FINGERPRINT,
                AuthenticatorType.BIOMETRIC -> {
                    invalidatedAuthenticatorType = type
                    activity?.run {
                        runCatching {
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(
                                    true,
                                    getString(R.string.dialog_authenticator_re_registration)
                                ),
                                "",
                                R.id.dialog_provisioning_auth_invalidated_biometric_enrollment_change_pin
                            )
                        }
                    }
                    return true
                }
                else -> {}
            }
            return false
        }
    }

    /**
     * Returns true when the error is fully handled here, and false to let onError apply its cancel
     * and generic-error handling.
     */
    override suspend fun checkAuthenticatorErrorCode(
        authenticatorResult: AuthenticatorResult,
        authenticatorType: AuthenticatorType?
    ): Boolean {
        Log.d(TAG, "checkAuthenticatorErrorCode [$authenticatorResult. $authenticatorType]")

        // A null fidoResultCode counts as unhandled, so it returns false at once.
        when (authenticatorResult.fidoResultCode ?: return false) {
            ResultCode.AUTHENTICATOR_NOT_ENROLLED,
            ResultCode.AUTHENTICATOR_HW_UNAVAILABLE,
            ResultCode.AUTHENTICATOR_UNABLE_TO_PROCESS,
            ResultCode.AUTHENTICATOR_TIMEOUT,
            ResultCode.AUTHENTICATOR_NO_SPACE,
            ResultCode.AUTHENTICATOR_ERROR_VENDOR,
            ResultCode.AUTHENTICATOR_HW_NOT_PRESENT,
            ResultCode.AUTHENTICATOR_NO_DEVICE_CREDENTIAL,
            ResultCode.AUTHENTICATOR_NO_DETECTED_BIOMETRICS,
            ResultCode.AUTHENTICATOR_ERROR_SENSOR,
            ResultCode.AUTHENTICATOR_VIEW_SETTING,
            ResultCode.AUTHENTICATOR_UNDEFINED,
            ResultCode.AUTHENTICATOR_LOCKOUT,
            ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT -> {
                // With no authenticator type, these codes are treated as handled and no UI is
                // shown.
                if (authenticatorType == null) {
                    return true
                }

                with(authenticatorType) {
                    when (this) {
                        AuthenticatorType.FINGERPRINT -> {
                            // Fingerprint: the stored failure count decides first. For example, a
                            // count of 5 gives the toast and a PIN retry whatever the code; a
                            // count of 2 with LOCKOUT gives the lockout dialog; a count of 2 with
                            // TIMEOUT gives the toast and a PIN retry.
                            val failedCnt =
                                DataManager.getInstance().getAuthFailedCount(this)
                            Log.d(TAG, "failedCnt : $failedCnt")
                            // 실패 5회 이상이면 PIN 인증으로 전환
                            if (failedCnt >= 5) {
                                activity?.getString(R.string.toast_auth_failed_change_pin)
                                    ?.run { showToast(this) }

                                changeMainAuthenticatorPINnRetry()
                            } else {
                                with(authenticatorResult.fidoResultCode) {
                                    // LOCKOUT and LOCKOUT_PERMANENT only show a dialog here and do
                                    // not call changeMainAuthenticatorPINnRetry directly.
                                    if (ResultCode.AUTHENTICATOR_LOCKOUT == this ||
                                        ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT == this
                                    ) {
                                        activity?.run {
                                            runCatching {
                                                showDialogFragment(
                                                    PassAlertDialogFragment.buildDialog(
                                                        true,
                                                        getString(R.string.dialog_finger_lock_out)
                                                    ),
                                                    "",
                                                    R.id.dialog_provisioning_auth_finger_lockout
                                                )
                                            }
                                        }
                                    } else {
                                        activity?.getString(R.string.toast_auth_failed_change_pin)
                                            ?.run { showToast(this) }

                                        changeMainAuthenticatorPINnRetry()
                                    }
                                }
                            }

                            return true
                        }
                        // Biometric differs from fingerprint: a count of 5 or more and a lockout
                        // code both lead to the same biometric lockout dialog, and only the
                        // remaining codes toast and retry with PIN. The dialog and the toast use
                        // the same string resource.
                        AuthenticatorType.BIOMETRIC -> {
                            val failedCnt =
                                DataManager.getInstance().getAuthFailedCount(this)
                            Log.d(TAG, "failedCnt : $failedCnt")
                            with(authenticatorResult.fidoResultCode) {
                                if (failedCnt >= 5 ||
                                    ResultCode.AUTHENTICATOR_LOCKOUT == this ||
                                    ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT == this
                                ) {
                                    activity?.run {
                                        runCatching {
                                            showDialogFragment(
                                                PassAlertDialogFragment.buildDialog(
                                                    true,
                                                    getString(R.string.toast_biometric_auth_failed_change_pin)
                                                ),
                                                "",
                                                R.id.dialog_provisioning_auth_biometric_lockout
                                            )
                                        }
                                    }
                                } else {
                                    activity?.getString(R.string.toast_biometric_auth_failed_change_pin)
                                        ?.run { showToast(this) }

                                    changeMainAuthenticatorPINnRetry()
                                }
                            }
                            return true
                        }
                        else -> {
                            //Do nothing.
                        }
                    }
                }
                // Other authenticator types, such as PIN, get no UI for these codes but are still
                // reported as handled.
                return true
            }
            // If the type is not fingerprint or biometric, no dialog appears, but control falls
            // out of the when and still reaches the final return true.
            ResultCode.AUTHENTICATOR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT -> {
                if (showInvalidatedBiometricEnrollmentDialog(authenticatorType)) {
                    return true
                }
            }
            ResultCode.AUTHENTICATOR_VERSION_UPDATE_RE_REGISTRATION -> {
                if (showAuthenticatorReRegistrationDialog(authenticatorType)) {
                    return true
                }
            }
            else -> {
                // Any code not listed above is left to onError.
                return false
            }
        }
        return true
    }

    /**
     * Error entry point: the specific authenticator handling has priority, and the fallbacks below
     * run only when it declines.
     */
    override suspend fun onError(authenticatorResult: AuthenticatorResult) {
        Log.d(TAG, "onError [$authenticatorResult]")
        val authenticatorType = authenticatorResult.authAuthenticatorType

        // A true result means a dialog, toast or PIN retry has already been triggered, so nothing
        // more is done.
        if (checkAuthenticatorErrorCode(authenticatorResult, authenticatorType)) {
            //Do nothing.
        } else {
            with(authenticatorResult.fidoResultCode) {
                when (this) {
                    // A cancellation never reaches the common error dialog; each of its branches
                    // ends by returning.
                    ResultCode.CANCELED,
                    ResultCode.USER_CANCELED -> {
                        // A failed PIN while isResetProcess is set clears the reset state through
                        // resetInfo instead of leaving the screen.
                        if (AuthenticatorType.PIN == authenticatorResult.authAuthenticatorType &&
                            AuthenticatorResultCode.FAILED == authenticatorResult.result &&
                            isResetProcess
                        ) {
                            resetInfo()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            (AuthenticatorType.FINGERPRINT == authenticatorResult.authAuthenticatorType ||
                                AuthenticatorType.BIOMETRIC == authenticatorResult.authAuthenticatorType)
                        ) {
                            // On Android 10 (API 29) or later with fingerprint or biometric, a
                            // cancel-notice dialog is shown. The return inside runCatching leaves
                            // onError only when the dialog call succeeds.
                            activity?.run {
                                runCatching {
                                    showDialogFragment(
                                        PassAlertDialogFragment.buildDialog(
                                            true,
                                            getString(R.string.dialog_login_canceled)
                                        ),
                                        "",
                                        R.id.dialog_provisioning_process_fail
                                    )
                                    return
                                }
                            }
                            // Reached when the activity is null or showing the dialog threw, so
                            // the screen still closes with a failure result.
                            returnActivity(false)
                        } else {
                            // Any other cancellation closes the screen with a failure result and
                            // shows no dialog.
                            returnActivity(false)
                        }
                        return
                    }
                    else -> {
                        //Do nothing.
                    }
                }
            }

            // Every other unhandled code shows the common error dialog; as above, a successful
            // show returns early.
            activity?.run {
                runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.dialog_common_error)
                        ),
                        "",
                        R.id.dialog_base_app_terminated
                    )
                    return
                }
            }
            // Fallback when the activity is null or the dialog could not be shown.
            returnActivity(false)
        }
    }

    override suspend fun onSuccess(authenticatorResult: AuthenticatorResult) {
        // Success needs no further checks and returns to the caller with true.
        this.returnActivity(true)
    }
}
