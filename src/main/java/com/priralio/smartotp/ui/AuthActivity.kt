/*
 * Runs one authenticator operation, chosen by the intent extras, and hands its outcome back to the
 * caller as the activity result before finishing. onCreate stores the request and arms process()
 * as a pending action. The lifecycle observer runs that action on the first onStart. process()
 * calls AuthenticatorHelper on a Default-dispatcher coroutine and passes the result to
 * onProcessResult. isOnStop and funcAuthProcess are shared between the main thread and that
 * coroutine under syncObj, so a failure that arrives while the screen is stopped can be retried on
 * the next onStart instead of being returned.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.util.printLogD
import com.priralio.smartotp.util.printLogE
import com.priralio.smartotp.util.printLogW
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.priralio.fido.api.ResultCode
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.helper.AuthenticatorResult
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.viewmodel.auth.AuthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 1. 등록
 * 2. 인증
 * 3. 등록 해제
 * 4. 로그인
 * 5. 메인 인증자 선택
 * */
class AuthActivity : BaseActivity() {
    companion object {
        val TAG = AuthActivity::class.java.simpleName

        const val RES_AUTH_ALREADY_PROCESSING = 1000

        /**
         * Request keys, read from the launching intent in onCreate.
         */
        const val KEY_AUTH_TYPE = "key_auth_type"
        const val KEY_AUTH_WORK = "key_auth_work"
        const val KEY_AUTH_REQUEST_INFO = "auth_request_info"

        /**
         * Result keys, written into the nested bundle that returnActivity sets as the result.
         */
        const val KEY_AUTH_RESULT = "auth_auth_result"
        const val KEY_RESULT_DATA = "result_data"
        const val KEY_IS_RESET_PROCESS = "is_reset_process"
        const val KEY_IS_MAIN_AUTH = "is_main_auth"

        const val KEY_IS_ON_STOP_RETRY = "is_on_stop_retry"
    }

    enum class AUTH_WORK_TYPE {
        AUTHENTICATE,
        REGISTRATION,
        DEREGISTRATION,
        LOGIN,
        CHANGE_MAIN_AUTHENTICATOR,
    }

    /**
     * Null when the extra is missing or of another type; process() then returns a null result
     * straight away.
     */
    private var work: AUTH_WORK_TYPE? = null
    /**
     * Assigned only when the intent has extras; without extras work stays null, so process() never
     * reads this field.
     */
    private lateinit var authenticatorTypeAaId: String
    private var is_init_auth: Boolean = false

    /**
     * Set while the activity is stopped, so onProcessResult can tell a result that arrived in the
     * background.
     */
    private var isOnStop = false
    /**
     * When true, a failed FIDO result received while stopped re-arms process() instead of
     * finishing.
     */
    private var isOnStopRetry = false
    /**
     * Pending action run once by the next onStart, then cleared; guarded by syncObj together with
     * isOnStop.
     */
    private var funcAuthProcess: (() -> Unit)? = null
    private val syncObj = Any()

