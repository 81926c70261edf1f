/*
 * Fetches card banner details for one banner. When the response has contents, it copies them onto
 * that banner and emits the banner into the caller's collector; otherwise it emits nothing.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.requestCardBannerInfo
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerInfo
import com.priralio.smartotp.framework.vo.auth.CardBanner
import kotlinx.coroutines.flow.FlowCollector

class InfoNoticeBannerFlow(
    private val viewModel: MainViewModel,
    private val banner: CardBanner
) {
    /**
     * Suspends until the request returns and emits at most once, so the caller must pass a
     * collector that accepts emissions from this coroutine.
     */
    suspend fun loadInto(collector: FlowCollector<CardBanner>) {
        // Null identifiers are sent as empty strings.
        ApiManager.requestCardBannerInfo(
            viewModel.application, CardBannerInfo.ReqCardBannerInfo(
                viewModel.dataManager.appUserId,
                viewModel.dataManager.appUserPartIdx,
                banner.vasCd ?: "",
                banner.cardType ?: "",
                banner.cardSeq ?: ""
            )
        ).let { result ->
            (result.apiResponse as CardBannerInfo.ResCardBannerInfo?)?.let { r ->
                r.contents?.let {
                    banner.bannerUrl = it.bannerUrl
                    banner.bannerTitle = it.bannerTitle
                    banner.parameters = it.parameters
                    banner.noticeSeq = it.noticeSeq
                    banner.buttonText = it.buttonText
                    banner.bannerContentsText = it.bannerContentsText
                    banner.vasToken = it.vasToken
                    banner.vasLinkUrl = it.vasLinkUrl
                    // The emitted value is the constructor's banner itself, changed in place.
                    collector.emit(banner)
                }
            }
        }
    }
}
