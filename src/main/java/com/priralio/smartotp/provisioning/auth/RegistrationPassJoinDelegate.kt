/*
 * Turns the outcome of an authenticator registration during provisioning into either a return to
 * the calling activity or an alert dialog. Success hands true back at once. onError first lets
 * checkAuthenticatorErrorCode claim the failure. Only codes it leaves unclaimed reach the cancel
 * handling and then the generic failure dialog. Every dialog is shown through the activity inside
 * runCatching, and in onError a null activity or a throwing dialog call falls through to
 * returnActivity(false).
 */
package com.priralio.smartotp.provisioning.auth

import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment

class RegistrationPassJoinDelegate(activity: ProvisioningActivity) : BaseAuthDelegate(activity) {

    companion object {
        val TAG = RegistrationPassJoinDelegate::class.java.simpleName
    }

    // Returns true when the error has been handled here
    override suspend fun checkAuthenticatorErrorCode(authenticatorResult: AuthenticatorResult, authenticatorType: AuthenticatorType?): Boolean {
        // Only the listed codes are claimed here; any other code returns false so that onError
        // handles it instead.
        when (authenticatorResult.fidoResultCode) {
            // A null type makes NOT_ENROLLED unclaimed. With a type, the registration dialog is
            // shown and the method ends at the final return true.
            ResultCode.AUTHENTICATOR_NOT_ENROLLED -> showRegBioDialog(authenticatorType ?: return false)
            ResultCode.AUTHENTICATOR_LOCKOUT, ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT,
            ResultCode.AUTHENTICATOR_HW_UNAVAILABLE, ResultCode.AUTHENTICATOR_UNABLE_TO_PROCESS,
            ResultCode.AUTHENTICATOR_TIMEOUT, ResultCode.AUTHENTICATOR_NO_SPACE,
            ResultCode.AUTHENTICATOR_ERROR_VENDOR, ResultCode.AUTHENTICATOR_HW_NOT_PRESENT,
            ResultCode.AUTHENTICATOR_NO_DEVICE_CREDENTIAL, ResultCode.AUTHENTICATOR_NO_DETECTED_BIOMETRICS,
            ResultCode.AUTHENTICATOR_ERROR_SENSOR, ResultCode.AUTHENTICATOR_VIEW_SETTING,
            ResultCode.AUTHENTICATOR_UNDEFINED -> {

                // Fingerprint and biometric failures get type-specific messages and count as
                // handled even when the activity is null or showing the dialog throws.
                when(authenticatorType) {
                    AuthenticatorType.FINGERPRINT ->{
                        activity?.runCatching {
                            showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_join_finger_reg_failed)), "", R.id.dialog_provisioning_process_fail)
                        }
                        return true
                    }
                    AuthenticatorType.BIOMETRIC ->{
                        activity?.runCatching {
                            showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_join_biometric_reg_failed)), "", R.id.dialog_provisioning_process_fail)
                        }
                        return true
                    }
                    else ->  {
                        DataManager.getInstance().getAuthFailedCount(authenticatorType)
                        // For any other type, including null, the two lockout codes get the
                        // lockout message under their own dialog id. All remaining listed codes
                        // get the generic failure dialog.
                        if (ResultCode.AUTHENTICATOR_LOCKOUT == authenticatorResult.fidoResultCode
                            || ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT == authenticatorResult.fidoResultCode
                        ) {
                            activity?.runCatching {
                                showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_finger_lock_out)), "", R.id.dialog_provisioning_auth_finger_lockout)
                            }
                            return true
                        }
                        activity?.runCatching {
                            showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)), "", R.id.dialog_provisioning_process_fail)
                        }
                    }

                }
            }
            else ->  return false
        }

        // Reached after the not-enrolled dialog or the generic failure dialog, so both count as
        // handled.
        return true
    }

    /**
     * A successful registration always reports true to the calling activity.
     */
    override suspend fun onSuccess(authenticatorResult: AuthenticatorResult) = returnActivity(true)

    override suspend fun onError(authenticatorResult: AuthenticatorResult) {
        // The check uses the type that was requested, so a claimed error ends onError here.
        if (checkAuthenticatorErrorCode(authenticatorResult, authenticatorResult.requestAuthenticatorType)) return

        when (authenticatorResult.fidoResultCode) {
            ResultCode.CANCELED, ResultCode.USER_CANCELED -> {

                // PIN cancellation during a reset calls resetInfo, and with isUsimToMemory it
                // returns false; neither shows a dialog. Otherwise a cancel message is shown.
                val alertMessage = when (authenticatorResult.requestAuthenticatorType) {
                    AuthenticatorType.PIN -> {
                        if (isResetProcess) {
                            resetInfo()
                            return
                        } else if (DataManager.getInstance().isUsimToMemory) {
                            returnActivity(false)
                            return
                        } else activity?.getString(R.string.dialog_join_pin_reg_cancel) ?: ""
                    }
                    AuthenticatorType.FINGERPRINT -> activity?.getString(R.string.dialog_join_finger_reg_failed) ?: ""
                    AuthenticatorType.BIOMETRIC -> activity?.getString(R.string.dialog_join_biometric_reg_failed) ?: ""
                    else -> {
                        // For other types the message depends on whether the result itself is
                        // CANCEL rather than on the FIDO code.
                        if (AuthenticatorResultCode.CANCEL == authenticatorResult.result) {
                            activity?.getString(R.string.dialog_reg_cancel) ?: ""
                        } else {
                            activity?.getString(R.string.dialog_reg_failed) ?: ""
                        }
                    }
                }

                // Falls back to returning when the dialog cannot be shown
                if (alertMessage.isNotEmpty()) {
                    // The return leaves onError because runCatching is inline. If the activity is
                    // null, the message is empty or showing the dialog throws, execution reaches
                    // returnActivity(false) instead.
                    activity?.runCatching {
                        showDialogFragment(PassAlertDialogFragment.buildDialog(true, alertMessage), "", R.id.dialog_provisioning_process_fail)
                        return
                    }
                }
                returnActivity(false)
                return
            }

            else -> {
            }
        }

        // Codes that are neither claimed nor cancellations get the generic failure dialog, with
        // the same fallback to returning false.
        activity?.runCatching {
            showDialogFragment(PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)), "", R.id.dialog_provisioning_process_fail)
            return
        }
        returnActivity(false)
    }
}
