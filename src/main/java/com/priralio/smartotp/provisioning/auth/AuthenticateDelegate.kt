/*
 * Handles the outcome of an identity authentication run inside ProvisioningActivity and reports it
 * back through returnActivity. process reads the AuthRequestInfo from the launch data.
 * returnActivity puts that same object back into the result Intent, so the caller gets it on both
 * success and failure. On failure, onError first lets checkAuthenticatorErrorCode turn known FIDO
 * result codes into dialogs, toasts or a switch to PIN. If that declines, onError may offer a
 * retry dialog, report the failure to the server and show an error dialog. The retry dialog's
 * buttons come back through onClickDialogPositive and onClickDialogNegative, which share
 * retryAuthenticatorType with onError.
 */
package com.priralio.smartotp.provisioning.auth

import com.priralio.smartotp.util.d
import android.content.Intent
import android.os.Build
import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.authFailResult
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.AuthFailResult
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 본인 인증 실행 딜리게이트
 *
 */
class AuthenticateDelegate(activity: ProvisioningActivity): BaseAuthDelegate(activity) {

    companion object {
        /**
         * Log tag taken from the class's simple name and passed to every d() call here.
         */
        private val TAG = AuthenticateDelegate::class.java.simpleName
    }

    /**
     * Set by process from the launch data and echoed in returnActivity. It is null when the data
     * lacks it or holds another type, and a null value also rules out the retry dialog in onError.
     */
    private var authRequestInfo:AuthRequestInfo? =null

