/*
 * Same body as InfoNoticeDetailRefreshLogOne: reads MainViewModel.TAG and forms a vasCd text,
 * returning neither.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.vo.auth.CardBanner

class InfoNoticeDetailRefreshLogTwo {
    operator fun invoke(item: CardBanner) {
        MainViewModel.TAG
        "ExternalSvcInfo ExternalServiceId : ${item.vasCd}"
    }
}
