/*
 * Builds a cold flow that, once collected, makes one requestCardBannerInfo call using the user ids
 * in viewModel.dataManager and the item's own keys, copies the returned fields into that same
 * CardBanner and emits it.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.requestCardBannerInfo
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerInfo
import com.priralio.smartotp.framework.vo.auth.CardBanner
import kotlinx.coroutines.flow.flow

class InfoNoticeDetailRefreshFlow(
    private val viewModel: MainViewModel
) {
    operator fun invoke(item: CardBanner) = flow {
        // Null keys are sent as empty strings, so the request is still made.
        val result = ApiManager.requestCardBannerInfo(
            viewModel.application, CardBannerInfo.ReqCardBannerInfo(
                appUserId = viewModel.dataManager.appUserId,
                appUserPartIdx = viewModel.dataManager.appUserPartIdx,
                vasCd = item.vasCd ?: "",
                cardType = item.cardType ?: "",
                cardSeq = item.cardSeq ?: ""
            )
        )

        (result.apiResponse as CardBannerInfo.ResCardBannerInfo?)?.contents?.let {
            val content = it
            item.bannerUrl = content.bannerUrl
            item.bannerTitle = content.bannerTitle
            item.parameters = content.parameters
            item.noticeSeq = content.noticeSeq
            item.buttonText = content.buttonText
            item.bannerContentsText = content.bannerContentsText
            item.vasToken = content.vasToken
            item.vasLinkUrl = content.vasLinkUrl

            // Reached only when contents is present; otherwise the item keeps its old fields and
            // nothing is emitted.
            emit(item)
        }
    }

}
