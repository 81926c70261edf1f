/*
 * Drives the authentication step of provisioning. process() starts AuthActivity for a result,
 * carrying the delegate's data as extras. onResult unpacks the returned bundle into an
 * AuthenticatorResult and hands success, or cancel and failure, to the abstract onSuccess/onError
 * in a main-thread coroutine. Dialog button handlers map request ids to recovery paths: opening
 * security settings, switching the main authenticator to PIN and rerunning process(),
 * deregistering an invalidated authenticator, or closing the task. resetInfo calls the reset API
 * and sends the user to the intro screen, or to a restart dialog, depending on the stored PIN
 * failure count.
 */
package com.priralio.smartotp.provisioning.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.resetInfo
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.util.DeviceUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/***
 *   인증관련 delegate 클래스
 */
abstract class BaseAuthDelegate(activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {

    companion object {
        val TAG = BaseAuthDelegate::class.java.simpleName
    }

    /**
     * Overwritten from the returned bundle's "is_reset_process" flag (default false) on every
     * result that carries an AuthenticatorResult, so subclasses can read it inside
     * onSuccess/onError.
     */
    var isResetProcess = false
    /**
     * When non-null, the invalidated-enrollment dialog's positive button deregisters this type
     * before falling back to PIN. When null, it only falls back.
     */
    var invalidatedAuthenticatorType: AuthenticatorType? = null


    internal abstract suspend fun onError(authenticatorResult: AuthenticatorResult)
    internal abstract suspend fun onSuccess(authenticatorResult: AuthenticatorResult)

    protected abstract suspend fun checkAuthenticatorErrorCode(authenticatorResult: AuthenticatorResult, authenticatorType: AuthenticatorType?): Boolean


    /**
     * requestCode and resultCode are not checked here, so any result reaching this delegate is
     * parsed the same way.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onResult(requestCode, resultCode, data)

        when {
            // A null intent or a missing "result_data" bundle ends the step as a failure.
            null == data?.getBundleExtra("result_data") -> {
                returnActivity(false)
            }

            else -> {
                val resultData = data.getBundleExtra("result_data")!!
                // The safe cast turns an absent or differently typed serializable into null, which
                // is also treated as failure below.
                val authenticatorResult = resultData.getSerializable("auth_auth_result") as? AuthenticatorResult

                if (null == authenticatorResult) {
                    returnActivity(false)
                    return
                }

                // Set before dispatching, so the callbacks see the value from this result.
                isResetProcess = resultData.getBoolean("is_reset_process", false)
                // Result codes other than SUCCESS, CANCEL and FAILED are ignored, and the activity
                // is left as it is.
                when (authenticatorResult.result) {
                    AuthenticatorResultCode.SUCCESS -> {
                        // The suspend callbacks run in a new coroutine on the main dispatcher, so
                        // onResult returns before they finish.
                        kotlinx.coroutines.MainScope().launch() {
                            onSuccess(authenticatorResult)
                        }
                    }

                    AuthenticatorResultCode.CANCEL, AuthenticatorResultCode.FAILED -> {
                        kotlinx.coroutines.MainScope().launch() {
                            onError(authenticatorResult)
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Returns true when the click is handled here. Both lockout dialogs consume the click without
     * doing anything, and unknown ids fall through to the base class.
     */
    override fun onClickDialogNegative(requestCode: Int): Boolean {
        var result = true

        when (requestCode) {
            R.id.dialog_provisioning_auth_action_security_settings,
            R.id.dialog_provisioning_auth_spass_post_action_enrolled_biometric,
            R.id.dialog_provisioning_auth_spass_post_action_login,
            R.id.dialog_provisioning_auth_spass_update -> {
                returnActivity(false)
            }

            R.id.dialog_provisioning_auth_biometric_lockout -> {
            }

            R.id.dialog_provisioning_auth_finger_lockout -> {
                // do nothing
            }

            else -> result = super.onClickDialogNegative(requestCode)
        }

        return result
    }

    override fun onClickDialogPositive(requestCode: Int): Boolean {
        var result = true

        when (requestCode) {
            R.id.dialog_provisioning_auth_action_security_settings -> {
                activity?.let { activity ->
                    runCatching {
                        // If no settings screen can be started, runCatching swallows the error,
                        // and the step still ends with returnActivity(false).
                        Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(this)
                        }
                    }
                }

                returnActivity(false)
            }

            R.id.dialog_provisioning_auth_biometric_lockout -> {
                // After a biometric lockout, PIN becomes the main authenticator and authentication
                // is retried.
                kotlinx.coroutines.MainScope().launch {
                    changeMainAuthenticatorPINnRetry()
                }
            }

            R.id.dialog_provisioning_auth_finger_lockout -> {
                // finishAffinity
                activity?.let { activity ->
                    activity.setResult(Activity.RESULT_CANCELED)
                    // A fingerprint lockout closes every activity in the task with a cancelled
                    // result instead of retrying.
                    activity.finishAffinity()
                }
            }

            R.id.dialog_provisioning_auth_invalidated_biometric_enrollment_change_pin -> {
                // The flag is set before either branch, so it is recorded whether or not an
                // invalidated type is known.
                DataManager.getInstance().setReqRegAuthenticator(true)

                if (null == invalidatedAuthenticatorType) {
                    kotlinx.coroutines.MainScope().launch {
                        changeMainAuthenticatorPINnRetry()
                    }
                } else {
                    activity?.let { activity ->
                        kotlinx.coroutines.MainScope().launch {
                            // The deregistration callback's result is ignored, and the switch to
                            // PIN runs right after this call returns.
                            AuthenticatorHelper.deRegistrationNoAuth(activity, invalidatedAuthenticatorType!!) { _, _ ->
                                // nothing action
                            }
                            changeMainAuthenticatorPINnRetry()
                        }
                    }
                }

            }

            R.id.dialog_provisioning_auth_spass_update -> {
                activity?.let { activity ->
                    runCatching {
                        // Any failure to open the store link is swallowed, and the task is
                        // finished regardless.
                        Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.samsung.android.samsungpass")).apply {
                            activity.startActivity(this)
                        }
                    }

                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finishAffinity()
                }
            }

            R.id.dialog_provisioning_auth_spass_post_action_enrolled_biometric -> {
                kotlinx.coroutines.MainScope().launch {
                    returnActivity(false)
                }
            }

            R.id.dialog_provisioning_auth_spass_post_action_login -> {
                kotlinx.coroutines.MainScope().launch {
                    returnActivity(false)
                }
            }

            else -> result = super.onClickDialogPositive(requestCode)
        }
        return result
    }

    /**
     * The base process() runs first. Any exception here, including the !! on a null activity, is
     * reported as returnActivity(false).
     */
    override fun process() {
        super.process()
        runCatching {
            Intent(activity, AuthActivity::class.java).apply {
                this@BaseAuthDelegate.data?.let {
                    putExtras(it)
                }
            }.run {
                activity!!.startActivityForResult(this, PassUIRequestCode.REQ_PROVISIONING_INTERNAL_CALL_TO_AUTHACTIVITY.ordinal)
            }
        }.onFailure {
            returnActivity(false)
        }
    }

    /**
     *	생체 인증 실패 복구
     */
    internal suspend fun changeMainAuthenticatorPINnRetry() {
        // Does nothing if the activity is gone. On success, process() launches AuthActivity again
        // with PIN now as the main authenticator; on failure the step returns false.
        activity?.let { activity ->
            val authResult = AuthenticatorHelper.changeMainAuthenticatorNoAuth(activity, AuthenticatorType.PIN) { _, _ ->
                // nothing action
            }
            when (authResult.result == AuthenticatorResultCode.SUCCESS) {
                true -> {
                    process()
                }

                false -> {
                    returnActivity(false)
                }
            }
        }
    }

    internal suspend fun resetInfo() {
        // api 통신을 통해서 현재 사용자 및 인증 정보를 초기화한다.
        // 초기화를 성공한 경우 인트로 화면으로 이동하거나, PIN 실패 횟수가 5회 이상이면 재시작 안내 다이얼로그를 띄운다.  실패한 경우는 별도의 처리는 없음.

        runCatching {
            // Releases the shared authentication semaphore before the reset. Any exception from
            // the release, for example one with no effect, is discarded by runCatching.
            AuthenticatorHelper.authSemaphore.release()
        }

        activity?.let { activityIt ->

            val pinFailCount = DataManager.getInstance().getAuthFailedCount(AuthenticatorType.PIN)
            val result = ApiManager.resetInfo(activityIt)

            withContext(Dispatchers.Main) {
                // A false result from ApiErrorControl ends the handling here, with nothing shown
                // by this method.
                when (ErrorManager.ApiErrorControl(activityIt, result)) {
                    true -> {
                        // For example, 5 stored PIN failures show the restart dialog, while 4 go
                        // straight to the intro screen.
                        when (pinFailCount >= 5) {
                            true -> {
                                activityIt.getString(R.string.dialog_pin_match_failed_reset).let {
                                    PassAlertDialogFragment.buildDialog(true, it)
                                }.let {
                                    activityIt.showDialogFragment(it, "", R.id.dialog_base_restart_intro)
                                }
                            }
                            else -> {
                                val intent = Intent(activityIt, IntroActivity::class.java)
                                // CLEAR_TOP removes activities above an existing IntroActivity
                                // instead of stacking a new copy over them.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                activityIt.startActivity(intent)
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Only FINGERPRINT and BIOMETRIC produce a message. Every other type leaves errMsg empty, and
     * no dialog appears. The security-settings id makes the positive button open system security
     * settings through onClickDialogPositive.
     */
    fun showRegBioDialog(authenticatorType: AuthenticatorType) {
        val title = activity?.getString(R.string.common_registration) ?: ""
        var errMsg: CharSequence = ""
        var id = R.id.dialog_provisioning_process_fail

        when (authenticatorType) {
            AuthenticatorType.FINGERPRINT -> {
                errMsg = activity?.getString(R.string.dialog_finger_not_enrolled_biometric) ?: ""
                id = R.id.dialog_provisioning_auth_action_security_settings
            }
            AuthenticatorType.BIOMETRIC -> {
                errMsg = activity?.getString(R.string.dialog_biometric_prompt_not_enrolled_biometric) ?: ""
                id = R.id.dialog_provisioning_auth_action_security_settings
            }
            else -> {

            }
        }
        // An empty message also occurs when the activity is null, because getString is skipped and
        // "" is used.
        if (errMsg.isNotEmpty()) {
            activity?.let { activity ->
                runCatching {
                    val positiveText = activity.getString(R.string.common_close)
                    val dialog = PassAlertDialogFragment.buildDialog(false, errMsg, title, positiveText)

                    activity.showDialogFragment(dialog, "", id)
                }
            }
        }
    }

    internal fun showToast(msg: String) {
        activity?.also { activity ->
            // toast
            runCatching {
                val mScreenHeight = DeviceUtil.getLCDHeight(activity)

                val typedValue = TypedValue().apply {
                    // The resolved float is a ratio of screen height measured from the top. If the
                    // resource lookup fails, runCatching drops the toast.
                    activity.resources?.getValue(R.dimen.toast_authenticator_pos_y_ratio, this, true)
                }

                Toast.makeText(activity, msg, Toast.LENGTH_LONG).apply {
                    // The y offset is measured from the bottom. With a height of 2000 and a ratio
                    // of 0.3: 2000 - 600 = 1400, which puts the toast 30 percent down from the
                    // top.
                    setGravity(Gravity.BOTTOM, 0, mScreenHeight - (mScreenHeight * typedValue.float).toInt())
                }.show()
            }
        }
    }
}
