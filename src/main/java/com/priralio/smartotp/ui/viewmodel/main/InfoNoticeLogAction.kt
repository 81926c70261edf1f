/*
 * Logs a banner's vasCd under MainViewModel's tag when the instance is called as a function.
 */
package com.priralio.smartotp.ui.viewmodel.main

import android.util.Log
import com.priralio.smartotp.framework.vo.auth.CardBanner

class InfoNoticeLogAction {
    suspend operator fun invoke(banner: CardBanner) {
        Log.d(MainViewModel.TAG, "ExternalSvcInfo ExternalServiceId : ${banner.vasCd}")
    }
}
