package com.priralio.smartotp.ui.IntroFragment.splash

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.sendVocLog

/**
 * IntroSplashV2Fragment에서 앱 시작 시 VOC 로그 전송
 */
fun IntroSplashV2Fragment.sendVocLogFromProcessApp() {
    // Sends using the receiver's context as it is at call time.
    ApiManager.sendVocLog(context)
}
