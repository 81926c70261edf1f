package com.priralio.smartotp.ui.IntroFragment.splash

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.Application
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentIntroSplashBinding
import com.priralio.smartotp.framework.api.response.ResCheckAppState
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.ExitActivity
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.IntroFragment.IntroAuthEndFragment
import com.priralio.smartotp.ui.certification.signing.SignProgressFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity
import kotlinx.coroutines.launch

class IntroSplashV2Fragment: BaseFragment() {
    lateinit var dataBinding: FragmentIntroSplashBinding

    private var resCheckAppState: ResCheckAppState? = null // 앱의 최신버전 상태 정보
    private var isAppStateChecked: Boolean = false
    private var passLoginAuthInfos: PassLogin.PassLoginAuthInfos? = null

    companion object

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dataBinding = DataBindingUtil.inflate<FragmentIntroSplashBinding>(inflater, R.layout.fragment_intro_splash, container, false).apply {
            // The lifecycle owner lets LiveData bound in the layout update the views.
            lifecycleOwner = this@IntroSplashV2Fragment
        }
        return dataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        // 표시 중인 푸시 알림 제거
        var notificationManager: NotificationManager? = null
        notificationManager = baseActivity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // This runs before the success check, so the notification is dismissed on failure too.
        notificationManager?.cancel( 111 )