    private val viewModel: AuthViewModel by viewModels()

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
        }

        override fun onResume(owner: LifecycleOwner) {
        }

        override fun onPause(owner: LifecycleOwner) {
        }

        // Marks the activity as stopped so a result that lands now goes through the retry rules in
        // onProcessResult.
        override fun onStop(owner: LifecycleOwner) {
            "onStop".printLogE()

            synchronized(syncObj) {
                isOnStop = true
            }
        }

        // The first onStart after onCreate launches process(); clearing the action afterwards
        // keeps later onStart calls from rerunning it unless onProcessResult re-arms it.
        override fun onStart(owner: LifecycleOwner) {
            "onStart funcAuthProcess : $funcAuthProcess".printLogE()

            synchronized(syncObj) {
                isOnStop = false
                funcAuthProcess?.invoke()
                funcAuthProcess = null
            }
        }

        // Removing itself avoids a second callback set if the owner's lifecycle is reused.
        override fun onDestroy(owner: LifecycleOwner) {
            dismissAuthToast()

            owner.lifecycle.removeObserver(this)
        }

    }

    /**
     * Passed to every AuthenticatorHelper call; it maps the authenticator being left to the
     * message shown through the view model, and any type other than FINGERPRINT or BIOMETRIC gets
     * the fingerprint message.
     */
    private val onChangeMainAuthenticatorType = fun(from: AuthenticatorType, to: AuthenticatorType) {
        "onChangeMainAuthenticatorType from : $from".printLogE()
        "onChangeMainAuthenticatorType to : $to".printLogE()

        if (isDestroyed) {
            "deregistration onChangeMainAuthenticator Destroyed".printLogE()
            return
        }
        if (isFinishing) {
            "deregistration onChangeMainAuthenticator Finished".printLogE()
            return
        }

        val message = when (from) {
            AuthenticatorType.FINGERPRINT -> R.string.auth_finger_no_device_enrolled
            AuthenticatorType.BIOMETRIC -> R.string.auth_biometric_no_device_enrolled
            else -> R.string.auth_finger_no_device_enrolled
        }
        viewModel.setAuthenticatorTypeMessage(message)

    }

    /**
     * The helper calls run on a Default-dispatcher coroutine and their result is passed on from
     * that thread; the toasts switch to the main thread through MainScope.
     */
    private fun process() {
        "AUTH_WORK_TYPE : $work".printLogE()

        if (isFinishing || isDestroyed)
            return

        CoroutineScope(Dispatchers.Default).launch {
            // A null work skips every helper call and finishes with a null result through the
            // elvis branch.
            work?.let {
                val authenticatorResult = when (it) {
                    AUTH_WORK_TYPE.AUTHENTICATE -> {
                        (viewModel.authRequestInfo as? AuthRequestInfo.IdentificationInfo)?.let {
                            // Falls back to compName when cpName is empty, and shows no toast if
                            // both are empty.
                            var compName = it.cpName
                            "CpName : $compName".printLogW()
                            if (compName.isEmpty()) {
                                compName = it.compName
                            }
                            "final name : $compName".printLogW()

                            if (compName.isNotEmpty()) {
                                // Names longer than 8 characters keep their first 7; for example
                                // "ABCDEFGHIJ" becomes "ABCDEFG...", while an 8-character name is
                                // shown whole.
                                if (compName.length > 8) {
                                    compName = compName.substring(0, 7) + "..."
                                }
                                showAuthToast(compName)
                            }
                        }

                        (viewModel.authRequestInfo as? AuthRequestInfo.MdlsIdentificationInfo)?.let {
                            // The joining space makes this string non-empty even when both parts
                            // are empty, so this branch always shows a toast.
                            var compName = it.merchantName + " " + it.branchName
                            "CpName : $compName".printLogW()
                            "final name : $compName".printLogW()

                            if (compName.isNotEmpty()) {
                                if (compName.length > 8) {
                                    compName = compName.substring(0, 7) + "..."
                                }
                                showAuthToast(compName)
                            }
                        }

                        (viewModel.authRequestInfo as? AuthRequestInfo.PassCertInfo)?.let {
                            var compName = it.compName
                            "CpName : $compName".printLogW()
                            "final name : $compName".printLogW()

                            if (compName.isNotEmpty()) {
                                if (compName.length > 8) {
                                    compName = compName.substring(0, 7) + "..."
                                }
                                showAuthToast(compName)
                            }
                        }

                        // Called whether or not one of the casts above matched, so a request of
                        // another type is still authenticated, only without a toast.
                        AuthenticatorHelper.authenticate(this@AuthActivity, viewModel.authRequestInfo, onChangeMainAuthenticatorType)
                    }
                    AUTH_WORK_TYPE.LOGIN -> {
                        AuthenticatorHelper.login(this@AuthActivity, onChangeMainAuthenticatorType)
                    }
                    AUTH_WORK_TYPE.REGISTRATION -> {
                        AuthenticatorHelper.registration(this@AuthActivity, AuthenticatorType.fromAaId(authenticatorTypeAaId), is_init_auth, onChangeMainAuthenticatorType)
                    }
                    AUTH_WORK_TYPE.DEREGISTRATION -> {
                        AuthenticatorHelper.deRegistration(this@AuthActivity, AuthenticatorType.fromAaId(authenticatorTypeAaId), onChangeMainAuthenticatorType)
                    }
                    AUTH_WORK_TYPE.CHANGE_MAIN_AUTHENTICATOR -> {
                        AuthenticatorHelper.changeMainAuthenticator(this@AuthActivity, AuthenticatorType.fromAaId(authenticatorTypeAaId), onChangeMainAuthenticatorType)
                    }
                }

                // Runs on the background coroutine, which is why onProcessResult takes the lock
                // before reading isOnStop.
                onProcessResult(authenticatorResult)
            } ?: returnActivity(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Zero resources suppress the enter animation, matching the exit in returnActivity.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_auth)

        setFragmentID(R.id.fragment_container)

        // A non-null saved state means the system recreated the activity, so it returns CANCELED
        // instead of starting a second operation.
        savedInstanceState?.let {
            // 재실행 방지
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        intent?.extras?.let {
            work = it.getSerializable(KEY_AUTH_WORK) as? AUTH_WORK_TYPE
            viewModel.authRequestInfo = it.getSerializable(KEY_AUTH_REQUEST_INFO) as? AuthRequestInfo
            authenticatorTypeAaId = it.getString(KEY_AUTH_TYPE, "")
            is_init_auth = it.getBoolean(KEY_IS_MAIN_AUTH, false)
            isOnStopRetry = it.getBoolean(KEY_IS_ON_STOP_RETRY, false)
        }

        // Arms process() for the first onStart and flags the helper as busy; returnActivity clears
        // that flag.
        isOnStop = false
        funcAuthProcess = ::process
        AuthenticatorHelper.isProcessing = true

        lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * runOnUiThread runs the action immediately when called on the main thread, so the pending
     * action executes inside this lock, which works because synchronized is reentrant. isOnStop
     * ends up false.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        "onConfigurationChanged".printLogD()

        // Marks the activity as stopped, then runs any pending auth process on the UI thread.
        synchronized(syncObj) {
            isOnStop = true
            this.runOnUiThread {
                isOnStop = false
                funcAuthProcess?.invoke()
                funcAuthProcess = null
            }
        }

    }

    /**
     * Fades the toast out over 300 ms and then sets it to GONE; MainScope lets callers on any
     * thread use it.
     */
    private fun dismissAuthToast(): Job  = MainScope().launch {
        val tvToast = findViewById<TextView>(R.id.tv_toast_auth_info)
        tvToast?.let {
            ViewCompat.animate(it).alpha(0f).setDuration(300).withEndAction {
                tvToast.visibility = View.GONE
            }
        }
    }

    /**
     * Same fade-in as showAuthToast, for a company name supplied by the caller.
     */
    fun showPassLoginToast(companyNm: String) : Job  = MainScope().launch {
        "showPassLoginToast : $companyNm".printLogW()
        val tvToast = findViewById<TextView>(R.id.tv_toast_auth_info)

        tvToast?.let {
            it.text = getString(R.string.toast_start_auth_for_identification, companyNm)
            it.alpha = 0f
            it.visibility = View.VISIBLE
            ViewCompat.animate(it).alpha(1f).setDuration(300)
        }

    }
    /**
     * Starts the toast fully transparent and fades it in over 300 ms on the main thread.
     */
    private fun showAuthToast(name: String)  : Job = MainScope().launch {
        "showAuthToast : $name".printLogW()
        val tvToast = findViewById<TextView>(R.id.tv_toast_auth_info)
        tvToast?.let {
            it.text = getString(R.string.toast_start_auth_for_identification, name)
            it.alpha = 0f
            it.visibility = View.VISIBLE
            ViewCompat.animate(it).alpha(1f).setDuration(300)
        }
    }

    /**
     * While stopped and not SUCCESS: a FIDO-level SUCCESS drops the pending action and returns the
     * result; a FIDO failure with isOnStopRetry re-arms process() and returns without finishing;
     * otherwise the result is returned. All non-stopped results are returned directly.
     */
    private fun onProcessResult(authenticatorResult: AuthenticatorResult) {
        "onProcessResult [$authenticatorResult]".printLogD()

        if (isDestroyed) {
            "authenticator Destroyed".printLogE()
            return
        }
        if (isFinishing) {
            "authenticator finishing".printLogE()
            return
        }

        "is_init_auth : $is_init_auth".printLogE()
        "isOnStop : $isOnStop".printLogE()
        "funcAuthProcess : $funcAuthProcess".printLogE()
        "isOnStopRetry : $isOnStopRetry".printLogE()

        synchronized(syncObj) {
            if (isOnStop) {
                if (AuthenticatorResultCode.SUCCESS != authenticatorResult.result) {
                    if (ResultCode.SUCCESS == authenticatorResult.fidoResultCode) {
                        //성공이면 폐기
                        funcAuthProcess = null
                    } else {
                        if (isOnStopRetry) {
                            //실패이면 재시도
                            funcAuthProcess = ::process
                            return
                        }
                    }
                }
            }

        }

        returnActivity(authenticatorResult)
    }

    /**
     * Back is ignored when no fragment is shown, so the user cannot close the screen while only
     * the helper is working.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.fragments.size <= 0) {
            return
        }

        super.onBackPressed()
    }

    /**
     * Always reports RESULT_OK, even for a null result; callers must read KEY_AUTH_RESULT inside
     * the KEY_RESULT_DATA bundle to learn the outcome.
     */
    private fun returnActivity(authenticatorResult: AuthenticatorResult?) : Job = MainScope().launch {
        "returnActivity [$authenticatorResult]".printLogW()
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(KEY_RESULT_DATA, Bundle().apply {
                putSerializable(KEY_AUTH_RESULT, authenticatorResult)
                putSerializable(KEY_IS_RESET_PROCESS, viewModel.isResetProcess)
            })
        })

        finish()

        overridePendingTransition(0, 0)
        // Cleared only here, so every path that finishes through returnActivity releases the busy
        // flag set in onCreate.
        AuthenticatorHelper.isProcessing = false
    }
}
