/*
 * Reads MainViewModel.TAG and forms a vasCd text for one CardBanner, returning neither.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.vo.auth.CardBanner

class InfoNoticeDetailRefreshLogOne {
    operator fun invoke(item: CardBanner) {
        MainViewModel.TAG
        "ExternalSvcInfo ExternalServiceId : ${item.vasCd}"
    }
}