    /**
     * 본인인증 도중 에러 발생이 bio 등록 상태가 비 정상인 경우 - [지문 등록] Alert를 보여준다.
     */
    private fun showInvalidatedBiometricEnrollmentDialog(authAuthenticatorType:AuthenticatorType?) : Boolean {
        // Only fingerprint and biometric are handled here. Any other type, including null, returns
        // false so the caller goes on to its generic handling.
        when (authAuthenticatorType) {
            AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> {
                // Records the failing type in the base class before the dialog opens. The when
                // branch has already matched a non-null constant, so !! does not throw here.
                invalidatedAuthenticatorType = authAuthenticatorType!!
                // If activity is null or showing the dialog throws, runCatching absorbs it,
                // nothing is shown, and the method still reports the error as handled.
                activity?.runCatching {
                    val message = this.getString(R.string.dialog_invalidated_biometric_enrollment)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, message),
                        "",
                        R.id.dialog_provisioning_auth_invalidated_biometric_enrollment_change_pin
                    )
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 본인인증 도중 인증 수단 재등록이 필요한 경우 - 재등록 Alert를 보여준다.
     */
    private fun showAuthenticatorReRegistrationDialog(authAuthenticatorType:AuthenticatorType?) : Boolean {
        // Same shape as the enrollment case, differing only in the message. It reuses the same
        // dialog request code, so both alerts lead to the same click handling.
        when (authAuthenticatorType) {
            AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> {
                invalidatedAuthenticatorType = authAuthenticatorType!!
                activity?.runCatching {
                    val message = this.getString(R.string.dialog_authenticator_re_registration)
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(true, message),
                        "",
                        R.id.dialog_provisioning_auth_invalidated_biometric_enrollment_change_pin
                    )
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 본인 인증 관련 에러 코드를 공통으로 처리한다. 정상처리되면 true, 실패 false
     */
    override suspend fun checkAuthenticatorErrorCode(authenticatorResult: AuthenticatorResult, authAuthenticatorType: AuthenticatorType?) : Boolean{
        "checkAuthenticatorErrorCode [$authenticatorResult. $authAuthenticatorType]".d(TAG)
        // A null FIDO result code cannot be matched, so the elvis branch returns false.
        authenticatorResult.fidoResultCode?.let {fidoResultCode->
            when (fidoResultCode) {
                // Enrollment changes and version-update re-registration each get their own alert.
                // Their return value depends only on whether the type is fingerprint or biometric.
                ResultCode.AUTHENTICATOR_INVALIDATED_BY_BIOMETRIC_ENROLLMENT -> {
                    return showInvalidatedBiometricEnrollmentDialog(authAuthenticatorType)
                }
                ResultCode.AUTHENTICATOR_VERSION_UPDATE_RE_REGISTRATION -> {
                    return showAuthenticatorReRegistrationDialog(authAuthenticatorType)
                }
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
                    ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT-> {
                // Codes in this group are handled by type: fingerprint and biometric always return
                // true, and any other type returns false.
                when (authAuthenticatorType) {
                    AuthenticatorType.FINGERPRINT -> {
                        val failedCnt: Int = DataManager.getInstance().getAuthFailedCount(authAuthenticatorType)
                        "failedCnt : $failedCnt".d(TAG)
                        // The first two branches act alike, so the fingerprint lockout dialog
                        // appears only when the count is under 5 and the code is a lockout code.
                        // For example, count 3 with AUTHENTICATOR_LOCKOUT shows the lockout
                        // dialog. Count 5 with the same code toasts and moves to PIN, and so does
                        // count 2 with AUTHENTICATOR_TIMEOUT.
                        if (failedCnt >= 5) {
                            activity?.getString(R.string.toast_auth_failed_change_pin)?.let {
                                showToast(it)
                            }
                            changeMainAuthenticatorPINnRetry()
                            return true
                        } else if(ResultCode.AUTHENTICATOR_LOCKOUT != authenticatorResult.fidoResultCode && ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT != authenticatorResult.fidoResultCode) {
                            activity?.getString(R.string.toast_auth_failed_change_pin)?.let {
                                showToast(it)
                            }
                            changeMainAuthenticatorPINnRetry()
                            return true
                        } else {
                            activity?.runCatching {
                                val message = this.getString(R.string.dialog_finger_lock_out)
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(true, message),
                                    "",
                                    R.id.dialog_provisioning_auth_finger_lockout
                                )
                            }
                            return true
                        }
                    }
                    AuthenticatorType.BIOMETRIC -> {
                        val failedCnt: Int = DataManager.getInstance().getAuthFailedCount(authAuthenticatorType)
                        "failedCnt : $failedCnt".d(TAG)
                        // A count of 5 or more, or either lockout code, shows a dialog with the
                        // biometric lockout request code and does not switch to PIN in this
                        // method. Other cases toast and switch to PIN. For example, count 1 with
                        // AUTHENTICATOR_TIMEOUT toasts and switches, while count 1 with
                        // AUTHENTICATOR_LOCKOUT_PERMANENT shows the dialog.
                        if (failedCnt >= 5 || ResultCode.AUTHENTICATOR_LOCKOUT == authenticatorResult.fidoResultCode || ResultCode.AUTHENTICATOR_LOCKOUT_PERMANENT == authenticatorResult.fidoResultCode) {
                            activity?.runCatching {
                                val message = this.getString(R.string.toast_biometric_auth_failed_change_pin)
                                // The dialog text is the same string the else branch shows as a
                                // toast.
                                showDialogFragment(
                                        PassAlertDialogFragment.buildDialog(true, message),
                                        "",
                                        R.id.dialog_provisioning_auth_biometric_lockout
                                )
                            }
                        } else {
                            activity?.getString(R.string.toast_biometric_auth_failed_change_pin)?.let {
                                showToast(it)
                            }
                            changeMainAuthenticatorPINnRetry()
                        }
                        return true
                    }
                    else -> {
                        // Other authenticator types are left to onError's generic handling.
                        return false
                    }
                }
            }
            else -> {
                return false
            }
            }
        } ?:kotlin.run {
            return false
        }
    }

    /**
     * 에러시 재 본인인증 여부 확인 다이얼로그 [아니오]
     */
    override fun onClickDialogNegative(requestCode: Int): Boolean {
        return when(requestCode) {
            R.id.dialog_provisioning_auth_finger_retry-> {
                // The click handler is not suspending, so a main-thread scope is launched to send
                // the fail report and then close with a failed result. The method returns true at
                // once, while that work may still be pending.
                MainScope().launch {
                    // onError stored this type when it opened the retry dialog. If it is null, no
                    // report is sent, but the activity still returns false.
                    retryAuthenticatorType?.let {
                        sendAuthFailResult(it)
                    }
                    returnActivity(false)
                }

                true
            }
            else-> {
                // Other request codes are left to the base class.
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    /**
     * 에러시 재 본인인증 여부 확인 다이얼로그 [예]
     */
    override fun onClickDialogPositive(requestCode: Int): Boolean {
        return when(requestCode) {
            R.id.dialog_provisioning_auth_finger_retry-> {
                // Clearing the stored type first leaves it unset during the new attempt until
                // onError stores it again.
                retryAuthenticatorType = null

                // Runs the base flow again and re-reads authRequestInfo from the launch data.
                process()

                true
            }
            else-> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    private var retryAuthenticatorType:AuthenticatorType? = null // 인증 실패시 재시도를 하기 위해서 필요
    /**
     * 본인인증 처리에 대한 에러를 처리하다
     */
    override suspend fun onError(authenticatorResult: AuthenticatorResult) {
        "onError $authenticatorResult".d(TAG)

        //에러 메시지 출력
        if (checkAuthenticatorErrorCode(authenticatorResult, authenticatorResult.authAuthenticatorType)) {
            // Handled codes end here, so no fail report is sent and returnActivity is not called
            // on this path.
            return
        }

        // The retry offer applies only on Android Q and later, only to requests that asked for
        // fingerprint or biometric, and only when authRequestInfo exists. Otherwise control falls
        // through to reporting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when(authenticatorResult.requestAuthenticatorType) {
                AuthenticatorType.FINGERPRINT, AuthenticatorType.BIOMETRIC -> {
                    authRequestInfo?.let {
                        // Stores the type that actually ran, which may differ from the requested
                        // one, so the negative button can report it later.
                        retryAuthenticatorType = authenticatorResult.authAuthenticatorType
                        activity?.runCatching {
                            val message = this.getString(R.string.dialog_auth_failed_retry_auth)
                            val btnPositive = this.getString(R.string.common_ok)
                            val btnNegative = this.getString(R.string.common_cancel)
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(false, message, btnPositive, btnNegative),
                                "",
                                R.id.dialog_provisioning_auth_finger_retry
                            )
                        }
                        // Returns without reporting; the report is sent only if the user cancels
                        // the retry dialog.
                        return
                    }
                }
                else -> {}
            }
        }

        // A null authenticated type skips the report, but the result code is still handled below.
        authenticatorResult.authAuthenticatorType?.let {
            sendAuthFailResult(it)
        }


        //에러 처리 [사용자가 취소한 경우는 에러 메시지 발생하지 않는다]
        when(authenticatorResult.fidoResultCode) {
            ResultCode.CANCELED,
            ResultCode.USER_CANCELED-> {
                // A cancelled PIN attempt that ended FAILED during a reset flow resets instead of
                // closing. Every other cancel closes with a failed result and shows no message.
                if (AuthenticatorType.PIN == authenticatorResult.authAuthenticatorType && AuthenticatorResultCode.FAILED == authenticatorResult.result && isResetProcess) {
                    resetInfo()
                } else {
                    returnActivity(false)
                }
                return
            }
            else-> {
                // This evmevik result gets its own failure dialog instead of the common error.
                if ("9900" == authenticatorResult.evmevikResult) {
                    // runCatching is inline, so the return inside it leaves onError. If activity
                    // is null, or showing the dialog throws before the return, execution reaches
                    // the final returnActivity(false).
                    activity?.runCatching {
                        val message = this.getString(R.string.dialog_auth_minanji_failed)
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(true, message),
                            "",
                            R.id.dialog_provisioning_process_fail
                        )
                        return
                    }
                } else {
                    activity?.runCatching {
                        val message = this.getString(R.string.dialog_common_error)
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(true, message),
                            "",
                            R.id.dialog_base_app_terminated
                        )
                        return
                    }
                }
            }
        }

        // Reached only when no error dialog was shown, and closes the activity with a failed
        // result.
        returnActivity(false)
    }

    /**
     * 본인인증이 성공했을때 호출함
     */
    override suspend fun onSuccess(authenticatorResult: AuthenticatorResult) {
        "onSuccess".d(TAG)
        // Success reports true and carries authRequestInfo back through returnActivity.
        returnActivity(true)
    }

    override fun process() {
        super.process()
        // Read after the base process call. The as? cast turns a missing or differently typed
        // extra into null.
        this.authRequestInfo = data?.getSerializable("auth_request_info") as? AuthRequestInfo
    }

    override fun returnActivity(result:Boolean) {
        // A result Intent is always built. It carries authRequestInfo, when present, under the
        // same key process read it from.
        val dataResult = Intent()

        this.authRequestInfo?.let {
            dataResult.putExtra("auth_request_info", it)
        }

        super.returnActivity(result, dataResult)
    }

    /**
     * 인증 실패 처리
     */
    suspend fun sendAuthFailResult(authenticatorType:AuthenticatorType) {
        // Only IdentificationInfo supplies a transaction id. For any other or null request info,
        // the report is sent with a null transactionId.
        val authInfo = this.authRequestInfo as? AuthRequestInfo.IdentificationInfo

        // Combines the stored user id and part index with the transaction id and the given type.
        // That type comes from either the failing result or the retry field.
        val requestInfo = AuthFailResult.ReqAuthFailResult(
            DataManager.getInstance().appUserId,
            DataManager.getInstance().appUserPartIdx,
            authInfo?.transactionId,
            authenticatorType
        )

        // Sent with the current activity; this method does not look at the call's outcome.
        ApiManager.authFailResult(activity, requestInfo)
    }
}
