package com.priralio.smartotp.ui.IntroFragment.splash

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.prepareFido
import kotlinx.coroutines.withTimeoutOrNull

// FIDO 준비를 최대 5분까지 기다리고, 시간이 넘으면 null을 돌려줌
internal class FidoResultTask(private val fragment: IntroSplashV2Fragment) {
    suspend fun prepareFidoWithTimeout(): Any? {
        // 300_000 ms is 5 minutes; on timeout the block is cancelled and null is returned.
        return withTimeoutOrNull(300_000) {
            ApiManager.prepareFido(fragment.context)
        }
    }
}
