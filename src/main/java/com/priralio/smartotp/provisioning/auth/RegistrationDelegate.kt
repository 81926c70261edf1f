/*
 * Turns the result of an authenticator registration during provisioning into a dialog, and turns
 * that dialog's buttons into the end of the activity through returnActivity. onSuccess records the
 * requested type in changeMainTargetAuthenticatorType and shows a success dialog naming it.
 * onError first passes the result through checkAuthenticatorErrorCode, and only codes it leaves
 * unhandled reach the cancel or generic failure dialogs. The success dialog's positive button
 * makes the recorded type the main authenticator. The invalidated-enrollment dialog's positive
 * button switches the main authenticator to PIN and deregisters the type saved in
 * invalidatedAuthenticatorType by the two handle methods.
 */
package com.priralio.smartotp.provisioning.auth

import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.helper.ActionType
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RegistrationDelegate(activity: ProvisioningActivity) : BaseAuthDelegate(activity) {

    companion object {
        val TAG: String = RegistrationDelegate::class.java.simpleName
    }

    /**
     * Kept so onStop can dismiss the success dialog if it is still attached when the activity
     * stops.
     */
    private var successDialog: PassAlertDialogFragment? = null

    /**
     * Both codes end the activity without touching authenticators: success still reports true,
     * while declining the re-enrollment dialog reports false and skips the PIN fallback and
     * deregistration done by the positive button.
     */
    override fun onClickDialogNegative(requestCode: Int): Boolean {
        when (requestCode) {
            R.id.dialog_provisioning_reg_success -> {
                changeMainTargetAuthenticatorType = null
                returnActivity(true)
                return true
            }
            R.id.dialog_provisioning_reg_invalidated_biometric_enrollment -> {
                returnActivity(result = false)
                return true
            }
            else -> return super.onClickDialogNegative(requestCode)
        }
    }

    override fun onClickDialogPositive(requestCode: Int): Boolean {
        when (requestCode) {
            R.id.dialog_provisioning_reg_success -> {
                // When onSuccess recorded a type, it is made the main authenticator before the
                // activity is returned. The callback ignores its arguments, so
                // returnActivity(true) runs after the call whatever its outcome.
                if (changeMainTargetAuthenticatorType != null) {
                    if (activity != null) {
                        MainScope().launch {
                            AuthenticatorHelper.changeMainAuthenticatorNoAuth(
                                activity!!,
                                changeMainTargetAuthenticatorType!!,
                                { _, _ -> }
                            )
                            returnActivity(true)
                        }
                    }
                } else {
                    returnActivity(true)
                }

                return true
            }
            // The main authenticator is moved to PIN before the invalidated biometric is
            // deregistered, so removal never targets the current main type. Both paths report
            // false.
            R.id.dialog_provisioning_reg_invalidated_biometric_enrollment -> {
                if (activity != null) {
                    MainScope().launch {
                        AuthenticatorHelper.changeMainAuthenticatorNoAuth(activity!!, AuthenticatorType.PIN, { _, _ -> })
                        if (null == invalidatedAuthenticatorType) {
                            returnActivity(false)
                        } else {
                            AuthenticatorHelper.deRegistrationNoAuth(activity!!, invalidatedAuthenticatorType!!, { _, _ -> })
                            returnActivity(result = false)
                        }
                    }
                }
                return true
            }
            else -> return super.onClickDialogPositive(requestCode)
        }
    }

    /**
     * If the success dialog is still added, laid out, resumed or visible when the activity stops,
     * it is dismissed allowing state loss, since state may already be saved by then. The activity
     * is returned as a success without changing the main authenticator.
     */
    override fun onStop() {
        super.onStop()

        successDialog?.run {
            if (isAdded || isInLayout || isResumed || isVisible) {
                dismissAllowingStateLoss()
                changeMainTargetAuthenticatorType = null
                returnActivity(true)
            }
        }
    }

    /**
     * Set only by onSuccess. Null means the success dialog's positive button returns without
     * changing the main authenticator.
     */
    private var changeMainTargetAuthenticatorType: AuthenticatorType? = null

    /**
     * A null activity skips the dialog and reports success directly. Any exception thrown while
     * resolving strings or showing the dialog is caught by runCatching and also ends in
     * returnActivity(true).
     */
    override suspend fun onSuccess(authenticatorResult: AuthenticatorResult) {
        if (null == activity) {
            returnActivity(true)
            return
        }
        activity?.runCatching {
            changeMainTargetAuthenticatorType = authenticatorResult.requestAuthenticatorType
            // For example, FINGERPRINT yields the finger name, which fills both placeholders of
            // the success message. A null type yields an empty string, which takes the else branch
            // below.
            val bioStr = when (changeMainTargetAuthenticatorType) {
                AuthenticatorType.PIN -> this.getString(R.string.authenticator_name_pin)
                AuthenticatorType.FINGERPRINT -> this.getString(R.string.authenticator_name_finger)
                AuthenticatorType.BIOMETRIC -> this.getString(R.string.authenticator_name_biometric)
                null -> ""
            }

            if (bioStr.isNotEmpty()) {
                val content = this.getString(R.string.dialog_reg_success, bioStr, bioStr)
                successDialog = PassAlertDialogFragment.buildDialog(false, content)
                this.showDialogFragment(successDialog!!, "", R.id.dialog_provisioning_reg_success)
            } else {
                //방어

                returnActivity(true)
            }
        }?.onFailure { returnActivity(true) }
    }

    /**
     * Only FINGERPRINT and BIOMETRIC are handled: the type is saved for the later positive-button
     * deregistration and the re-enrollment dialog is shown. It returns true even if the activity
     * is null or showing fails, because runCatching swallows the failure. PIN or null returns
     * false, so the caller shows the generic failure dialog instead.
     */
    private fun handleInvalidatedBiometricEnrollment(authenticatorType: AuthenticatorType?): Boolean {
        when (authenticatorType) {
            AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> {
                invalidatedAuthenticatorType = authenticatorType
                activity?.runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.dialog_invalidated_biometric_re_enrollment_contents)
                        ),
                        "",
                        R.id.dialog_provisioning_reg_invalidated_biometric_enrollment
                    )
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Behaves the same as handleInvalidatedBiometricEnrollment, showing the same re-enrollment
     * dialog, but is reached for the version-update re-registration code.
     */
    private fun handleVersionUpdateReRegistration(authenticatorType: AuthenticatorType?): Boolean {
        when (authenticatorType) {
            AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> {
                invalidatedAuthenticatorType = authenticatorType
                activity?.runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.dialog_invalidated_biometric_re_enrollment_contents)
                        ),
                        "",
                        R.id.dialog_provisioning_reg_invalidated_biometric_enrollment
                    )
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Returns true when the code was handled here, meaning a dialog was requested, so onError
     * stops. It returns false for unlisted codes and for AUTHENTICATOR_NOT_ENROLLED with no type,
     * which lets onError show its own dialog.
     */
    override suspend fun checkAuthenticatorErrorCode(
        authenticatorResult: AuthenticatorResult,
        authenticatorType: AuthenticatorType?
    ): Boolean {
        when (authenticatorResult.fidoResultCode) {
            ResultCode.AUTHENTICATOR_NOT_ENROLLED -> {
                if (authenticatorType == null) {
                    return false
                }
                showRegBioDialog(authenticatorType)
                return true
            }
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
                // BIOMETRIC always gets the generic registration-failed dialog, whatever the
                // failure count.
                if (authenticatorType == AuthenticatorType.BIOMETRIC) {
                    DataManager.instance.getAuthFailedCount(authenticatorType)

                    activity?.runCatching {
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)),
                            "",
                            R.id.dialog_provisioning_process_fail
                        )
                    }
                } else {
                    // Other types, null included, are checked against the stored failure count. A
                    // count of 5 or more gives the generic failure dialog. Below that, for example
                    // at 2, LOCKOUT or LOCKOUT_PERMANENT gives the finger lockout dialog, while
                    // TIMEOUT or any other listed code gives the generic failure dialog.
                    val failedCnt = DataManager.instance.getAuthFailedCount(authenticatorType)

                    if (failedCnt >= 5) {
                        activity?.runCatching {
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)),
                                "",
                                R.id.dialog_provisioning_process_fail
                            )
                        }
                    } else {
                        if (ResultCode.AUTHENTICATOR_LOCKOUT == authenticatorResult.fidoResultCode ||
                            ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT == authenticatorResult.fidoResultCode) {
                            activity?.runCatching {
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        true,
                                        getString(R.string.dialog_finger_lock_out)
                                    ),
                                    "",
                                    R.id.dialog_provisioning_auth_finger_lockout
                                )
                            }
                        } else {
                            activity?.runCatching {
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)),
                                    "",
                                    R.id.dialog_provisioning_process_fail
                                )
                            }
                        }
                    }
                }

                // Returns true even when no dialog could be shown because the activity was null.
                return true
            }
            ResultCode.AUTHENTICATOR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT -> {
                // The re-enrollment dialog appears only when the failing step was AUTHENTICATE and
                // the type is FINGERPRINT or BIOMETRIC. A PIN type, or any other last action,
                // falls through to the generic failure dialog.
                if (ActionType.AUTHENTICATE == authenticatorResult.lastActionType &&
                    handleInvalidatedBiometricEnrollment(authenticatorType)) {
                    return true
                }

                activity?.runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)),
                        "",
                        R.id.dialog_provisioning_process_fail
                    )
                }
                return true
            }
            ResultCode.AUTHENTICATOR_VERSION_UPDATE_RE_REGISTRATION -> {
                if (ActionType.AUTHENTICATE == authenticatorResult.lastActionType &&
                    handleVersionUpdateReRegistration(authenticatorType)) {
                    return true
                }

                activity?.runCatching {
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)),
                        "",
                        R.id.dialog_provisioning_process_fail
                    )
                }
                return true
            }
            else -> {
            }
        }
        return false
    }

    override suspend fun onError(authenticatorResult: AuthenticatorResult) {
        // The type tested is the one used for authentication when the last step was AUTHENTICATE,
        // and otherwise the type requested for registration.
        val authenticatorType = when (authenticatorResult.lastActionType) {
            ActionType.AUTHENTICATE -> authenticatorResult.authAuthenticatorType
            else -> authenticatorResult.requestAuthenticatorType
        }

        if (checkAuthenticatorErrorCode(authenticatorResult, authenticatorType)) {
            return
        }

        when (authenticatorResult.fidoResultCode) {
            // userCancel.
            ResultCode.CANCELED, ResultCode.USER_CANCELED -> {
                // runCatching is inline, so this return exits onError once the dialog is shown. If
                // the activity is null, or showing throws, execution reaches returnActivity(false)
                // instead. A CANCEL result shows the cancel text, and any other result shows the
                // failure text.
                activity?.runCatching {
                    val content = when (authenticatorResult.result) {
                        AuthenticatorResultCode.CANCEL -> getString(R.string.dialog_reg_cancel)
                        else -> getString(R.string.dialog_reg_failed)
                    }
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, content),
                        "",
                        R.id.dialog_provisioning_process_fail
                    )
                    return
                }
                returnActivity(false)
                return
            }
            else -> {
            }
        }

        // The same pattern applies to every remaining code: show the generic failure dialog and
        // return, or end the activity with false if that cannot be done.
        activity?.runCatching {
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(true, getString(R.string.dialog_reg_failed)),
                "",
                R.id.dialog_provisioning_process_fail
            )
            return
        }

        returnActivity(false)
    }
}
