/*
 * Runs one provisioning work item per launch, chosen by the string extra under
 * KEY_REQUEST_WORK_TYPE. onCreate reads that type, and onProcess builds the matching delegate,
 * passes it the intent extras and calls process. The single delegate field is the shared state:
 * activity results, dialog clicks, onStop and finish are all forwarded to it. For auth-related
 * work types, activity results go through a main-looper Handler that keeps re-queuing them every
 * 250 ms while the application reports an auth activity still processing. Several flows attach a
 * post action that releases AuthenticatorHelper.authSemaphore, clears the dim and either hands the
 * result to an SDK listener or finishes.
 */
package com.priralio.smartotp.provisioning

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.os.bundleOf
import com.priralio.smartotp.R
import com.priralio.smartotp.externalservice.VasSDKHelper
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.provisioning.auth.AuthenticateDelegate
import com.priralio.smartotp.provisioning.auth.AuthenticateGetDeviceInfoDelegate
import com.priralio.smartotp.provisioning.auth.ChangeMainDelegate
import com.priralio.smartotp.provisioning.auth.DeregistrationDelegate
import com.priralio.smartotp.provisioning.auth.LoginDelegate
import com.priralio.smartotp.provisioning.auth.RegistrationDelegate
import com.priralio.smartotp.provisioning.auth.RegistrationPassJoinDelegate
import com.priralio.smartotp.provisioning.externalSvc.ExtSvcChangeMultiCtnDelegate
import com.priralio.smartotp.provisioning.externalSvc.ExtSvcGetInfoDelegate
import com.priralio.smartotp.provisioning.externalSvc.ExtSvcJoinDelegate
import com.priralio.smartotp.provisioning.externalSvc.ExtSvcRetractDelegate
import com.priralio.smartotp.provisioning.externalSvc.VasCheckNeedTermsReAgree
import com.priralio.smartotp.provisioning.externalSvc.VasSettingDelegate
import com.priralio.smartotp.ui.ExitActivity
import com.priralio.smartotp.ui.IntroFragment.IntroAuthEndFragment
import com.priralio.smartotp.ui.common.BaseActivity

open class ProvisioningActivity : BaseActivity() {

    /**
     * Holds the one active delegate; each start method replaces it. It stays null when the work
     * type is unknown, so every forwarded call below does nothing.
     */
    private var delegate: BaseProvisioningDelegate? = null
    /**
     * Empty until onCreate reads the extra; an empty or unrecognised value sends onProcess to its
     * cancel branch.
     */
    private var workType = ""

