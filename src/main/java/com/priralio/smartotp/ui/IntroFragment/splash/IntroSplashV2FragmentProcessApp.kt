/*
 * Runs the splash startup as one suspending chain of checks, moving the progress bar from 5 to 100
 * as each step passes. Any check that returns false ends the chain early, so later steps never
 * run. The AppIron and vaccine scans are started early as deferred results and awaited later,
 * which lets them overlap with the app-state and start-option checks.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import com.priralio.smartotp.util.*
import android.os.Build
import android.util.Log
import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData.PushAuthType
import com.priralio.smartotp.fcm.PushData.PushType
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend inline fun IntroSplashV2Fragment.processApp(
    scope: CoroutineScope,
) {
    val sdkVersion  = Build.VERSION.SDK_INT

    // The do-while(false) runs once and only gives break@BUILD a target; a break skips every later
    // step, just as a return does.
    BUILD@ do {
        // sim 상태 변경 제한 시작
        baseActivity?.setShowAllowSimStateChangeDialog(false)

        try {
            // Any exception from dismissing the dialog is logged, and startup continues.
            baseActivity?.simRemovedDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.e(IntroSplashV2Fragment.Companion.TAG, Log.getStackTraceString(e))
        }
        if (21 > sdkVersion) {
            // Below API 21, startup waits for the provider installer check and stops if it reports
            // false.
            if (!checkProviderInstaller().await()) return
        }

        if (!this.checkAppUsable()) {
            break@BUILD
        }
        var value: Int = 5
        this.animateProgress(value)
        // sim 상태 변경 제한 풀기
        baseActivity?.setShowAllowSimStateChangeDialog(true)
        Log.i(IntroSplashV2Fragment.Companion.TAG, "Device Build.VERSION.SDK_INT: $sdkVersion")
        var skipTsm = false


        // The TSM check is skipped on API 23 and below, and on API 30 and above when carrier
        // privileges are usable. For example, API 26 passes the first test but not the inner one,
        // so the check runs; API 22 skips it.
        if (!(23 >= sdkVersion) || 29 <= sdkVersion) {
            if (30 <= sdkVersion) {
                if (context?.let { DeviceUtil.isUsableDeviceUtilCarrierPrivileges(it) } == true) {
                    skipTsm = true
                }
            }
        } else {
            skipTsm = true
        }
        if (!skipTsm) {
            // The deferred is set before the check fragment is added, so that fragment can
            // complete it; a null result counts as failure.
            deferredTsmCheck = CompletableDeferred()
            baseActivity?.addFragment(IntroSplashTsmCheckFragment())
            //해당 방식으로 TSM 검증 결과 기다림

            val checkTsmResult: Boolean = this.deferredTsmCheck?.await() ?: false
            Log.i(IntroSplashV2Fragment.Companion.TAG, "resultTsmCheck : $checkTsmResult")

            if (checkTsmResult.not()) {
                break@BUILD
            }
        }

        value = 10
        this.animateProgress(value)
        this.convertData()
        value = 15
        this.animateProgress(value)
        if (this.intentSchemeData is IntentSchemeData.RP) {
            val checkPassAppToken = this.checkPassAppToken(this.intentSchemeData as IntentSchemeData.RP)
            try {
                // The launch URI is cleared whatever the token check returned, before a false
                // result ends startup.
                baseActivity?.intent?.data = null
            } catch (e: Exception) {
                Log.e(IntroSplashV2Fragment.Companion.TAG, Log.getStackTraceString(e))
            }
            if (!checkPassAppToken) {
                return
            }
        }
        // The double negation reduces to a type check, so the URI is cleared only for a driver
        // license scheme.
        if (
            (this.intentSchemeData is IntentSchemeData.MobileDriverLicense).not()
                .not()
        ) {
            runCatching {
                baseActivity?.intent?.data = null
            }
        }

        if (!this.checkPassLoginScheme()) {
            return
        }
        value = 20
        this.animateProgress(value)
        // AppIron starts only when the launch is not an RP or driver license scheme, not an AUTH
        // push, and not a driver license push whose auth type is NONE or MOBILE_DRIVER_ONLY_AUTH.
        val deferredAppIron = if (!(this.intentSchemeData is IntentSchemeData.RP || this.intentSchemeData is IntentSchemeData.MobileDriverLicense || PushType.AUTH == dataManager.getPushData()?.type || (PushType.MOBILE_DRIVER_LICENSE == dataManager.getPushData()?.type && (PushAuthType.NONE == dataManager.getPushData()?.authType || PushAuthType.MOBILE_DRIVER_ONLY_AUTH == dataManager.getPushData()?.authType)))) {
            this.runAppIron()
        } else {
            null
        }

        // Sending the VOC log runs alongside the rest of this sequence rather than after it.
        scope.launch(Dispatchers.Main) {
            sendVocLogFromProcessApp()
        }
        value = 25
        this.animateProgress(value)

        if (!this.checkAppState()) {
            return
        }
        // The online verification transaction is fetched only when the app-state response has no
        // auth request info.
        if (resCheckAppState?.authRequestInfo == null) {
            this.mdlsIdentificationInfo =
                this.getOnlineVerifyTransaction()
        }
        value = 40
        this.animateProgress(value)
        if (!this.appStartOption()) {
            return
        }
        val tvMsg = view?.findViewById<PassTextView>(R.id.tv_intro_step_msg)
        value = 50
        this.animateProgress(value)
        tvMsg?.text = getString(R.string.intro_appiron_mvaccine_callback)
        // 백신
        val deferredMVaccine = this.startVaccine()
        value = 60
        this.animateProgress(value)
        // If AppIron was never started, this check counts as passed.
        val appIronCheck = deferredAppIron?.let { this.handleAppIronResult(it.await()) } ?: true
        if (!appIronCheck) {
            return
        }
        value = 70
        this.animateProgress(value)
        if (!this.handleMVaccineResult(deferredMVaccine.await())) {
            return
        }
        value = 80
        this.animateProgress(value)
        if (!this.prepareFido()) {
            return
        }
        if (!this.postProcessUserState()) {
            return
        }
        if (!this.checkTermsReAgree()) {
            return
        }
        this.postAppStartOption()
        value = 100
        this.animateProgress(value)
    } while (false)
}
