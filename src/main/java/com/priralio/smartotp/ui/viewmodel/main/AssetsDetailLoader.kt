/*
 * Fills in the view model's card banners with details fetched for each banner, stores each filled
 * banner in the data manager, and then resets the asset list and sends an event carrying the
 * banner list. Each banner is logged, then flatMapMerge runs one request flow per banner
 * concurrently, and only banners that got contents emit. Banners are changed in place, so the
 * objects in cardBannerList already hold the new fields when the event is sent. load returns only
 * after every request flow has completed.
 */
package com.priralio.smartotp.ui.viewmodel.main

import android.util.Log
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.requestCardBannerInfo
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerInfo
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class AssetsDetailLoader(
    private val viewModel: MainViewModel
) {
    /*
        Requests VAS card details for every banner of assets type "01"
        and stores the updated banners in the data manager.
     */
    suspend fun load() {
        viewModel.cardBannerList.asFlow()
            .onEach {
                Log.d(MainViewModel.TAG, "ExternalSvcInfo ExternalServiceId : ${it.vasCd}")
            }
            .flatMapMerge { banner ->
                flow {
                    // "01".equals(null) is false, so a banner with no assets type makes no request
                    // and emits nothing.
                    if ("01".equals(banner.assetsType)) {
                        // A missing vasCd, cardType or cardSeq is sent as an empty string instead
                        // of skipping the request.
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
                                    // Reached only when the response is a non-null
                                    // ResCardBannerInfo with contents; otherwise this banner is
                                    // not written to the data manager.
                                    banner.bannerUrl = it.bannerUrl
                                    banner.bannerTitle = it.bannerTitle
                                    banner.parameters = it.parameters
                                    banner.noticeSeq = it.noticeSeq
                                    banner.buttonText = it.noticeSeq
                                    banner.bannerContentsText = it.bannerContentsText
                                    banner.vasToken = it.vasToken
                                    banner.buttonText = it.buttonText
                                    banner.vasLinkUrl = it.vasLinkUrl
                                    // Emits the same mutated object, which the collector stores
                                    // keyed by vasCd and cardSeq, with null turned into "".
                                    emit(banner)
                                }
                            }
                        }
                    }
                }
            }
            .collect { banner ->
                viewModel.dataManager.setAssetsInfo(banner.vasCd ?: "", banner.cardSeq ?: "", banner)
            }

        // Runs only after collection ends, so the reset and the event come after every store.
        viewModel.resetAssetsList()
        viewModel.sendToEvent.value = PassViewModelEvent.Event(MainViewModel.AUTH_MAIN_ASSETS_DETAIL, viewModel.cardBannerList)
    }
}