    /**
     * Delivers deferred activity results on the main thread, polling the application flag rather
     * than waiting on a callback.
     */
    private val waitEndAuthActivity =object: Handler (Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            // Hold the result back while the auth activity is still processing
            if ((application as com.priralio.smartotp.Application).isAuthActivityProcessing) {
                // Re-sends a copy because the looper recycles the dispatched message once
                // handleMessage returns. If the flag stays set for 600 ms, the result is re-queued
                // at each 250 ms check until the flag clears.
                sendMessageDelayed(Message.obtain(msg), 250)
            } else {
                if (delegate != null) {
                    // The as? cast turns any non-Intent obj into null instead of throwing.
                    delegate?.onResult(msg.arg1, msg.arg2, msg.obj as? Intent)
                }
            }
        }

    }

    /**
     * Opens the VAS setting flow; SDK callers get a post action that reports back through the SDK
     * result listener.
     */
    private fun move2VasSetting() {
        // A missing extras bundle or key both yield false, so the flow runs without a post action.
        val isFromSDK = intent?.extras?.getBoolean("IS_FROM_SDK", false) ?: false
        val vasCD = intent?.extras?.getString("VAS_CD", "") ?: ""

        // The SDK entry is looked up by VAS_CD; when none is found, the post action simply
        // finishes the activity.
        val sdk = VasSDKHelper.getSdkVas(vasCD)
        delegate = VasSettingDelegate(this).apply {
            setData(intent?.extras)
            if (isFromSDK) {
                setPostAction { activity, data, isSuccessful ->
                    this@ProvisioningActivity.setDim(false)
                    if (sdk != null) {
                        sdk.resultListener.onResult(this@ProvisioningActivity, data, isSuccessful)
                    } else {
                        this@ProvisioningActivity.finish()
                    }
                }
            }
        }
        delegate?.process()
    }

    /**
     * Maps each work type constant to its start method; only one branch runs per launch.
     */
    private fun onProcess() {
        when (workType) {
            REGISTRATION -> {
                startRegistration()
            }
            EXTERNAL_SVC_INFO -> {
                startGetExternalSvcInfo()
            }
            EXTERNAL_SVC_JOIN -> {
                startExternalSvcJoin()
            }
            EXTERNAL_SVC_CHANGE_MULTI_CTN -> {
                startExternalSvcChangeMultiCtn()
            }
            EXTERNAL_SVC_RETRACT -> {
                startExternalSvcRetract()
            }
            EXTERNAL_SVC_CHECK_NEED_TERMS_REAGREE -> {
                startVasCheckNeedTermsReAgree()
            }
            LOGIN -> {
                startLogin()
            }
            AUTHENTICATE -> {
                startAuthenticate()
            }
            AUTHENTICATE_GETDEVICEINFO -> {
                startAuthenticate_getDeviceInfo()
            }
            CHANGE_MAIN -> {
                startChangeMainAuthenticator()
            }
            SESSION_LOGIN -> {
                startSessionLogin()
            }
            DEREGISTRATION -> {
                startDeregistration()
            }
            REGISTRATION_PASS_JOIN -> {
                startRegistrationPassJoin()
            }
            MOVE_VAS_SETTING ->{
                move2VasSetting()
            }
            else -> {
                // Reached for an empty type, including an intent without extras, and for any
                // string not listed above.
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    private fun startRegistration() {
        delegate = RegistrationDelegate(this).apply {
            setData(intent?.extras)
        }
        delegate?.process()
    }

    private fun startRegistrationPassJoin() {
        delegate = RegistrationPassJoinDelegate(this).apply {
            setData(intent?.extras)
        }
        delegate?.process()
    }

    /**
     * Unlike the external-service flows, this one does not dim the screen before processing. Its
     * SDK post action first releases the auth semaphore.
     */
    private fun startAuthenticate() {
        val isFromSDK = intent?.extras?.getBoolean("IS_FROM_SDK", false) ?: false
        val vasCD = intent?.extras?.getString("VAS_CD", "") ?: ""

        val sdk = VasSDKHelper.getSdkVas(vasCD)
        delegate = AuthenticateDelegate(this).apply {
            setData(intent?.extras)
            if (isFromSDK) {
                setPostAction { activity, data, isSuccessful ->
                    try {
                        // Any exception from the release is swallowed so that undimming and result
                        // delivery still run.
                        AuthenticatorHelper.authSemaphore.release()
                    } catch (e: Exception) {
                        // A failed release is ignored
                    }
                    this@ProvisioningActivity.setDim(false)
                    if (sdk != null) {
                        sdk.resultListener.onResult(this@ProvisioningActivity, data, isSuccessful)
                    } else {
                        this@ProvisioningActivity.finish()
                    }
                }
            }
        }
        delegate?.process()
    }

    /**
     * The only flow that sets a post action regardless of IS_FROM_SDK, so its completion is always
     * handled here.
     */
    private fun startAuthenticate_getDeviceInfo() {
        setDim(true)
        delegate = AuthenticateGetDeviceInfoDelegate(this).apply {
            setData(intent?.extras)
            setPostAction { activity, data, isSuccessful ->
                try {
                    AuthenticatorHelper.authSemaphore.release()
                } catch (e: Exception) {
                    // A failed release is ignored
                }
                this@ProvisioningActivity.setDim(false)
                val isAuthEndProcess = data.getBoolean("IS_SHOW_AUTN_END", false)
                // The end fragment appears only when the delegate both flagged IS_SHOW_AUTN_END
                // and succeeded; any other outcome finishes the activity.
                if (isAuthEndProcess && isSuccessful) {
                    val authRequestInfo = data.getSerializable("RES_AUTH_REQUEST_INFO") as? AuthRequestInfo
                    var compName = ""
                    (authRequestInfo as? AuthRequestInfo.IdentificationInfo)?.let {
                        // Prefers cpName when it is non-empty: cpName "" with compName "X" gives
                        // the title "X". A result that is not IdentificationInfo leaves the title
                        // empty.
                        compName = if (it.cpName.isNotEmpty()) it.cpName else it.compName
                    }
                    // On this path the activity stays open, showing the fragment instead of
                    // finishing.
                    this@ProvisioningActivity.addFragment(IntroAuthEndFragment().apply {
                        arguments = bundleOf(
                            "key_auth_end_title" to compName,
                            "key_auth_end_type" to IntroAuthEndFragment.AuthEndType.SITE,
                            "key_auth_is_reg_local_push" to true,
                            "key_is_foreground_auth" to true
                        )
                    })
                } else {
                    this@ProvisioningActivity.finish()
                }
            }
        }
        delegate?.process()
    }

    private fun startChangeMainAuthenticator() {
        delegate = ChangeMainDelegate(this).apply {
            setData(intent?.extras)
        }
        delegate?.process()
    }

    /**
     * Uses the same delegate as session login but sets no post action, so completion is left to
     * the delegate.
     */
    private fun startLogin() {
        delegate = LoginDelegate(this).apply {
            setData(intent.extras)
        }
        delegate?.process()
    }

    /**
     * Session login: success only finishes this activity, while failure sets RESULT_CANCELED and
     * finishAffinity closes every activity of the task with the same affinity.
     */
    private fun startSessionLogin() {
        setDim(true)
        delegate = LoginDelegate(this).apply {
            setData(intent.extras)
            setPostAction { activity, data, isSuccessful ->
                try {
                    AuthenticatorHelper.authSemaphore.release()
                } catch (e: Exception) {
                    // A failed release is ignored
                }
                this@ProvisioningActivity.setDim(false)
                if (isSuccessful) {
                    this@ProvisioningActivity.finish()
                } else {
                    this@ProvisioningActivity.setResult(RESULT_CANCELED)
                    this@ProvisioningActivity.finishAffinity()
                }
            }
        }
        delegate?.process()
    }

    private fun startGetExternalSvcInfo() {
        setDim(true)
        val isFromSDK = intent?.extras?.getBoolean("IS_FROM_SDK", false) ?: false
        val vasCD = intent?.extras?.getString("VAS_CD", "") ?: ""

        val sdk = VasSDKHelper.getSdkVas(vasCD)
        delegate = ExtSvcGetInfoDelegate(this).apply {
            setData(intent?.extras)
            if (isFromSDK) {
                setPostAction { activity, data, isSuccessful ->
                    this@ProvisioningActivity.setDim(false)
                    if (sdk != null) {
                        sdk.resultListener.onResult(this@ProvisioningActivity, data, isSuccessful)
                    } else {
                        this@ProvisioningActivity.finish()
                    }
                }
            }
        }
        delegate?.process()
    }

    /**
     * Unlike its sibling flows, this one looks up the SDK entry by EXTERNAL_SVC_ID rather than
     * VAS_CD.
     */
    private fun startExternalSvcJoin() {
        setDim(true)
        val isFromSDK = intent?.extras?.getBoolean("IS_FROM_SDK", false) ?: false
        val extSvcID: String = intent?.extras?.getString("EXTERNAL_SVC_ID", "") ?: ""
        val sdk = VasSDKHelper.getSdkVas(extSvcID)
        val subSiteUrl: String = intent?.extras?.getString("SUB_SITE_URL", "") ?: ""
        delegate = ExtSvcJoinDelegate(this).apply {
            setData(intent?.extras)
            if (isFromSDK) {
                setPostAction { activity, data, isSuccessful ->
                    this@ProvisioningActivity.setDim(false)
                    if (sdk != null) {
                        sdk.resultListener.onResult(this@ProvisioningActivity, data, isSuccessful)
                    } else {
                        this@ProvisioningActivity.finish()
                    }
                }
            }
        }
        delegate?.process()
    }

    /**
     * Same dim-then-process pattern as the other external-service flows, with the SDK post action
     * attached only for SDK callers.
     */
    private fun startExternalSvcChangeMultiCtn() {
        setDim(true)
        val isFromSDK = intent?.extras?.getBoolean("IS_FROM_SDK", false) ?: false
        val vasCD = intent?.extras?.getString("VAS_CD", "") ?: ""

        val sdk = VasSDKHelper.getSdkVas(vasCD)
        delegate = ExtSvcChangeMultiCtnDelegate(this).apply {
            setData(intent?.extras)
            if (isFromSDK) {
                setPostAction { activity, data, isSuccessful ->
                    this@ProvisioningActivity.setDim(false)
                    if (sdk != null) {
                        sdk.resultListener.onResult(this@ProvisioningActivity, data, isSuccessful)
                    } else {
                        this@ProvisioningActivity.finish()
                    }
                }
            }
        }
        delegate?.process()
    }

    /**
     * Mirrors the change-multi-CTN flow, using ExtSvcRetractDelegate.
     */
    private fun startExternalSvcRetract() {
        setDim(true)
        val isFromSDK = intent?.extras?.getBoolean("IS_FROM_SDK", false) ?: false
        val vasCD = intent?.extras?.getString("VAS_CD", "") ?: ""

        val sdk = VasSDKHelper.getSdkVas(vasCD)
        delegate = ExtSvcRetractDelegate(this).apply {
            setData(intent?.extras)
            if (isFromSDK) {
                setPostAction { activity, data, isSuccessful ->
                    this@ProvisioningActivity.setDim(false)
                    if (sdk != null) {
                        sdk.resultListener.onResult(this@ProvisioningActivity, data, isSuccessful)
                    } else {
                        this@ProvisioningActivity.finish()
                    }
                }
            }
        }
        delegate?.process()
    }

    private fun startDeregistration() {
        delegate = DeregistrationDelegate(this).apply {
            setData(intent?.extras)
        }
        delegate?.process()
    }

    private fun startVasCheckNeedTermsReAgree() {
        delegate = VasCheckNeedTermsReAgree(this).apply {
            setData(intent?.extras)
        }
        delegate?.process()
    }

    /**
     * The delegate is told after super.finish(), and overridePendingTransition(0, 0) suppresses
     * the closing animation.
     */
    override fun finish() {
        super.finish()
        delegate?.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Clears the dim first, whichever path follows. For auth work types the result waits at least
     * 250 ms and then polls the processing flag. Every other type is posted immediately, so
     * onResult runs after this method returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setDim(false)

        if (isProvisioningAuthWork(workType)) {
            waitEndAuthActivity.sendMessageDelayed(
                waitEndAuthActivity.obtainMessage().also { msg ->
                    msg.what = 0
                    msg.arg1 = requestCode
                    msg.arg2 = resultCode
                    msg.obj = data
                },
                250
            )
        } else {
            waitEndAuthActivity.post {
                delegate?.onResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The delegate gets the first chance; a true return means it consumed the click and the base
     * class never sees it.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        delegate?.apply {
            if (onClickDialogNegative(requestCode)) {
                return
            }
        }
        super.onClickDialogNegative(requestCode)
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            // The terminate-app dialog is handled here before any delegate is asked: it exits the
            // application and closes the whole affinity with RESULT_CANCELED.
            R.id.dialog_provisioning_app_terminate_exit_activity -> {
                ExitActivity.exitApplication(this)
                setResult(RESULT_CANCELED)
                finishAffinity()
            }
            else -> {
                // For every other dialog id, the delegate gets the first chance and the base class
                // handles it only when the delegate returns false.
                delegate?.apply {
                    if (onClickDialogPositive(requestCode)) {
                        return
                    }
                }
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that no opening animation plays.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provisioning)
        setFragmentID(R.id.fragment_container)
        // A recreated activity has no delegate to resume, so it cancels instead of running the
        // work a second time.
        if (savedInstanceState != null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        intent?.apply {
            if (extras != null) {
                // A missing KEY_WORK_TYPE extra maps to "", which onProcess treats as unknown.
                workType = getStringExtra(KEY_REQUEST_WORK_TYPE) ?: ""
            }
        }
        onProcess()
    }

    override fun onStop() {
        super.onStop()
        // Forwarded after super.onStop(); a null delegate makes this a no-op.
        delegate?.apply {
            onStop()
        }
    }

    /**
     * Work type values are matched by exact string in onProcess and isProvisioningAuthWork.
     */
    companion object {
        const val AUTHENTICATE = "AUTHENTICATE"
        const val DEREGISTRATION = "DEREGISTRATION"
        const val EXTERNAL_SVC_INFO = "EXTERNAL_SVC_INFO"
        const val EXTERNAL_SVC_JOIN = "EXTERNAL_SVC_JOIN"
        const val EXTERNAL_SVC_JOIN_PATH = "EXTERNAL_SVC_JOIN_PATH"
        const val EXTERNAL_SVC_CHANGE_MULTI_CTN = "EXTERNAL_SVC_CHANGE_MULTI_CTN"
        const val EXTERNAL_SVC_RETRACT = "EXTERNAL_SVC_RETRACT"
        const val EXTERNAL_SVC_CHECK_NEED_TERMS_REAGREE = "EXTERNAL_SVC_CHECK_NEED_TERMS_REAGREE"
        const val LOGIN = "LOGIN"
        /**
         * The value differs from the constant's name, so callers must pass the constant, not the
         * literal "MOVE_VAS_SETTING".
         */
        const val MOVE_VAS_SETTING = "KEY_MOVE_VAS_SETTING"
        const val AUTHENTICATE_GETDEVICEINFO = "AUTHENTICATE_GETDEVICEINFO"
        const val CHANGE_MAIN = "CHANGE_MAIN"
        const val REGISTRATION = "REGISTRATION"
        const val REGISTRATION_PASS_JOIN = "REGISTRATION_PASS_JOIN"
        const val SESSION_LOGIN = "SESSION_LOGIN"

        /**
         * The actual extra key is "KEY_WORK_TYPE".
         */
        const val KEY_REQUEST_WORK_TYPE = "KEY_WORK_TYPE"

        /**
         * The OK and CANCELED values equal the platform's Activity result codes; RESULT_FAILED is
         * an extra code of 10.
         */
        const val RESULT_OK = -1
        const val RESULT_CANCELED = 0
        const val RESULT_FAILED = 10

        val TAG: String = ProvisioningActivity::class.java.simpleName

        /**
         * Returns true for exactly seven work types, the ones whose activity results must wait on
         * the auth-processing flag. For example, "REGISTRATION" gives true and its result goes
         * through the polling handler, while "EXTERNAL_SVC_JOIN" gives false and its result is
         * posted straight away.
         */
        @JvmStatic
        fun isProvisioningAuthWork(workType: String): Boolean {

            val result = when (workType) {
                AUTHENTICATE,
                AUTHENTICATE_GETDEVICEINFO,
                CHANGE_MAIN,
                SESSION_LOGIN,
                LOGIN,
                REGISTRATION,
                DEREGISTRATION -> true
                else -> false
            }
            return result
        }
    }
}
