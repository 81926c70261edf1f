package com.priralio.smartotp.ui.IntroFragment.splash

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.R
import com.priralio.smartotp.appprotect.AppIron
import com.priralio.smartotp.appprotect.MVaccine
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.network.protocol.passlogin.GetLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.AuthActivity
import com.priralio.smartotp.ui.IntroFragment.IntroTutorialFragment
import com.priralio.smartotp.ui.certification.signing.SignBridgeFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class IntroSplashV2Fragment : BaseFragment() {
    private var vaccine: MVaccine? = null
    internal var intentSchemeData: IntentSchemeData? = null
    private var isAppStateChecked = false
    private var passLoginAuthInfos: PassLogin.PassLoginAuthInfos? = null

    companion object

    private fun readLoginIntent() {
        val intent = baseActivity?.intent
        if (intent != null) {
            StringBuilder().append("Pass Login intent : ").append(intent)
            val data = dataManager!!.pushData
            if (data != null) {
                StringBuilder().append("data type push loginTxId : ").append(data.getLoginTxId())

                // Push data takes precedence: the scheme branch below is tried only when no push
                // data is stored at all.
                if (data.getType() == PushData.PushType.PASS_LOGIN) {
                    passLoginAuthInfos = PassLogin.PassLoginAuthInfos(
                        PassLogin.PassLoginReqType.PUSH,
                        "", data.getLoginCompanyNm(), data.getLoginReqDttm(), data.getLoginTxId(),
                        "", "", ""
                    )
                    // Cleared only for PASS_LOGIN pushes, so the same push is not consumed twice.
                    // Other push types stay stored for showSignBridge.
                    dataManager!!.pushData = null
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

    internal fun runAppIron(): Deferred<AppIron.AppIronResult>? {
        setDim(true)
        // Returns null when the fragment is not attached, so callers must handle a missing result.
        // The dim is already set by then.
        return if (context != null) AppIron(requireContext()).processAsync() else null
    }

    private fun gotoLoginActivity() {
        gotoAuthActivity(null, AuthActivity.AUTH_WORK_TYPE.LOGIN, 1003)
    }

    internal fun handleAppIronResult(appIronResult: AppIron.AppIronResult): Boolean {
        // The dim is cleared on both paths, and only SUCCESS returns true without showing a
        // dialog.
        setDim(false)
        if (AppIron.AppIronResultCode.SUCCESS == appIronResult.appIronResultCode) return true
        googleAnalytics(GA.GA.strCode, GA.APPIRON_ERR.strCode)
        var message = appIronResult.strResultMsg
        // An empty result message falls back to the generic error string.
        if (message.length == 0) {
            message = getString(R.string.dialog_common_error)
        }
        val dialog = PassAlertDialogFragment.buildDialog(true, message)
        showDialogFragment(dialog, dialogId = R.id.dialog_base_app_terminated)
        return false
    }

    private fun startPinRegistrationJoin() {
        startRegistrationPassJoin(AuthenticatorType.PIN)
    }

    /**
     * 인증 요청 화면으로 이동.
     */
    private fun showSignBridge() {
        // Does nothing when no push data is stored.
        val data = dataManager!!.pushData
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
            // Any exception from adding the fragment is discarded and the current screen stays as
            // is.
            runCatching {
                baseActivity?.addFragment(fragment)
            }
        }
    }

    private fun requestPassLoginJoin() {
        // Runs in lifecycleScope, so the request is cancelled if the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            val passLoginAuth = PassLoginAuth.ReqPassLoginAuth(
                dataManager!!.appUserId,
                dataManager!!.appUserPartIdx,
                null,
                "J"
            )

            val response = ApiManager.reqPassLoginAuth(context, passLoginAuth)
            // On success the flow continues with a SUCCESS result. Any other code shows its
            // description in a terminating dialog.
            if (response.resultCode == ResultCode.SUCCESS) {
                requestPassLoginAuth(PassLogin.PassLoginResultCode.SUCCESS)
            } else {
                val dialog = PassAlertDialogFragment.buildDialog(true, response.description)
                showDialogFragment(dialog, dialogId = R.id.dialog_base_app_terminated)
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
        // A SIM operator error is not reported to analytics as a common error. Every result,
        // success included, is still passed to ErrorManager.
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

    private fun gotoAuthActivity(
        authRequestInfo: AuthRequestInfo?,
        auth_type: AuthActivity.AUTH_WORK_TYPE,
        request_code: Int
    ) {
        StringBuilder().append("gotoAuthActivity : ").append(request_code)
        StringBuilder().append("gotoAuthActivity AuthRequestInfo is null? : ")
            .append(authRequestInfo == null)

        setDim(true)
        // Any work type other than AUTHENTICATE goes to startLogin, and there request_code only
        // reaches the log lines above.
        if (AuthActivity.AUTH_WORK_TYPE.AUTHENTICATE == auth_type) {
            googleAnalytics(GA.GA.strCode, GA.AUTH.strCode)
            // Set before startAuthenticate and true only for request code 1002. Any other code,
            // including 1003, clears it.
            isAppStateChecked = 1002 == request_code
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
        // All four server fields must be non-empty. Otherwise nothing is stored and the existing
        // passLoginAuthInfos is left unchanged.
        if (resGetLoginAuth.companyNm.isNullOrEmpty() ||
            resGetLoginAuth.ctn.isNullOrEmpty() ||
            resGetLoginAuth.loginTxId.isNullOrEmpty() ||
            resGetLoginAuth.reqDttm.isNullOrEmpty())
            return false

        if (passLoginAuthInfos == null) {
            // Without an earlier push or scheme, the request is recorded as NORMAL with empty
            // package and callback values.
            passLoginAuthInfos = PassLogin.PassLoginAuthInfos(
                PassLogin.PassLoginReqType.NORMAL, resGetLoginAuth.ctn, resGetLoginAuth.companyNm,
                resGetLoginAuth.reqDttm, resGetLoginAuth.loginTxId, resGetLoginAuth.telcoTxId,
                "", ""
            )
            StringBuilder().append("none object ").append(passLoginAuthInfos!!.reqType)
        } else {
            StringBuilder().append("is object ").append(passLoginAuthInfos!!.reqType)
            // An object built from a push or scheme keeps its reqType, packageName and
            // callbackScheme. Only the server-supplied fields are replaced.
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
     * Resolves true once the security provider is installed and false on any failure. Both Play
     * Services exceptions also show a non-terminating error dialog. The isActive checks ensure
     * only the first outcome completes the deferred.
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

    internal fun startVaccine(): Deferred<MVaccine.MVaccineResultCode> {
        setDim(true)
        // Kept in a field so the instance outlives this call while processAsync runs.
        vaccine = MVaccine(this)
        return vaccine!!.processAsync()
    }

}