        if (isSuccess) {
            when(authRequestInfo) {
                is AuthRequestInfo.PassLoginInfo -> {
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)
                }
                is AuthRequestInfo.PassCertInfo -> {
                    // 인증서 인증
                    getCertViewModel().signData?.let {certData ->
                        val addCert = SignProgressFragment()
                        // The type falls back to NONE when the service code is null, but the
                        // bundle below stores the raw value, which may be null.
                        addCert.setType(certData.serviceTycd ?: SignServiceType.NONE)
                        addCert.arguments = Bundle().apply {
                            putSerializable("cert_service_cd", certData.serviceTycd)
                        }
                        // Any exception from adding the fragment is swallowed, so the auth key
                        // update below still runs even if the fragment can't be shown.
                        kotlin.runCatching {
                            baseActivity?.addFragment(addCert)
                        }
                        // 인증키 업데이트
                        getSplashViewModel().getAuthKey(certData)
                    }
                }
                else -> {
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
                    val fragmentBundle = bundleOf(
                        "key_auth_end_title" to title,
                        "key_auth_end_type" to if (isAppStateChecked) IntroAuthEndFragment.AuthEndType.COMMON else IntroAuthEndFragment.AuthEndType.SITE,
                        "key_auth_is_reg_local_push" to (!isAppStateChecked && authRequestInfo !is AuthRequestInfo.MdlsIdentificationInfo),
                        "key_app_update_state" to appState?.appUpdateState,
                        "key_app_market_url" to (appState?.marketUrl ?: ""),
                        "key_app_device_type" to getDataManager().pushData?.deviceType,
                        "key_app_adv_text" to getDataManager().pushData?.advText,
                        "key_app_adv_img_url" to getDataManager().pushData?.advImgUrl,
                    )
                    addFragment.arguments = fragmentBundle
                    baseActivity?.addFragment(addFragment)
                }
            }
        } else {
            // On failure, a run without a pass-login session closes the whole task. Otherwise the
            // requester is still answered, with a cancel-by-user result.
            if (passLoginAuthInfos == null) baseActivity?.finishAffinity()
            else requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
           R.id.dialog_base_app_terminated -> {
                passLoginAuthInfos?.let {
                    // With a telco transaction id, the error is reported back through the
                    // pass-login request. Without one, it is handled locally. With no session at
                    // all, the base dialog handling applies.
                    if (it.telcoTxId != null) {
                        requestPassLoginAuth(PassLogin.PassLoginResultCode.GENERAL_ERROR)
                    } else {
                        handlePassLoginError(PassLogin.PassLoginResultCode.GENERAL_ERROR)
                    }
                } ?: super.onClickDialogPositive(requestCode)
            }
            R.id.dialog_intro_splash_after_reset -> {
                if (baseActivity != null) {
                    baseActivity?.run {
                        if(this is IntroActivity) {
                            // Inside IntroActivity, a fresh splash replaces the current fragment.
                            // Any other activity instead starts IntroActivity in a new task,
                            // closes its own task, and suppresses the transition animation.
                            this.switchFragment(IntroSplashV2Fragment())
                        }else {
                            var introIntent = Intent(baseActivity, IntroActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                            startActivity(introIntent)
                            finishAffinity()
                            overridePendingTransition(0, 0)
                        }
                    }
                } else {
                    // Without an activity, this falls back to the application context. If both are
                    // null, nothing happens.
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
            R.id.dialog_pass_login_need_agree_terms -> {
                val intent = Intent(context, PassLoginTermsActivity::class.java)
                passLoginAuthInfos?.let {
                    val bundle = Bundle()
                    bundle.putString(PassLoginTermsActivity.KEY_COMPANY_NM, it.companyNm)
                    bundle.putString(PassLoginTermsActivity.KEY_CTN, it.ctn)
                    intent.putExtra(PassLoginTermsActivity.KEY_BUNDLE, bundle)
                }
                // The request code is the enum's ordinal, so reordering the enum changes the code
                // the result arrives with.
                startActivityForResult(intent, PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal)
            }
            R.id.dialog_pass_login_network_error -> {
                // Clearing terminateApp keeps the app running after the error is handled. It has
                // no effect when there is no session.
                passLoginAuthInfos?.terminateApp = false
                handlePassLoginError(PassLogin.PassLoginResultCode.GENERAL_ERROR)
            }
            R.id.dialog_pass_login_no_user_idx -> {
                handlePassLoginError(PassLogin.PassLoginResultCode.GENERAL_ERROR)
            }
            R.id.dialog_pass_login_show_request -> {
                // The terms check runs in the fragment's lifecycle scope, so it is cancelled if
                // the fragment is destroyed.
                lifecycleScope.launch {
                    reqPassLoginTermsIsAgree()
                }
            }
            R.id.dialog_pass_login_simple_auth -> {
                requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)
            }
            R.id.dialog_pass_login_simple_auth_cancel -> {
                startAuthenticate2()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_pass_login_auth_cancel -> {
                passLoginAuthInfos?.terminateApp = false
                if (passLoginAuthInfos != null) {
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                } else {
                    startAuth(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, 1003)
                }
            }
            R.id.dialog_pass_login_need_agree_terms -> {
                requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
            }
            R.id.dialog_pass_login_simple_auth_cancel -> {
                // Unlike the auth-cancel path, this marks the app to terminate once the cancel
                // result is sent. Without a session, only the current activity finishes.
                passLoginAuthInfos?.terminateApp = true
                if (passLoginAuthInfos != null) {
                    requestPassLoginAuth(PassLogin.PassLoginResultCode.CANCEL_BY_USER)
                } else {
                    baseActivity?.finish()
                }
            }
            R.id.dialog_pass_cert_no_cert -> {
                // Pending push data and the cert-main flag are cleared so the login screen does
                // not resume the cert flow.
                getDataManager().pushData = null
                getCertViewModel().goCertMain = false
                gotoLoginActivity()
            }
            R.id.dialog_pass_login_simple_auth -> {
                val dialog = PassAlertDialogFragment.buildDialog(
                    isCancelable = false,
                    content = getString(R.string.pass_login_dialog_cancel_desc),
                    positive = getString(R.string.dialog_simple_auth),
                    negative = getString(R.string.common_cancel)
                )
                // This cancel confirmation routes to simple_auth_cancel: its positive button
                // restarts authentication and its negative button cancels.
                showDialogFragment(dialog, "", R.id.dialog_pass_login_simple_auth_cancel)
            }
            R.id.dialog_pass_login_show_request -> {
                val dialog = PassAlertDialogFragment.buildDialog(
                    isCancelable = false,
                    content = getString(R.string.pass_login_dialog_cancel_desc),
                    positive = getString(R.string.dialog_simple_auth),
                    negative = getString(R.string.common_cancel)
                )
                // The dialog text matches the one above, but it routes to auth_cancel: its
                // positive button shows the request dialog again, and its negative button cancels
                // or falls back to login auth.
                showDialogFragment(dialog, "", R.id.dialog_pass_login_auth_cancel)
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }
}
