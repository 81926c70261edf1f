/*
 * Runs the app's splash and start-up flow: it gathers launch input (push data and a parsed intent
 * scheme), checks permissions, then launches a coroutine that hands its scope to a processApp
 * overload. The internal suspend checks each return true to let that sequence go on and false once
 * they have shown a dialog or moved to another screen. They share state through resCheckAppState,
 * passLoginAuthInfos, mdlsIdentificationInfo, intentSchemeData and pendingCode. Outcomes come back
 * through overridden callbacks: authentication and login results, sub-fragment finishes, activity
 * results, view-model events and dialog button clicks routed by request-code ids. Each callback
 * picks the next screen or restarts the splash.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.priralio.fido.api.ResultCode as FidoResultCode
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.Application
import com.priralio.smartotp.R
import com.priralio.smartotp.appprotect.AppIron
import com.priralio.smartotp.appprotect.MVaccine
import com.priralio.smartotp.databinding.FragmentIntroSplashBinding
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkAppState
import com.priralio.smartotp.framework.api.checkPassAppToken
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.request.ReqCheckAppState
import com.priralio.smartotp.framework.api.requestGetLoginAuth
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.api.requestUsimToMemory
import com.priralio.smartotp.framework.api.resetInfo
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.api.response.ResFido
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.api.setMainAuthenticatorType
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.framework.constants.AppUserState
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.CheckPassAppToken
import com.priralio.smartotp.framework.network.protocol.passlogin.GetLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.vo.Authenticator
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.defaultservice.PassLoginTermsSet
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.ExitActivity
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.IntroFragment.IntroAuthEndFragment
import com.priralio.smartotp.ui.IntroFragment.IntroPermissionFragment
import com.priralio.smartotp.ui.IntroFragment.IntroTutorialFragment
import com.priralio.smartotp.ui.IntroFragment.registration.IntroFingerprintRegFragment
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceReAgreeTermsFragment
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.certification.signing.SignBridgeFragment
import com.priralio.smartotp.ui.certification.signing.SignImpressCompleteFragment
import com.priralio.smartotp.ui.certification.signing.SignProgressFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import com.priralio.smartotp.ui.passlogin.auth.PassLoginAuthEndFragment
import com.priralio.smartotp.ui.passlogin.auth.PassLoginSimpleAuthDialogFragment
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity
import com.priralio.smartotp.ui.viewmodel.intro.IntroCertViewModel
import com.priralio.smartotp.ui.viewmodel.intro.IntroServiceReAgreeTermsViewModel
import com.priralio.smartotp.ui.viewmodel.intro.SplashViewModel
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.log
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class IntroSplashV2Fragment :
    BaseFragment() {

    /**
     * Scoped to the activity, so it outlives this fragment across the restarts that switch in a
     * fresh IntroSplashV2Fragment. It supplies isTsmUsable, isCertSignOk, isCertProcessComplete
     * and isAppUpdated, and onDestroy calls release() on it.
     */
    private val splashViewModel: SplashViewModel by activityViewModels()


    companion object {
        val TAG = IntroSplashV2Fragment::class.java.simpleName

        // Request codes passed to gotoAuthActivity. Only the AUTHENTICATE path looks at them, and
        // there only REQ_AUTHENTICATE_CUSTOMER_CENTER changes behaviour, by setting
        // isAppStateChecked.
        private const val REQ_REGISTRATION = 1000
        private const val REQ_AUTHENTICATE = 1001
        private const val REQ_AUTHENTICATE_CUSTOMER_CENTER = 1002
        private const val REQ_LOGIN = 1003
        private const val REQ_PASS_LOGIN = 1004
        private const val REQ_PASS_CERT = 1005
        private const val ERROR_GOOGLEPLAY_REQUEST_CODE = 2000
        private const val TAG_PROGRESS = "progress"
    }



    /**
     * When non-null, appStartOption skips the OPTIONAL and MANDATORY update prompts, and
     * checkTermsReAgree picks PRE_AUTHENTICATE. postAppStartOption authenticates with it directly
     * for AA06/AA07. onResultAuthenticate builds the title from merchant and branch names and
     * turns off the local-push flag for this type.
     */
    var mdlsIdentificationInfo: AuthRequestInfo.MdlsIdentificationInfo? = null

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: FragmentIntroSplashBinding

    /**
     * Stays null until checkAppState succeeds. appStartOption, checkTermsReAgree,
     * postProcessUserState, postAppStartOption and onResultAuthenticate all read it, and a null
     * value sends them to their fallback branches (no prompt, common error dialog, or null bundle
     * entries).
     */
    var resCheckAppState : ResCheckAppState? = null         // checkAppState Api 호출 Response

    /**
     * Awaited elsewhere for the TSM check. onSubFragmentFinish completes it when
     * IntroSplashTsmCheckFragment closes, with isTsmUsable or false if that is null. The isActive
     * guard makes a second completion a no-op.
     */
    var deferredTsmCheck: CompletableDeferred<Boolean?>? = null
    /**
     * Counts PASS_LOGIN_INVALID_USER replies in requestPassLoginAuth. Counts 1 to 4 trigger a
     * rejoin; at 5 the terminal dialog is shown. So at most four rejoin attempts happen per
     * fragment instance.
     */
    private var loginRetryCount = 0
    /**
     * Set on every AUTHENTICATE navigation and true only for REQ_AUTHENTICATE_CUSTOMER_CENTER.
     * onResultAuthenticate uses it to choose the COMMON or SITE end type and to decide whether a
     * local push is registered.
     */
    private var isAppStateChecked = false

    /**
     * Kept while a scan runs so onActivityResult can pass every activity result to it.
     * handleMVaccineResult clears it once a result arrives.
     */
    private var vaccine: MVaccine? = null

    /**
     * Set in onViewCreated before readLoginIntent runs. It is IntentSchemeData.Invalid when the
     * intent has no data or parsing yields null. It is forwarded to MainActivity under KEY_SCHEME
     * after a successful login.
     */
    internal var intentSchemeData: IntentSchemeData? = null

    /**
     * The PASS login transaction. It is created from a PASS_LOGIN push (PUSH) or a PassLogin
     * scheme (SCHEME) in readLoginIntent, or by storeLoginAuth (NORMAL). Whether it is null
     * changes how authentication failures, dialog clicks and error exits behave throughout the
     * class.
     */
    private var passLoginAuthInfos: PassLogin.PassLoginAuthInfos? = null
    /**
     * Analytics path forwarded to MainActivity. It is read from the launch intent and defaults to
     * GAPATH.ICON when missing or empty.
     */
    private var pendingCode: String? = null

    /**
     * Scoped to this fragment, unlike splashViewModel. Its events arrive through onViewModelEvent,
     * and it holds the signData and isGoCertMain used in the certificate-signing flow.
     */
    private val certViewModel: IntroCertViewModel by viewModels()



    override fun onStop() {
        super.onStop()
    }
    /**
     * Dismisses at most one dialog. A PassAlertDialogFragment found by its tag wins, and the
     * simple-auth dialog is dismissed only when no alert is present. The shared view model is then
     * released before the base teardown.
     */
    override fun onDestroy() {
        val fragmentManager = parentFragmentManager

        val fragment = fragmentManager.findFragmentByTag(PassAlertDialogFragment.TAG)
        val simpleAuthFragment = fragmentManager.findFragmentByTag(PassLoginSimpleAuthDialogFragment.Companion.TAG)
        if(fragment != null && fragment is PassAlertDialogFragment){
            fragment.dismiss()
        } else if(simpleAuthFragment != null && simpleAuthFragment is PassLoginSimpleAuthDialogFragment){
            simpleAuthFragment.dismiss()
        }

        splashViewModel.release()
        super.onDestroy()
    }

    /**
     * Replaces the splash with the PASS login end screen. The bundle stays empty when
     * passLoginAuthInfos is null, and the callback keys are added only when the scheme or package
     * is non-null, so the end screen must cope with missing keys.
     */
    private fun showPassLoginAuthEnd() {
        val fragment = PassLoginAuthEndFragment()
        val args = Bundle().apply {
            passLoginAuthInfos?.let { auth ->
                putString("company_nm", auth.companyNm)
                auth.callbackScheme?.let {
                    putString("callback_scheme", it)
                }
                auth.callbackPackageName?.let {
                    putString("callback_package", it)
                }
            }
        }
        fragment.arguments = args
        baseActivity?.switchFragment(fragment)
    }

    /**
     * Shows nothing unless passLoginAuthInfos and its companyNm, reqDttm and ctn are all non-null.
     * The dialog gets an empty ctn. Its buttons come back under dialog_pass_login_show_request:
     * positive runs the terms check, and negative opens a cancel confirmation.
     */
    private fun showPassLoginRequestDialog() {
        passLoginAuthInfos?.let { auth ->
            if (auth.companyNm != null
                && auth.reqDttm != null
                && auth.ctn != null) {

                val dialogFragment = PassLoginSimpleAuthDialogFragment.buildDialog(
                    companyNm = auth.companyNm!!,
                    loginTime = auth.reqDttm!!,
                    ctn = "",
                    type = PassLoginSimpleAuthDialogFragment.PopupType.SHOW_REQUEST
                )

                this.showDialogFragment(
                    dialogFragment,
                    tag = "",
                    requestCode = R.id.dialog_pass_login_show_request
                )
            }
        }
    }

    private var animator : ObjectAnimator? = null
    private var prevProgress = 0

    /**
     * Cancels any running animation first, then animates only upward. The update listener keeps
     * prevProgress equal to the value last drawn, so an interrupted run resumes from where it
     * stopped. Example: prevProgress 20, call 60 starts 20→60 over 500 ms; a call with 80 arriving
     * at 40 animates 40→80. An equal or lower value is set at once with no animation.
     */
    fun animateProgress(progress : Int){
        if(animator != null){
            animator?.cancel()
            animator = null
        }
        if(prevProgress < progress) {
            animator = ObjectAnimator.ofInt(view?.findViewById<ProgressBar>(R.id.pb_intro_step), "progress",prevProgress, progress).apply {
                duration = 500
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    prevProgress = it.animatedValue as Int
                }
            }
            animator?.start()
        }else{
            view?.findViewById<ProgressBar>(R.id.pb_intro_step)?.progress = progress
            prevProgress = progress
        }
    }

    /**
     * Clears the dim and drops the vaccine reference whatever the outcome. Only EMPTY_VIRUS
     * returns true. Any other code logs an analytics error and shows a one-button dialog with the
     * code's own string, or the common error text if that string is empty. The dialog uses
     * dialog_base_app_terminated, so its positive click follows onClickDialogPositive.
     */
    fun handleMVaccineResult(code: MVaccine.MVaccineResultCode): Boolean {
        var isResult = false
        setDim(false)
        vaccine = null

        when(code) {
            MVaccine.MVaccineResultCode.EMPTY_VIRUS ->{
                isResult = true
            }
            else -> {
                googleAnalytics(GA.GA.strCode, GA.MVACCINE_ERR.strCode)

                var msg = getString(code.resStringId)
                if (msg.isEmpty()) {
                    msg = getString(R.string.dialog_common_error)
                }

                val dialogFragment = PassAlertDialogFragment.buildDialog(
                    isOnlyPositiveButton = true,
                    message = msg
                )

                this.showDialogFragment(dialogFragment, requestCode = R.id.dialog_base_app_terminated)
            }

        }
        return isResult
    }

    /**
     * pass 로그인 결과 처리
     * @param result 결과값
     */
    private fun handlePassLoginResult(result: PassLogin.PassLoginResultCode) {
        passLoginAuthInfos?.let { info ->

            when (info.reqType) {
                PassLogin.PassLoginReqType.LOGIN -> {
                    gotoAuthActivity(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, REQ_LOGIN)
                }
                PassLogin.PassLoginReqType.LOGIN_UNSUBSCRIBE -> {
                    baseActivity?.finishAffinity()
                }
                else -> {
                    handlePassLoginError(result)
                }
            }
        }
    }

    /**
     * FIDO 상태 조회 결과 처리
     * @param result 결과값
     */
    private fun handleFidoState(result: Result<ResGetFidoState>) {
        if (ErrorManager.ApiErrorControl(this, result)) {
            for (item in result.apiResponse?.authenticators
                ?: listOf<Authenticator>()) {
                if (item.authenticatorType == AuthenticatorType.FINGERPRINT && item.isDeviceEnrolled) {
                    val fragment = IntroFingerprintRegFragment().apply {
                        arguments = Bundle().apply {
                            this.putSerializable("KEY_WORK_TYPE", IntroFingerprintRegFragment.WorkType.USIM_TO_MEMORY)
                        }
                    }

                    baseActivity?.addFragment(fragment)
                    return
                }
                else if (item.authenticatorType == AuthenticatorType.BIOMETRIC && (item.isDeviceEnrolled)) {
                }
            }

            val fragment = IntroSplashV2Fragment()
            baseActivity?.switchFragment(fragment)
        }
    }

    /**
     * Reports the PASS login outcome to the server and picks the next step. Any code other than
     * SUCCESS is sent as type C. It returns at once when passLoginAuthInfos is null. On the C path
     * the response is not inspected: isTerminateApp decides between handlePassLoginResult and the
     * login screen.
     */
    private fun requestPassLoginAuth(passLoginResultCode: PassLogin.PassLoginResultCode) {
        lifecycleScope.launch {
            val passLoginAuthInfo = passLoginAuthInfos ?: return@launch
            val passLoginResultType =
                if (passLoginResultCode == PassLogin.PassLoginResultCode.SUCCESS) {
                    PassLogin.PassLoginResultType.S
                } else {
                    PassLogin.PassLoginResultType.C
                }
            // 로그인 인증 결과 전달
            val passLoginAuthResult =
                ApiManager.reqPassLoginAuth(
                    context,
                    PassLoginAuth.ReqPassLoginAuth(
                        dataManager.appUserId,
                        dataManager.appUserPartIdx,
                        passLoginAuthInfo.loginTxId,
                        "A",
                        "",
                        passLoginAuthInfo.telcoTxId,
                        passLoginResultType.name
                    )
                )
            // Only a successful report is checked by status. Success shows the end screen.
            // INVALID_USER rejoins via requestPassLoginJoin, which in turn calls back here with
            // SUCCESS. AUTH_EXPIRED and any other failure show a terminal dialog.
            if (passLoginResultType == PassLogin.PassLoginResultType.S) {
                if (ResultCode.SUCCESS == passLoginAuthResult.resultCode) {
                    // 로그인 인증 성공
                    // PASS 결과 페이지
                    showPassLoginAuthEnd()
                } else if (StatusCode.PASS_LOGIN_INVALID_USER.equalString(passLoginAuthResult.networkStatusCode)) {
                    // 로그인 로직부터 다시
                    loginRetryCount += 1
                    // Example: the fifth invalid-user reply raises the count to 5, which fails
                    // this test, so the server description is shown instead of a fifth rejoin.
                    if (loginRetryCount < 5) {
                        requestPassLoginJoin()
                    } else {
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(
                                true,
                                passLoginAuthResult.description
                            ),
                            requestCode = R.id.dialog_base_app_terminated
                        )
                    }
                } else if (StatusCode.PASS_LOGIN_AUTH_EXPIRED.equalString(passLoginAuthResult.networkStatusCode)) {
                    // 인증 만료.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            getString(R.string.pass_login_auth_expired)
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                } else {
                    // Falls back to the common error text when the server gave no description.
                    val errorContent =
                        if (!passLoginAuthResult.description.isNullOrEmpty()) {
                            passLoginAuthResult.description
                        } else {
                            getString(R.string.dialog_common_error)
                        }
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            true,
                            errorContent
                        ),
                        requestCode = R.id.dialog_base_app_terminated
                    )
                }
            } else {
                // 인증취소
                if (passLoginAuthInfo.isTerminateApp) {
                    // 앱 동작 하지 않음
                    handlePassLoginResult(passLoginResultCode)
                } else {
                    gotoAuthActivity(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, REQ_LOGIN)
                }
            }
        }
    }

    // 다시 PUSH KEY 등록하기
    private fun resetPushKey(pushKey: String) {
        // 푸시키 재등록
        dataManager.setPushKey(pushKey)
        val infoDialog = PassAlertDialogFragment.buildDialog(
            true,
            (getString(R.string.dialog_change_info_reset))
        )
        showDialogFragment(
            infoDialog,
            requestCode = R.id.dialog_intro_splash_after_reset
        )
    }

    /**
     * Does nothing without passLoginAuthInfos; missing companyNm or ctn become empty strings.
     * Going through gotoAuthActivity with AUTHENTICATE and REQ_PASS_LOGIN also sets
     * isAppStateChecked to false. A successful result comes back to onResultAuthenticate as a
     * PassLoginInfo, which reports SUCCESS to the server.
     */
    private fun startPassLoginAuthenticate() {
        val authType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
        // PASS 로그인 정보로 인증 요청
        passLoginAuthInfos?.let { info ->
            gotoAuthActivity(
                AuthRequestInfo.PassLoginInfo(
                    info.companyNm ?: "",
                    info.ctn ?: ""
                ),
                authType,
                REQ_PASS_LOGIN
            )
        }
    }

    /**
     * First step of the flow from onViewCreated. Without permissions, IntroPermissionFragment is
     * added; when it finishes, onSubFragmentFinish rechecks and either exits with
     * PERMISSION_DENIED or continues with processApp.
     */
    private fun checkPermissionAndProceed() {
        val textView: TextView? = view?.findViewById<PassTextView>(R.id.tv_intro_step_msg)
        textView?.setText(R.string.intro_premission_callback)
        if (!IntroPermissionFragment.checkPermission(context)) {
            // 권한 선택하고 살짝 돌아온 경우 권한 설정 다시 하기
            baseActivity?.addFragment(IntroPermissionFragment())
        } else {
            // 권한이 있으면 바로 앱 처리 진행
            processApp()
        }
    }

    /**
     * Launches in the fragment's lifecycleScope, so the flow is cancelled when the fragment is
     * destroyed. It returns the Job to the caller and passes the new coroutine's scope to the
     * processApp overload that takes it.
     */
    private fun processApp(): Job = lifecycleScope.launch {
        processApp(this)
    }

    private fun handlePassLoginError(passLoginResultCode: PassLogin.PassLoginResultCode) {
        passLoginAuthInfos?.let {
            val callbackPackageName = it.callbackPackageName
            if (callbackPackageName.isNullOrEmpty()) {
                return@let
            }
            val scheme = it.callbackScheme
            if (scheme.isNullOrEmpty()) {
                return@let
            }
            @Suppress("JoinDeclarationAndAssignment")
            val completeScheme: String
            try {
                val base = StringBuilder(scheme)
                base.append("://")
                base.append("passlogin").append("?code=").append(passLoginResultCode.getCode())
                completeScheme = base.toString()

                context?.let { context ->
                    val uri = Uri.parse(completeScheme)
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        setPackage(it.callbackPackageName)
                    }
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        ExitActivity.exitApplication(context)
        baseActivity?.finishAffinity()
    }


    /** 약관 재동의 필요 여부 확인
     * @return true: 다음 로직 진행, false: 약관 재동의 필요
     */
    fun checkTermsReAgree(): Boolean {
        // 서버로부터 재동의 필요 여부 확인
        if (resCheckAppState?.isRequireTermsReAgree == true || splashViewModel.isAppUpdated()) {
            baseActivity?.addFragment(
                IntroServiceReAgreeTermsFragment().apply {
                    arguments = bundleOf(
                        "KEY_PROCESS_TYPE" to
                            if (resCheckAppState?.authRequestInfo != null || mdlsIdentificationInfo != null || passLoginAuthInfos != null) {
                                // 서버로부터 Auth 또는 MOBILE ID 연동 Auth 인 경우 인증 프로세스 하기 위함.
                                IntroServiceReAgreeTermsViewModel.ProcessType.PRE_AUTHENTICATE
                            } else {
                                IntroServiceReAgreeTermsViewModel.ProcessType.NORMAL
                            }
                    )
                }
            )
            return false
        }
        return true
    }

    /**
     * Builds passLoginAuthInfos from launch input and needs the activity intent to be non-null.
     * Stored push data takes precedence: only a PASS_LOGIN push creates a PUSH request, and other
     * push types leave it null and keep the push data. The scheme is considered only when there is
     * no push data at all.
     */
    private fun readLoginIntent() {
        val intent = baseActivity?.intent
        if (intent != null) {
            StringBuilder().append("Pass Login intent : ").append(intent)
            val data = dataManager!!.getPushData()
            if (data != null) {
                StringBuilder().append("data type push loginTxId : ").append(data.getLoginTxId())

                if (data.getType() == PushData.PushType.PASS_LOGIN) {
                    passLoginAuthInfos = PassLogin.PassLoginAuthInfos(
                        PassLogin.PassLoginReqType.PUSH,
                        "", data.getLoginCompanyNm(), data.getLoginReqDttm(), data.getLoginTxId(),
                        "", "", ""
                    )
                    // Clears the push once consumed so later steps that read push data do not
                    // treat it as a pending request again.
                    dataManager!!.setPushData(null)
                }
            }
            else if (intentSchemeData is IntentSchemeData.PassLogin) {
                val scheme = intentSchemeData as IntentSchemeData.PassLogin
                val loginTxId = scheme.loginTxId
                val packageName = scheme.packageName
                val callbackScheme = scheme.callbackScheme

                passLoginAuthInfos = PassLogin.PassLoginAuthInfos(
                    PassLogin.PassLoginReqType.SCHEME,
                    "", "", "", loginTxId, "", packageName, callbackScheme
                )

                StringBuilder().append("loginTxId : ").append(loginTxId)
                StringBuilder().append("packageName : ").append(packageName)
                StringBuilder().append("callbackScheme : ").append(callbackScheme)
            }
        }
    }

    /**
     * Dims the screen and starts the integrity check, or returns null when the fragment has no
     * context. The caller is expected to await the result and pass it to handleAppIronResult,
     * which clears the dim.
     */
    internal fun runAppIron(): Deferred<AppIron.AppIronResult>? {
        setDim(true)
        return if (context != null) AppIron(requireContext()).processAsync() else null
    }

    private fun onUsimToMemoryCompleted() {
        processApp()
    }

    private fun gotoLoginActivity() {
        gotoAuthActivity(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, REQ_LOGIN)
    }

    /**
     * Returns true only for SUCCESS. Any other code logs an analytics error and shows the check's
     * message, or the common error if it is empty, in a terminal dialog.
     */
    internal fun handleAppIronResult(appIronResult: AppIron.AppIronResult): Boolean {
        setDim(false)
        if (AppIron.AppIronResultCode.SUCCESS == appIronResult.appIronResultCode) return true
        googleAnalytics(GA.GA.strCode, GA.APPIRON_ERR.strCode)
        var message = appIronResult.strResultMsg
        if (message.length == 0) {
            message = getString(R.string.dialog_common_error)
        }
        val dialog = PassAlertDialogFragment.buildDialog(true, message)
        showDialogFragment(dialog, requestCode = R.id.dialog_base_app_terminated)
        return false
    }

    private fun startPinRegistrationJoin() {
        startRegistrationPassJoin(AuthenticatorType.PIN)
    }

    /**
     * 인증 요청 화면으로 이동.
     */
    private fun showSignBridge() {
        val data = dataManager!!.getPushData()
        if (data != null) {
            val fragment: Fragment = SignBridgeFragment()
            val bundle = Bundle()
            bundle.putSerializable("cert_service_cd", data.getCertServiceCd())
            bundle.putString("company_logo_url", data.getCompanyLogoURL())
            bundle.putString("cpname", data.getCpname())
            bundle.putString("cert_user_nm", data.getCertUserNm())
            bundle.putString("cert_title", data.getCertTitle())
            bundle.putString("cert_end_dttm", data.getCertEndDttm())
            bundle.putString("cs_phone_no", data.getCertCSPhoneNo())
            fragment.arguments = bundle
            runCatching {
                baseActivity?.addFragment(fragment)
            }
        }
    }

    /**
     * Sends a "J" request with no loginTxId. On success it reports SUCCESS through
     * requestPassLoginAuth, which sends the "A" request. That pairing is the loop bounded by
     * loginRetryCount. On failure the server description is shown in a terminal dialog.
     */
    private fun requestPassLoginJoin() {
        lifecycleScope.launch {
            val passLoginAuth = PassLoginAuth.ReqPassLoginAuth(
                dataManager!!.appUserId,
                dataManager!!.appUserPartIdx,
                null,
                "J"
            )

            val response = ApiManager.reqPassLoginAuth(context, passLoginAuth)
            if (response.resultCode == ResultCode.SUCCESS) {
                requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)
            } else {
                val dialog = PassAlertDialogFragment.buildDialog(true, response.description)
                showDialogFragment(dialog, requestCode = R.id.dialog_base_app_terminated)
            }
        }
    }

    /**
     * App 이용가능 여부 체크
     *
     * @return boolean
     */
    internal fun checkAppUsable(): Boolean {
        val text = view?.findViewById<PassTextView>(R.id.tv_intro_step_msg)
        text?.setText(R.string.intro_check_usable_callback)
        val result = ApiManager.checkAppUsableState(context)
        if (ResultCode.ERROR_SIM_OPERATOR != result.resultCode && ResultCode.SUCCESS != result.resultCode) {
            googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
        }
        return ErrorManager.ApiErrorControl(this, result)
    }

    /**
     * 튜토리얼(화면 이동)
     */
    private fun showTutorial() {
        baseActivity?.switchFragment(IntroTutorialFragment())
    }

    /**
     * Dims the screen and branches on auth_type alone. AUTHENTICATE logs analytics, sets
     * isAppStateChecked and starts authentication with authRequestInfo. Every other type starts
     * login and ignores both authRequestInfo and request_code.
     */
    private fun gotoAuthActivity(
        authRequestInfo: AuthRequestInfo?,
        auth_type: AuthActivity.AUTH_WORK_TYPE,
        request_code: Int
    ) {
        StringBuilder().append("gotoAuthActivity : ").append(request_code)
        StringBuilder().append("gotoAuthActivity AuthRequestInfo is null? : ")
            .append(authRequestInfo == null)

        setDim(true)
        if (AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE == auth_type) {
            googleAnalytics(GA.GA.strCode, GA.AUTH.strCode)
            isAppStateChecked = REQ_AUTHENTICATE_CUSTOMER_CENTER == request_code
            startAuthenticate(authRequestInfo)
        } else startLogin()
    }

    /**
     * 로그인 인증 저장
     *
     * @param resGetLoginAuth ResGetLoginAuth
     * @return boolean
     */
    private fun storeLoginAuth(resGetLoginAuth: GetLoginAuth.ResGetLoginAuth): Boolean {
        if (resGetLoginAuth.companyNm.isNullOrEmpty() ||
            resGetLoginAuth.ctn.isNullOrEmpty() ||
            resGetLoginAuth.loginTxId.isNullOrEmpty() ||
            resGetLoginAuth.reqDttm.isNullOrEmpty())
            return false

        if (passLoginAuthInfos == null) {
            passLoginAuthInfos = PassLogin.PassLoginAuthInfos(
                PassLogin.PassLoginReqType.NORMAL, resGetLoginAuth.ctn, resGetLoginAuth.companyNm,
                resGetLoginAuth.reqDttm, resGetLoginAuth.loginTxId, resGetLoginAuth.telcoTxId,
                "", ""
            )
            StringBuilder().append("none object ").append(passLoginAuthInfos!!.reqType)
        } else {
            StringBuilder().append("is object ").append(passLoginAuthInfos!!.reqType)
            passLoginAuthInfos!!.apply {
                ctn = resGetLoginAuth.ctn
                companyNm = resGetLoginAuth.companyNm
                reqDttm = resGetLoginAuth.reqDttm
                loginTxId = resGetLoginAuth.loginTxId
                telcoTxId = resGetLoginAuth.telcoTxId
            }
            StringBuilder().append("getLoginAuth telcoTxId : ").append(passLoginAuthInfos!!.telcoTxId)
        }

        return true
    }

    /**
     * Completes true when the security provider is installed and false when installation fails.
     * The two Play services exceptions show a non-terminating message under the terminate request
     * id and complete false. The isActive checks stop a second completion if several paths fire.
     */
    internal fun checkProviderInstaller(): CompletableDeferred<Boolean> {
        val deferred = CompletableDeferred<Boolean>()
        try {
            ProviderInstaller.installIfNeededAsync(
                context,
                object : ProviderInstaller.ProviderInstallListener {
                    override fun onProviderInstalled() {
                        if (deferred.isActive) {
                            deferred.complete(true)
                        }
                    }

                    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                        if (deferred.isActive) {
                            deferred.complete(false)
                        }
                    }
                }
            )
        } catch (e1: GooglePlayServicesRepairableException) {
            val message = getString(R.string.dialog_common_error_non_terminate_app)
            val dialog = PassAlertDialogFragment.buildDialog(true, message)
            showDialogFragment(dialog, "", R.id.dialog_base_app_terminated)
            if (deferred.isActive) {
                deferred.complete(false)
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            val message = getString(R.string.dialog_common_error_non_terminate_app)
            val dialog = PassAlertDialogFragment.buildDialog(true, message)
            showDialogFragment(dialog, "", R.id.dialog_base_app_terminated)
            if (deferred.isActive) {
                deferred.complete(false)
            }
        }
        return deferred
    }

    /**
     * Dims the screen and keeps the MVaccine instance until handleMVaccineResult runs, so
     * onActivityResult can forward results to it meanwhile.
     */
    internal fun startVaccine(): Deferred<MVaccine.MVaccineResultCode> {
        setDim(true)
        vaccine = MVaccine(this)
        return vaccine!!.processAsync()
    }

    /**
     * 앱 업데이트 상태에 따라 업데이트 안내를 띄운다.
     */
    internal suspend fun appStartOption(): Boolean {
        dataManager.isUsimToMemory = false

        when (resCheckAppState?.appUpdateState) {
            AppUpdateState.OPTIONAL -> {
                if(resCheckAppState?.authRequestInfo != null || mdlsIdentificationInfo != null)
                    return true

                return startOptionalUpdate()
            }
            AppUpdateState.MANDATORY -> {
                if(resCheckAppState?.authRequestInfo != null || mdlsIdentificationInfo != null)
                    return true

                return startMandatoryUpdate()
            }
            AppUpdateState.AUTH_UPDATE_MANDATORY -> {
                return startMandatoryUpdate()
            }

            AppUpdateState.AUTH_UPDATE_OPTIONAL -> {
                return startOptionalUpdate()
            }
            else -> {
            }
        }
        return true
    }

    /**
     * 서버에 앱 상태를 조회하고 결과를 저장한다.
     */
    internal suspend fun checkAppState(): Boolean {
        var reqUUID: String? = null

        dataManager.getPushData()?.let {
            reqUUID = it.deviceCheck
        }
        val reqCheckAppState = ReqCheckAppState(reqUUID)

        setDim(true)
        val resultCheckAppState = ApiManager.checkAppState(context, reqCheckAppState)

        if (ResultCode.SUCCESS != resultCheckAppState.resultCode)
            this.googleAnalytics(
                GA.GA.strCode,
                GA.COMMON_ERR.strCode
            )

        if (!ErrorManager.ApiErrorControl(this, resultCheckAppState, R.id.dialog_base_app_terminated)) {
            return false
        }

        resCheckAppState = resultCheckAppState.apiResponse as ResCheckAppState?
        return true
    }

    /**
     * passapp 토큰 체크
     */
    internal suspend fun checkPassAppToken(passScheme: IntentSchemeData.RP): Boolean {

        if (dataManager.getAppUserId().isEmpty() || dataManager.getAppUserPartIdx().isEmpty()) {
            showNotJoinedGoToTutorial()
            return true
        }

        setDim(true)
        val reqObject = CheckPassAppToken.ReqCheckPassAppToken(
            dataManager.getAppUserId(),
            dataManager.getAppUserPartIdx(),
            passScheme.sid,
            passScheme.appToken
        )
        val resultObject = ApiManager.checkPassAppToken(context, reqObject)
        setDim(false)

        if (ResultCode.SUCCESS != resultObject?.resultCode) {
            this.googleAnalytics(
                GA.GA.strCode,
                GA.COMMON_ERR.strCode
            )

            if (resultObject?.networkStatusCode != null) {
                try {
                    var errmsgStr = ""
                    if (StatusCode.USER_INFO_MISMATCH_RESET_REQUIRED.equalString(resultObject.networkStatusCode)
                        || StatusCode.USER_INFO_NOT_FOUND_JOIN_REQUIRED.equalString(resultObject.networkStatusCode)
                    )
                        errmsgStr = getString(R.string.dialog_common_error_not_joined_user_auth_request)
                    else if (StatusCode.INVALID_TOKEN_TIMEOUT.equalString(resultObject.networkStatusCode)
                        || StatusCode.INVALID_TOKEN_ALREADY_USED.equalString(resultObject.networkStatusCode)
                    )
                        errmsgStr = getString(R.string.dialog_invalid_app_token)
                    else if (StatusCode.SUCCESS.equalString(resultObject.networkStatusCode))
                        errmsgStr = ""
                    else
                        errmsgStr = getString(R.string.dialog_common_error)

                    if (errmsgStr.isNotEmpty()) {
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(true, errmsgStr),
                            "",
                            R.id.dialog_intro_splash_app_terminate_exit_activity
                        )
                        return false
                    }
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                }
            }
        }

        if (!ErrorManager.ApiErrorControl(this, resultObject, R.id.dialog_base_app_terminated))
            return false

        return true
    }

    /**
     * 스키마로 들어온 PASS 로그인 요청인데 가입 정보가 없으면 튜토리얼로 보낸다.
     */
    internal suspend fun checkPassLoginScheme(): Boolean {
        val item = passLoginAuthInfos ?: return true

        if(item.reqType != PassLogin.PassLoginReqType.SCHEME) {
            return true
        }

        if (dataManager.getAppUserId().isNullOrEmpty() || dataManager.getAppUserPartIdx().isNullOrEmpty()) {
            showNotJoinedGoToTutorial()
            return true
        }

        return true
    }

    /**
     * Builds the request on the IO dispatcher because reading the device id is awaited there. The
     * API call then runs on the caller's dispatcher.
     */
    private suspend fun checkPassLoginTermsAgreeState(): Result<GetPassLoginTerms.ResGetTerms> {
        // 요청 데이터는 IO 스레드에서 구성 (단말 ID 조회 포함)
        val getTerms = withContext(Dispatchers.IO) {
            GetPassLoginTerms.ReqGetTerms(
                "B", dataManager.appUserId, dataManager.appUserPartIdx, DeviceUtil.getAwaitDeviceIdString(context)
            )
        }
        return ApiManager.requestGetPassLoginTerms(context, getTerms)
    }

    /**
     * Suspends until dataManager.update calls its callback and returns the value passed. If the
     * callback never fires the caller stays suspended, and a second call to it would throw
     * IllegalStateException from the continuation.
     */
    internal suspend fun convertData(): Any = suspendCoroutine { continuation ->
        dataManager.update { continuation.resume(it) }
    }

    /**
     * Fetches the pending login request using the current loginTxId, or "" when none is known. It
     * returns true when it took over the flow: a suspended account with a PASS request shows a
     * terminal dialog, and a stored request opens the request dialog (NORMAL) or the terms check
     * (other types). It returns false on API failure, when the account is suspended but no PASS
     * request exists, or when storeLoginAuth rejects the data.
     */
    private suspend fun loginProcess(): Boolean {

        dataManager.let {
            val result = ApiManager.requestGetLoginAuth(
                context, GetLoginAuth.ReqGetLoginAuth(
                    it.appUserId, it.appUserPartIdx, passLoginAuthInfos?.loginTxId ?: ""
                )
            );

            when (result.resultCode) {
                ResultCode.SUCCESS -> {
                    when {
                        StatusCode.PASS_DEFAULT_SERVICE_DISABLE.equalString(result.networkStatusCode) -> { // 06. 계정 정지 사용자

                            passLoginAuthInfos?.let { _ ->
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(true, result.description ?: ""),
                                    requestCode = R.id.dialog_base_app_terminated
                                )

                                return true
                            }

                        }
                        else -> {

                            if (storeLoginAuth(result.apiResponse as GetLoginAuth.ResGetLoginAuth)) {

                                if (passLoginAuthInfos?.reqType == PassLogin.PassLoginReqType.NORMAL) {
                                    showPassLoginRequestDialog()
                                } else {
                                    reqPassLoginTermsIsAgree() // 간편 PASS 로그인 후 약관 동의 조회
                                }

                                return true
                            }
                        }
                    }
                }
                else -> {
                    // DO nothing
                }
            }
        }

        return false
    }

    /**
     * Handles only the PASS login terms screen. RESULT_OK reports SUCCESS to the server.
     * Otherwise, no data means CANCEL_BY_USER, a recognised result code goes to
     * handlePassLoginError, and data without one finishes the activity. Every activity result,
     * whatever its request code, is also passed to a running vaccine scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        when (requestCode) {
            PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 패스 간편인증서 로그인 성공
                    // 약관 동의 완료 후 PASS 로그인 인증을 다시 요청
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)

                }

                else {

                    // 오류
                    if (data == null) {
                        handlePassLoginError(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                    } else {
                        val result: PassLogin.PassLoginResultCode? =
                            data.getSerializableExtra("Result") as? PassLogin.PassLoginResultCode
                        "result code : $result".log()

                        if( result == null ) {
                            baseActivity?.finish()
                        } else {
                            handlePassLoginError(result)
                        }

                    }
                }
            }
        }
        vaccine?.onResult(requestCode, resultCode)
    }

    /**
     * Setting the lifecycle owner lets LiveData bound in the layout update the views.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dataBinding = DataBindingUtil.inflate<FragmentIntroSplashBinding>(inflater, R.layout.fragment_intro_splash, container, false).apply {
            lifecycleOwner = this@IntroSplashV2Fragment
        }
        return dataBinding.root
    }

    /**
     * On success the branch follows the request type. PassLoginInfo reports SUCCESS. PassCertInfo
     * adds SignProgressFragment and refreshes the auth key, but only when signData is present. Any
     * other type opens IntroAuthEndFragment. On failure the task finishes if there is no PASS
     * login, otherwise CANCEL_BY_USER is reported.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        // 표시 중인 푸시 알림 제거
        var notificationManager: NotificationManager? = null
        // The safe cast skips the cancel when there is no activity or the service is not a
        // NotificationManager.
        notificationManager = baseActivity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel( 111 )

        if (isSuccess) {
            when(authRequestInfo) {
                is AuthRequestInfo.PassLoginInfo -> {
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)
                }
                is AuthRequestInfo.PassCertInfo -> {
                    // 인증서 인증
                    certViewModel.signData?.let {certData ->
                        val addCert = SignProgressFragment()
                        addCert.setType(certData.serviceTycd ?: SignServiceType.NONE)
                        addCert.arguments = Bundle().apply {
                            putSerializable("cert_service_cd", certData.serviceTycd)
                        }
                        kotlin.runCatching {
                            baseActivity?.addFragment(addCert)
                        }
                        // 인증키 업데이트
                        splashViewModel.getAuthKey(certData)
                    }
                }
                else -> {
                    // IdentificationInfo uses cpName, or compName when that is empty. MDLS info
                    // joins merchant and branch, e.g. "Cafe" and "Gangnam" give "Cafe Gangnam".
                    // Any other type yields "".
                    val title = when (authRequestInfo) {
                        is AuthRequestInfo.IdentificationInfo -> {
                            authRequestInfo.cpName.let {
                                if ( it.isEmpty() ){
                                    // 가맹점 이름 값이 없을 경우 사업자명으로 대체
                                    authRequestInfo.compName
                                } else {
                                    it
                                }
                            }
                        }
                        is AuthRequestInfo.MdlsIdentificationInfo -> {
                            "${authRequestInfo?.merchantName} ${authRequestInfo?.branchName}"
                        }
                        else -> ""
                    }
                    val addFragment: Fragment = IntroAuthEndFragment()
                    val appState = resCheckAppState
                    // The end type is COMMON for the customer-center path and SITE otherwise. The
                    // local push flag is true only off that path and for non-MDLS requests. The
                    // update state and market URL come from resCheckAppState, and the
                    // advertisement fields come from any stored push.
                    val fragmentBundle = bundleOf(
                        "key_auth_end_title" to title,
                        "key_auth_end_type" to if (isAppStateChecked) IntroAuthEndFragment.AuthEndType.COMMON else IntroAuthEndFragment.AuthEndType.SITE,
                        "key_auth_is_reg_local_push" to (!isAppStateChecked && authRequestInfo !is AuthRequestInfo.MdlsIdentificationInfo),
                        "key_app_update_state" to appState?.appUpdateState,
                        "key_app_market_url" to (appState?.marketUrl ?: ""),
                        "key_app_device_type" to dataManager.getPushData()?.deviceType,
                        "key_app_adv_text" to dataManager.getPushData()?.advText,
                        "key_app_adv_img_url" to dataManager.getPushData()?.advImgUrl,
                    )
                    addFragment.arguments = fragmentBundle
                    baseActivity?.addFragment(addFragment)
                }
            }
        } else {
            if (passLoginAuthInfos == null) baseActivity?.finishAffinity()
            else requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
        }
    }

    /**
     * Each dialog's request id picks the follow-up step for its positive button; ids not listed
     * fall back to BaseFragment.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
           // With an active PASS login, a non-null telcoTxId reports GENERAL_ERROR through
           // requestPassLoginAuth, whose cancel path then follows isTerminateApp. Otherwise the
           // requester is called back and the app exits. Without a PASS login the base handling
           // applies.
           R.id.dialog_base_app_terminated -> {
                passLoginAuthInfos?.let {
                    if (it.telcoTxId != null) {
                        requestPassLoginAuth(PassLogin.PassLoginResultCode.GENERAL_ERROR)
                    } else {
                        handlePassLoginError(PassLogin.PassLoginResultCode.GENERAL_ERROR)
                    }
                } ?: super.onClickDialogPositive(requestCode)
            }
            // Inside IntroActivity a fresh splash fragment restarts the flow. Any other activity
            // launches IntroActivity in a new task, finishes the affinity and suppresses the
            // transition. With no activity at all the app is exited through whichever context is
            // available.
            R.id.dialog_intro_splash_after_reset -> {
                if (baseActivity != null) {
                    baseActivity?.run {
                        if(this is IntroActivity) {
                            this.switchFragment(IntroSplashV2Fragment())
                        }else {
                            var introIntent = Intent(baseActivity, IntroActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                            startActivity(introIntent)
                            finishAffinity()
                            overridePendingTransition(0, 0)
                        }
                    }
                } else {
                    val ctx = context ?: Application.context
                    ctx?.let{
                        ExitActivity.exitApplication(ctx)
                    }
                }
            }
            R.id.dialog_intro_splash_app_terminate_exit_activity -> {
                ExitActivity.exitApplication(context)
                baseActivity?.finishAffinity()
            }
            R.id.dialog_pass_cert_no_cert -> {
                gotoLoginActivity()
            }
            R.id.dialog_pass_login_auth_cancel -> {
                showPassLoginRequestDialog()
            }
            // Opens the terms activity with the company name and phone number when a PASS login
            // exists. Its result comes back to onActivityResult under the REQ_PASS_LOGIN_TERM
            // ordinal.
            R.id.dialog_pass_login_need_agree_terms -> {
                val intent = Intent(context, PassLoginTermsActivity::class.java)
                passLoginAuthInfos?.let {
                    val bundle = Bundle()
                    bundle.putString(PassLoginTermsActivity.KEY_COMPANY_NM, it.companyNm)
                    bundle.putString(PassLoginTermsActivity.KEY_CTN, it.ctn)
                    intent.putExtra(PassLoginTermsActivity.KEY_BUNDLE, bundle)
                }
                startActivityForResult(intent, PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal)
            }
            R.id.dialog_pass_login_network_error -> {
                passLoginAuthInfos?.isTerminateApp = false
                handlePassLoginError(PassLogin.PassLoginResultCode.GENERAL_ERROR)
            }
            R.id.dialog_pass_login_no_user_idx -> {
                handlePassLoginError(PassLogin.PassLoginResultCode.GENERAL_ERROR)
            }
            // Launched in a coroutine because the terms check suspends for its API call.
            R.id.dialog_pass_login_show_request -> {
                lifecycleScope.launch {
                    reqPassLoginTermsIsAgree()
                }
            }
            R.id.dialog_pass_login_simple_auth -> {
                requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)
            }
            R.id.dialog_pass_login_simple_auth_cancel -> {
                startPassLoginAuthenticate()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    /**
     * Negative clicks on the PASS request dialogs open a second confirmation instead of cancelling
     * at once. Its ids route the outcome: auth_cancel negative clears isTerminateApp so a cancel
     * ends at the login screen, and simple_auth_cancel negative sets it so a cancel ends via
     * handlePassLoginResult.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_pass_login_auth_cancel -> {
                passLoginAuthInfos?.isTerminateApp = false
                if (passLoginAuthInfos != null) {
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                } else {
                    gotoAuthActivity(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, REQ_LOGIN)
                }
            }
            R.id.dialog_pass_login_need_agree_terms -> {
                requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
            }
            R.id.dialog_pass_login_simple_auth_cancel -> {
                passLoginAuthInfos?.isTerminateApp = true
                if (passLoginAuthInfos != null) {
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                } else {
                    baseActivity?.finish()
                }
            }
            // Unlike the positive path, this also drops the stored push and clears isGoCertMain,
            // so MainActivity is not asked to open the certificate screen.
            R.id.dialog_pass_cert_no_cert -> {
                dataManager.setPushData(null)
                certViewModel.isGoCertMain = false
                gotoLoginActivity()
            }
            R.id.dialog_pass_login_simple_auth -> {
                val dialog = PassAlertDialogFragment.buildDialog(
                    isOnlyPositiveButton = false,
                    message = getString(R.string.pass_login_dialog_cancel_desc),
                    buttonPositiveMessage = getString(R.string.dialog_simple_auth),
                    buttonNegativeMessage = getString(R.string.common_cancel)
                )
                showDialogFragment(dialog, "", R.id.dialog_pass_login_simple_auth_cancel)
            }
            R.id.dialog_pass_login_show_request -> {
                val dialog = PassAlertDialogFragment.buildDialog(
                    isOnlyPositiveButton = false,
                    message = getString(R.string.pass_login_dialog_cancel_desc),
                    buttonPositiveMessage = getString(R.string.dialog_simple_auth),
                    buttonNegativeMessage = getString(R.string.common_cancel)
                )
                showDialogFragment(dialog, "", R.id.dialog_pass_login_auth_cancel)
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    /**
     * Does nothing when the fragment has no activity. On success MainActivity receives the
     * analytics path, the parsed scheme and the certificate flags, and this activity finishes; any
     * exception from starting or finishing is swallowed. On failure the whole task finishes.
     */
    override fun onResultLogin(isSuccess: Boolean): Unit {
        val act = baseActivity ?: return

        if (isSuccess) {
            val intent = Intent(act, MainActivity::class.java).apply {
                putExtra("KEY_START_FROM_STR_GAPATH", pendingCode)
                putExtra("KEY_SCHEME", intentSchemeData as Parcelable?)
                putExtra("KEY_GO_CERT", certViewModel.isGoCertMain)
                certViewModel.signData?.let { putExtra("KEY_CERT_CONTENT", it) }
            }
            runCatching { act.startActivity(intent); act.finish() }
        } else {
            act.finishAffinity()
        }
    }

    /**
     * After a successful registration, PIN is set as the main authenticator. If that passes error
     * control, the FIDO state is fetched and handed to handleFidoState. A failed registration
     * restarts the splash with a new fragment.
     */
    override fun onResultRegistration(isSuccess: Boolean): Unit {
        if (isSuccess) {
            lifecycleScope.launch {
                setDim(true)
                val req = ReqSetMainAuthenticatorType().apply {
                    authenticatorType = AuthenticatorType.PIN
                }
                val s = ApiManager.setMainAuthenticatorType(context, req)
                if (ErrorManager.ApiErrorControl(this@IntroSplashV2Fragment, s)) {
                    setDim(true)
                    val fidoState = ApiManager.getFidoState(context)
                    handleFidoState(fidoState)
                }
            }
        } else {
            baseActivity?.switchFragment(IntroSplashV2Fragment())
        }
    }

    /**
     * Picks the next step from the type of the sub-screen that closed. Any type not listed reruns
     * processApp, restarting the start-up sequence.
     */
    override fun onSubFragmentFinish(fragment: Fragment) {
        super.onSubFragmentFinish(fragment)

        when (fragment) {

            is IntroSplashTsmCheckFragment -> {
                // Resume the pending TSM check with the current usability state
                deferredTsmCheck?.takeIf { it.isActive }?.complete(
                    splashViewModel.isTsmUsable.value ?: false
                )
            }

            is IntroPermissionFragment -> {
                if (!IntroPermissionFragment.checkPermission(context))
                    handlePassLoginError(PassLogin.PassLoginResultCode.PERMISSION_DENIED)
                else
                    processApp()
            }

            is IntroServiceReAgreeTermsFragment -> {
                lifecycleScope.launch { postAppStartOption() }
            }

            is SignBridgeFragment -> {
                if (splashViewModel.isCertSignOk) {
                    gotoAuthActivity(
                        AuthRequestInfo.PassCertInfo(
                            dataManager.getPushData()?.cpname ?: ""
                        ),
                        AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE,
                        REQ_PASS_CERT
                    )
                } else {
                    dataManager.setPushData(null)
                    gotoLoginActivity()
                }
            }

            is SignProgressFragment -> {
                if (splashViewModel.isCertProcessComplete) {
                    certViewModel.signData?.let { data ->
                        runCatching {
                            baseActivity?.addFragment(
                                SignImpressCompleteFragment().apply {
                                    arguments = bundleOf(
                                        "cert_service_cd" to data.serviceTycd,
                                        "company_logo_url" to data.companyMediumLogoURL,
                                        "cpname" to data.companyNm,
                                        "cert_title" to data.reqTitle,
                                        "is_intro" to true
                                    )
                                }
                            )
                        }
                    }
                } else {
                    dataManager.setPushData(null)
                    baseActivity?.let { act ->
                        val intent = Intent(act, MainActivity::class.java).apply {
                            putExtra("KEY_START_FROM_STR_GAPATH", pendingCode)
                            putExtra("KEY_GO_CERT", true)
                        }
                        runCatching { act.startActivity(intent); act.finish() }
                    }
                }
            }

            is SignImpressCompleteFragment -> {
                dataManager.setPushData(null)
                baseActivity?.let { act ->
                    val intent = Intent(act, MainActivity::class.java).apply {
                        putExtra("KEY_START_FROM_STR_GAPATH", pendingCode)
                    }
                    runCatching { act.startActivity(intent); act.finish() }
                }
            }

            else -> processApp()
        }
    }

    /**
     * Order matters: push data from the intent is stored and the scheme parsed before
     * readLoginIntent reads both, and only then does checkPermissionAndProceed start the flow.
     * runCatching swallows failures while reading intent extras, leaving the push unset or
     * pendingCode null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModelEvent(viewLifecycleOwner, certViewModel)

        baseActivity?.intent?.let { intent ->
            runCatching {
                val pushData = intent.getSerializableExtra("KEY_PUSH_DATA")
                if (pushData != null && pushData is PushData) {
                    dataManager.setPushData(pushData)
                }
            }

            runCatching { pendingCode = intent.getStringExtra("KEY_START_FROM_STR_GAPATH") }
        }

        if (pendingCode.isNullOrEmpty()) {
            pendingCode = GAPATH.ICON.strGAPath
        }

        googleAnalytics(GA.GA.strCode, GA.SPLASH.strCode)

        // Any data URI is parsed with getParseScheme, and both a missing URI and a null parse
        // result become Invalid.
        intentSchemeData = baseActivity?.intent?.data?.let { getParseScheme(it) }
            ?: IntentSchemeData.Invalid

        readLoginIntent()

        checkPermissionAndProceed()
    }

    /**
     * ViewModel 에서 전송한 이벤트를 처리한다.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)
        when(eventId) {
            // 서명 서비스 유형에 따라 간편서명 또는 로그인 화면으로 이동(5000000)
            5000000 -> {
                // Does nothing when signData or its service type is null.
                certViewModel.signData?.serviceTycd?.let { serviceTycd ->
                    if( serviceTycd in listOf(SignServiceType.SIMPLE_IMPRESS, SignServiceType.SIMPLE_LOGIN, SignServiceType.SIMPLE_CERT ) ){
                        showSignBridge()
                    }else{
                        gotoLoginActivity()
                    }
                }
            }
            // 사용자가 약관에 동의하지 않은 경우(5000010)
            5000010 -> {
                dataManager.setPushData(null)
                val no_tems_message = getString(R.string.cert_not_agree_terms)
                val no_tems_title = getString(R.string.cert_issue_go)
                val no_tems_cancel = getString(R.string.common_cancel)

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        no_tems_message
                        , no_tems_title, no_tems_cancel
                    )
                    , ""
                    , R.id.dialog_pass_cert_no_cert
                )
            }
            // 사용자 인증서가 없는 경우(5000011)
            5000011 -> {
                dataManager.setPushData(null)
                val no_cert_message = getString(R.string.cert_no_cert)
                val no_cert_title = getString(R.string.cert_issue_go)
                val no_cert_cancel = getString(R.string.common_cancel)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        false,
                        no_cert_message
                        , no_cert_title, no_cert_cancel
                    )
                    , ""
                    , R.id.dialog_pass_cert_no_cert
                )
            }
            // 로그인 화면으로 이동(5000012)
            5000012 -> {
                dataManager.setPushData(null)
                gotoLoginActivity()
            }
            // 인증서가 만료된 경우(5000013)
            5000013 -> {
                dataManager.setPushData(null)

                val cert_version_title = getString(R.string.pass_cert_expired_cert)
                val cert_version_btn = getString(R.string.common_confirm)

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        cert_version_title
                        , cert_version_btn, ""
                    ),
                    "",
                    R.id.dialog_pass_cert_no_cert
                )
            }
            // 버전 안내 후 앱 종료(5000014)
            5000014 -> {
                val errorMsg = getString(R.string.cert_under_version)

                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(true, errorMsg, "", "", ""),
                    "",
                    R.id.dialog_base_app_terminated
                )
            }
        }
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        super.onViewModelEventApiError(errorId, result)
    }
    /**
     * App UserState 에 따른 처리 담당
     */
    internal suspend fun postProcessUserState(): Boolean {
        val userState = resCheckAppState?.appUserState

        @Suppress("IMPLICIT_CAST_TO_ANY")
        when (userState) {
            // 유효한 사용자인 경우
            AppUserState.NORMAL -> {
                return true
            }
            // 신규고객인 경우
            AppUserState.JOIN_REQUIRED ->{
                showTutorial()
                return false
            }
            // 유효하지 않은 사용자인 경우
            AppUserState.RESET_REQUIRED -> {
                setDim(true)
                val holdingCopy = dataManager.pushKey

                // resetInfo 호출 후 기존 pushKey 로 재설정
                var result = ApiManager.resetInfo(context)
                if(!ErrorManager.ApiErrorControl(this, result, R.id.dialog_base_app_terminated)) return false
                else{
                    resetPushKey(holdingCopy)
                }
                return false
            }
            // Usim To Memory 진행이 필요한 경우
            AppUserState.USIM_TO_MEMORY -> {
                setDim(true)

                // Waits for the dialog's OK before calling the API. suspendCoroutine is not
                // cancellable, so the coroutine stays suspended until that click arrives.
                suspendCoroutine<Unit> { continuation ->
                    val dialog = PassNoSaveStateDialogFragment().apply {
                        setOnlyPositiveButton(true)
                        setMessage(this@IntroSplashV2Fragment.getString(R.string.dialog_init_app_usim_to_memory))
                        setPositiveListener { continuation.resume(Unit) }
                    }
                    showDialogFragment(dialog)
                }

                val result = ApiManager.requestUsimToMemory(context)
                if (ResultCode.SUCCESS != result.resultCode) {
                    googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
                }
                // On success, marks the move as done and starts a new processApp run; this run
                // still returns false, so the two do not overlap past this point.
                if (ErrorManager.ApiErrorControl(this, result)) {
                    dataManager.isUsimToMemory = true
                    onUsimToMemoryCompleted()
                }
                return false
            }
            else -> {}
        }
        val nullError = getString(R.string.dialog_common_error)
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(
                true,
                nullError
            ), "", R.id.dialog_intro_splash_app_terminate_exit_activity
        )
        return false
    }

    /***
     * App.CurrentState 에 따른 처리 담당
     */
    internal suspend fun postAppStartOption() {
        var authRequestInfo: AuthRequestInfo? = resCheckAppState?.authRequestInfo

        var workType = AuthActivity.AUTH_WORK_TYPE.LOGIN
        var requestCode: Int
        val currentState = resCheckAppState?.appCurrentState
        when (currentState) {
            // For these states gotoAuthActivity starts login, so the server's authRequestInfo is
            // not used.
            AppCurrentState.AA02, AppCurrentState.AA03,
            AppCurrentState.AA08, AppCurrentState.AA09 -> {
                requestCode = REQ_LOGIN
            }
            // 신규 고객인 경우
            AppCurrentState.AA04, AppCurrentState.AA05 -> {
                showTutorial()
                return
            }
            AppCurrentState.AA06, AppCurrentState.AA07 -> {
                workType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
                requestCode = REQ_AUTHENTICATE
            }
            AppCurrentState.CA09 -> {
                requestCode = REQ_AUTHENTICATE_CUSTOMER_CENTER
                workType = AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE
            }
            else -> {
                val nullError = getString(R.string.dialog_common_error)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        nullError
                    ), "", R.id.dialog_intro_splash_app_terminate_exit_activity
                )
                return
            }
        }

        // For AA06/AA07 the order is MDLS info first, then a pending certificate request that
        // hands over to the view model's terms check, then loginProcess. Authentication runs only
        // when none of them took over.
        when(currentState){
            AppCurrentState.AA06, AppCurrentState.AA07 -> {
                mdlsIdentificationInfo?.let { mdlsInfo ->
                    gotoAuthActivity(mdlsInfo, AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE, requestCode)
                    return
                } ?: run {
                    if( certViewModel.checkCertRequest() ) {
                        dataManager.getPushData()?.run {
                            certEndDttm
                        }

                        certViewModel.processTermsCheck()
                        return
                    }
                }
                // 로그인 처리가 되지 않은 경우 인증을 시작한다
                if (!loginProcess()) {
                    gotoAuthActivity(authRequestInfo, workType, requestCode)
                }
            }
            else ->{
                gotoAuthActivity(authRequestInfo, workType, requestCode)
            }
        }
    }

    // Fido 결과 검증 & 동작 처리
    internal suspend fun prepareFido(): Boolean {
        setDim(true)
        val result = withContext(Dispatchers.Default) {
            FidoResultTask(this@IntroSplashV2Fragment).prepareFidoWithTimeout() as Result<*>?
        }
        setDim(false)
        if (result == null) {
            googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(
                    true,
                    getString(R.string.usim_agent_prepare_error_timeout),
                    getString(R.string.common_terminate)
                ),
                requestCode = R.id.dialog_base_app_terminated
            )
            return false
        }
        when ((result.apiResponse as ResFido<*>?)?.fidoResultCode) {
            FidoResultCode.ERROR -> {
                googleAnalytics(GA.GA.strCode, GA.COMMON_ERR.strCode)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        getString(R.string.usim_agent_prepare_error),
                        getString(R.string.common_terminate)
                    ),
                    requestCode = R.id.dialog_base_app_terminated
                )
                return false
            }
            else -> {}
        }
        return ErrorManager.ApiErrorControl(this, result)
    }

    // 패스 로그인 약관 동의 상태 체크
    private suspend fun reqPassLoginTermsIsAgree() {
        checkPassLoginTermsAgreeState().let { result ->
            if (ResultCode.SUCCESS == result.resultCode) {
                // 이용약관이 존재하지 않는 예외적인 상황 체크
                result.apiResponse?.certTerms?.let {
                    Terms.fromLogin(it)
                }.also { terms ->
                    if (terms == null) {
                        val fragment = PassAlertDialogFragment.buildDialog(
                            false,
                            getString(R.string.dialog_common_error_non_terminate_app)
                        )
                        runCatching {
                            showDialogFragment(fragment, "", R.id.dialog_base_app_terminated)
                        }
                    } else {
                        PassLoginTermsSet(terms).hasRemainTerms().let { hasTerms ->
                            if (hasTerms) {
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(false, getString(R.string.pass_login_need_terms_agree)),
                                    requestCode = R.id.dialog_pass_login_need_agree_terms
                                )
                            } else {
                                startPassLoginAuthenticate()
                            }
                        }
                    }
                }
            } else {
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(true, result.description),
                    requestCode = R.id.dialog_pass_login_network_error
                )
            }
        }
    }


    //패스 가입자 여부 체크 결과 미가입자 처리
    private suspend fun showNotJoinedGoToTutorial(): Boolean = suspendCancellableCoroutine { continuation ->
        PassNoSaveStateDialogFragment().apply {
            setOnlyPositiveButton(true)
            setMessage(getString(R.string.dialog_common_error_not_joined_go_tutorial))
            setPositiveListener {
                continuation.resume(true)
            }
            showDialogFragment(this)
        }
    }

    //필수업데이트 처리
    private suspend fun startMandatoryUpdate(): Boolean = suspendCoroutine { coroutine ->
        googleAnalytics(GA.GA.strCode, GA.FORCED_UP.strCode)
        PassNoSaveStateDialogFragment().apply {
            setOnlyPositiveButton(true)
            setMessage(getString(R.string.dialog_init_app_update_necessary))
            buttonPositiveMessage = getString(R.string.dialog_btn_do_update)
            setPositiveListener {
                dismiss()
                coroutine.resume(true)
            }
            showDialogFragment(this)
        }
    }

    //선택 업데이트 처리
    private suspend fun startOptionalUpdate(): Boolean = suspendCoroutine { coroutine ->
        googleAnalytics(GA.GA.strCode, GA.OPTIONAL_UP.strCode)
        PassNoSaveStateDialogFragment().apply {
            setOnlyPositiveButton(false)
            setMessage(getString(R.string.dialog_init_app_update_optional))
            buttonPositiveMessage = getString(R.string.dialog_btn_do_update)
            buttonNegativeMessage = getString(R.string.common_no)
            setPositiveListener {
                dismiss()
                coroutine.resume(true)
            }
            setNegativeListener {
                coroutine.resume(false)
            }
            showDialogFragment(this)
        }
    }

    /**
     * Returns true for every back press, whatever step the splash is in.
     */
    override fun onBackPressed(): Boolean = true
}
