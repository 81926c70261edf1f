/*
 * Turns the results of a deregistration run into alert dialogs and routes the taps on those
 * dialogs. onError first passes the result to checkAuthenticatorErrorCode. Only codes that method
 * does not claim go on to the cancel and failure handling. checkAuthenticatorErrorCode may store
 * invalidatedAuthenticatorType, and onClickDialogPositive reads it later when the user confirms
 * the invalidated-biometric dialog. Each dialog carries a request id, and the click handlers use
 * that id to pick an action or defer to the base class.
 */
package com.priralio.smartotp.provisioning.auth

import com.priralio.smartotp.util.logd
import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.helper.ActionType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DeregistrationDelegate(activity: ProvisioningActivity) : BaseAuthDelegate(activity) {
    companion object {
        val TAG = DeregistrationDelegate::class.java.simpleName
    }

    override suspend fun checkAuthenticatorErrorCode(
        authenticatorResult: AuthenticatorResult,
        authenticatorType: AuthenticatorType?,
    ): Boolean {
        logd(TAG, "checkAuthenticatorErrorCode [${authenticatorResult}, ${authenticatorType}]")

        when (authenticatorResult.fidoResultCode) {
            // These codes show the invalidated-biometric dialog only when the last action was
            // AUTHENTICATE with a fingerprint or biometric authenticator. Any other case drops out
            // of the when and gets the generic failure dialog below.
            ResultCode.AUTHENTICATOR_VERSION_UPDATE_RE_REGISTRATION, ResultCode.AUTHENTICATOR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT -> {
                if (ActionType.AUTHENTICATE == authenticatorResult.lastActionType) {
                    when (authenticatorResult.authAuthenticatorType) {
                        AuthenticatorType.FINGERPRINT,
                        AuthenticatorType.BIOMETRIC,
                        -> {
                            // Stored so that the positive click on this dialog can deregister this
                            // exact authenticator type without authentication.
                            invalidatedAuthenticatorType = authenticatorResult.authAuthenticatorType
                            // runCatching is inline, so the return inside it leaves
                            // checkAuthenticatorErrorCode directly. If activity is null or
                            // building the dialog throws, control falls through to the generic
                            // failure dialog instead.
                            activity?.runCatching {
                                val displayMessage =
                                    activity!!.getString(R.string.dialog_invalidated_fingerprint_dereg)
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        true,
                                        displayMessage,
                                    ),
                                    "",
                                    R.id.dialog_provisioning_dereg_invalidated_biometric_enrollment,
                                )

                                return true
                            }
                        }

                        else -> {}
                    }
                }
            }

            // These known authenticator failures are claimed here and end in the generic failure
            // dialog. Any unlisted code returns false, so onError handles it.
            ResultCode.AUTHENTICATOR_NOT_ENROLLED, ResultCode.AUTHENTICATOR_HW_UNAVAILABLE, ResultCode.AUTHENTICATOR_UNABLE_TO_PROCESS, ResultCode.AUTHENTICATOR_TIMEOUT, ResultCode.AUTHENTICATOR_NO_SPACE, ResultCode.AUTHENTICATOR_ERROR_VENDOR, ResultCode.AUTHENTICATOR_HW_NOT_PRESENT, ResultCode.AUTHENTICATOR_NO_DEVICE_CREDENTIAL, ResultCode.AUTHENTICATOR_NO_DETECTED_BIOMETRICS, ResultCode.AUTHENTICATOR_ERROR_SENSOR, ResultCode.AUTHENTICATOR_VIEW_SETTING, ResultCode.AUTHENTICATOR_UNDEFINED, ResultCode.AUTHENTICATOR_LOCKOUT, ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT -> {}

            else -> return false
        }

        // Any handled authenticator error not resolved above ends in a generic deregistration failure
        activity?.runCatching {
            val displayMessage = activity!!.getString(R.string.dialog_dereg_failed)
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(
                    true,
                    displayMessage,
                ),
                "",
                R.id.dialog_provisioning_process_fail,
            )
        }

        // Returns true even when no dialog could be shown, so onError stops either way.
        return true
    }

    /**
     * Dismissing the invalidated-biometric dialog ends the flow with a false result. All other
     * dialog ids use the base class behaviour.
     */
    override fun onClickDialogNegative(requestCode: Int): Boolean {
        when (requestCode) {
            R.id.dialog_provisioning_dereg_invalidated_biometric_enrollment -> {
                returnActivity(false)
            }

            else -> {
                return super.onClickDialogNegative(requestCode)
            }
        }

        return true
    }

    override fun onClickDialogPositive(requestCode: Int): Boolean {
        when (requestCode) {
            R.id.dialog_provisioning_dereg_invalidated_biometric_enrollment -> {
                // With no stored type, nothing is deregistered and the flow goes straight to
                // changeMainAuthenticatorPINnRetry.
                if (invalidatedAuthenticatorType == null) {
                    MainScope().launch {
                        changeMainAuthenticatorPINnRetry()
                    }
                } else {
                    // The property is copied to a local so the null check still holds inside the
                    // coroutine.
                    val activity = activity
                    if (activity != null) {
                        MainScope().launch {
                            // The result callback is ignored. changeMainAuthenticatorPINnRetry
                            // runs once this call has returned, whatever the deregistration
                            // outcome.
                            AuthenticatorHelper.deRegistrationNoAuth(
                                activity,
                                invalidatedAuthenticatorType!!,
                            ) { requestAuthenticatorType, authenticatorResult ->
                                // Nothing Job
                            }
                            changeMainAuthenticatorPINnRetry()
                        }
                    }
                }
            }

            else -> {
                return super.onClickDialogPositive(requestCode)
            }
        }

        return true
    }

    override suspend fun onError(authenticatorResult: AuthenticatorResult) {
        logd(TAG, "onError [${authenticatorResult}]")

        // If checkAuthenticatorErrorCode returns true it has already handled the error, so nothing
        // else runs here.
        if (checkAuthenticatorErrorCode(
                authenticatorResult,
                authenticatorResult.requestAuthenticatorType,
            )
        ) {
            return
        }

        when (authenticatorResult.fidoResultCode) {
            ResultCode.CANCELED, ResultCode.USER_CANCELED -> {
                // A PIN cancel during a reset only calls resetInfo, with no dialog and no return
                // to the activity.
                if (AuthenticatorType.PIN == authenticatorResult.requestAuthenticatorType && isResetProcess) {
                    resetInfo()
                    return
                }

                activity?.runCatching {
                    // The wording depends on the result. For example, CANCELED with result CANCEL
                    // shows the cancel text, while the same code with any other result shows the
                    // failure text.
                    val displayMessage = if (AuthenticatorResultCode.CANCEL == authenticatorResult.result) {
                        activity!!.getString(R.string.dialog_dereg_cancel)
                    } else {
                        activity!!.getString(R.string.dialog_dereg_failed)
                    }

                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            displayMessage,
                        ),
                        "",
                        R.id.dialog_provisioning_process_fail,
                    )

                    // This leaves onError from inside runCatching. The returnActivity call below
                    // runs only when activity is null or showing the dialog threw.
                    return
                }
                returnActivity(false)
            }

            else -> {
                // Every other result code shows the generic failure dialog.
                activity?.runCatching {
                    val displayMessage = activity!!.getString(R.string.dialog_dereg_failed)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            displayMessage,
                        ),
                        "",
                        R.id.dialog_provisioning_process_fail,
                    )

                    return
                }
                // This runs only when the dialog could not be shown, so the activity still
                // receives a false result.
                returnActivity(false)
            }
        }
    }

    /**
     * On success only the done dialog is shown. If activity is null or the dialog step throws,
     * nothing further happens here.
     */
    override suspend fun onSuccess(authenticatorResult: AuthenticatorResult) {
        activity?.runCatching {
            val displayMessage = activity!!.getString(R.string.dialog_dereg_success)
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(
                    true,
                    displayMessage,
                ),
                "",
                R.id.dialog_provisioning_process_done,
            )
        }
    }
}
