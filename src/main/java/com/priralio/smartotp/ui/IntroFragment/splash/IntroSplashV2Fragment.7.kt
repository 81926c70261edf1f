package com.priralio.smartotp.ui.IntroFragment.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.setMainAuthenticatorType
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.IntroFragment.IntroPermissionFragment
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceReAgreeTermsFragment
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.certification.signing.SignBridgeFragment
import com.priralio.smartotp.ui.certification.signing.SignImpressCompleteFragment
import com.priralio.smartotp.ui.certification.signing.SignProgressFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class IntroSplashV2Fragment : BaseFragment() {
    companion object

    private var pendingCode: String? = null
    private var intentSchemeData: IntentSchemeData? = null
    private var deferredTsmCheck: CompletableDeferred<Boolean>? = null

    override fun onResultLogin(isSuccess: Boolean): Unit {
        val act = baseActivity ?: return

        if (isSuccess) {
            val intent = Intent(act, MainActivity::class.java).apply {
                putExtra("KEY_START_FROM_STR_GAPATH", pendingCode)
                putExtra("KEY_SCHEME", intentSchemeData)
                putExtra("KEY_GO_CERT", getCertViewModel().isGoCertMain())
                // KEY_CERT_CONTENT is only added when sign data exists.
                getCertViewModel().getSignData()?.let { putExtra("KEY_CERT_CONTENT", it) }
            }
            // If startActivity throws, finish is skipped and the splash screen stays open rather
            // than leaving no screen.
            runCatching { act.startActivity(intent); act.finish() }
        } else {
            // A failed login closes every activity in the task, not just this one.
            act.finishAffinity()
        }
    }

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
            // A failed registration restarts the splash flow with a new fragment instance.
            baseActivity?.switchFragment(IntroSplashV2Fragment())
        }
    }

    override fun onSubFragmentFinish(fragment: Fragment) {
        super.onSubFragmentFinish(fragment)

        when (fragment) {

            is IntroSplashTsmCheckFragment -> {
                // Resume the pending TSM check with the current usability state
                deferredTsmCheck?.takeIf { it.isActive }?.complete(
                    getSplashViewModel().isTsmUsable.value ?: false
                )
            }

            is IntroPermissionFragment -> {
                // Permissions are checked again after the permission screen closes; a denial goes
                // down the pass-login error path instead of continuing.
                if (!IntroPermissionFragment.checkPermission(context))
                    handlePassLoginError(PassLogin.PassLoginResultCode.PERMISSION_DENIED)
                else
                    processApp()
            }

            is IntroServiceReAgreeTermsFragment -> {
                // Runs in lifecycleScope, so the work is cancelled if this fragment is destroyed.
                lifecycleScope.launch { postAppStartOption() }
            }

            is SignBridgeFragment -> {
                if (getSplashViewModel().isCertSignOk()) {
                    // With no push data, the company name passed on is empty.
                    startAuthFlow(
                        AuthRequestInfo.PassCertInfo(
                            dataManager.pushData?.cpname ?: ""
                        ),
                        AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE,
                        1005
                    )
                } else {
                    // Clears the push so the declined sign request is not handled again on the
                    // next start.
                    dataManager.pushData = null
                    gotoLoginActivity()
                }
            }

            is SignProgressFragment -> {
                if (getSplashViewModel().isCertProcessComplete()) {
                    getCertViewModel().getSignData()?.let { data ->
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
                    // Clears the push so it is not handled again; MainActivity is then told to
                    // open the certificate screen.
                    dataManager.pushData = null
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
                // Clears the push once the sign flow has fully completed.
                dataManager.pushData = null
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModelEvent(viewLifecycleOwner, getCertViewModel())

        baseActivity?.intent?.let { intent ->
            runCatching {
                val pushData = intent.getSerializableExtra("KEY_PUSH_DATA")
                // Extras of any other type are ignored, and any push data already held stays
                // unchanged.
                if (pushData != null && pushData is PushData) {
                    dataManager.pushData = pushData
                }
            }

            // Kept in its own runCatching so that a failure while reading the push extra does not
            // prevent the start path from being read.
            runCatching { pendingCode = intent.getStringExtra("KEY_START_FROM_STR_GAPATH") }
        }

        // Without a start path extra, or with an empty one, the start path defaults to the icon
        // path.
        if (pendingCode.isNullOrEmpty()) {
            pendingCode = GAPATH.ICON.strGAPath
        }

        googleAnalytics(GA.GA.strCode, GA.SPLASH.strCode)

        // Falls back to Invalid when the intent has no data URI or parsing yields null, so
        // intentSchemeData is non-null from here on.
        intentSchemeData = baseActivity?.intent?.data?.let { getParseScheme(it) }
            ?: IntentSchemeData.Invalid

        // pendingCode and intentSchemeData must be set before proceeding, because the login result
        // forwards both to MainActivity.
        readLoginIntent()

        checkPermissionAndProceed()
    }
}
