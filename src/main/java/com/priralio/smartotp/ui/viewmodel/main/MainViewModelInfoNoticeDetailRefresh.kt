/*
 * Refreshes card banner details from the server for two card lists and reports progress to the
 * screen through sendToEvent. Each card's request runs inside flatMapMerge, so requests may run
 * concurrently and finish in any order. A response's contents are copied into the same CardBanner
 * object in place. Cards whose response has no contents keep their old values and are not emitted.
 * Between the two rounds it waits for the benefits object and, when that object has banners, wraps
 * them into benefit items. The second round also saves each refreshed card as assets info before a
 * final event carries the whole cardBannerList.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.requestCardBannerInfo
import com.priralio.smartotp.framework.network.protocol.vas.CardBannerInfo
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * 알림 및 이용안내 카드 단위 중요 정보 조회
 *
 * @param itemList  : 카드 데이터
 * @param deferredServiceObject
 */
internal suspend fun MainViewModel.infoNoticeDetailRefresh(
    itemList: ArrayList<CardBanner>,
    deferredServiceObject: Deferred<AuthMainItem.BenefitsObject>
) {
    // Posted before any request starts, so the screen hears of the refresh before the first
    // network call.
    sendToEvent.value = PassViewModelEvent.Event(1007, Any())

    // request card info
    itemList.asFlow()
        .onEach {
        }.flatMapMerge { item ->
            flow {
                // A missing vasCd, cardType or cardSeq is sent as an empty string rather than
                // null.
                val reqCardBannerInfo = CardBannerInfo.ReqCardBannerInfo(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    item.vasCd ?: "",
                    item.cardType ?: "",
                    item.cardSeq ?: "")

                val deferredResult =
                    ApiManager.requestCardBannerInfo(application, reqCardBannerInfo)
                val response = deferredResult.apiResponse
                // A null response or null contents ends this inner flow with no emission, so the
                // card keeps its previous values.
                response?.contents?.let info@{ contents ->
                    contents.apply {
                        item.bannerUrl = bannerUrl
                        item.bannerTitle = bannerTitle
                        item.parameters = parameters
                        item.noticeSeq = noticeSeq
                        item.buttonText = noticeSeq
                        item.bannerContentsText = bannerContentsText
                        item.vasToken = vasToken
                        item.buttonText = buttonText
                        item.vasLinkUrl = vasLinkUrl
                    }
                    // The empty collect below ignores this item, because the in-place edits above
                    // are what matter. The collect call only returns after every card's flow has
                    // finished.
                    emit(item)
                }
            }
        }.collect {
        }

    MainViewModel.TAG

    // Sent only after every first-round request has completed, so listeners read the updated
    // itemList.
    sendToEvent.value = PassViewModelEvent.Event(MainViewModel.AUTH_MAIN_INFO_NOTICE_REFRESH, true)

    // Suspends until the benefits object is ready. If that Deferred failed, await throws and the
    // rest of this function does not run.
    deferredServiceObject.await().apply {
        if (bannerList != null) {
            val banners = bannerList!!
            if (banners.isNotEmpty()) {

                val benefitsList = ArrayList<Any>()

                // Only cardType "01" and "02" become benefit items, as VasItem and EventItem, and
                // any other type is dropped. For example, banners typed 01, 03 and 02 yield
                // [VasItem, EventItem].
                banners.forEach {
                    if (it.cardType == "01") {
                        val vasItem = AuthMainItem.VasItem()
                        vasItem.cardInfo = it
                        benefitsList.add(vasItem)
                    }

                    if (it.cardType == "02") {
                        val eventItem = AuthMainItem.EventItem()
                        eventItem.cardInfo = it
                        benefitsList.add(eventItem)
                    }
                }

                // Not sent when bannerList is null or empty, so the screen receives no new
                // benefits list in that case.
                sendToEvent.value = PassViewModelEvent.Event(MainViewModel.EVENT_REFRESH, benefitsList)
            }
        }
    }

    // refresh every card banner and store it as assets info
    cardBannerList.asFlow().onEach {
    }.flatMapMerge(
        transform = { item ->
            flow {
                val reqCardBannerInfo =
                    CardBannerInfo.ReqCardBannerInfo(
                        dataManager.appUserId,
                        dataManager.appUserPartIdx,
                        item.vasCd ?: "",
                        item.cardType ?: "",
                        item.cardSeq ?: ""
                    )
                val deferredResult =
                    ApiManager.requestCardBannerInfo(application, reqCardBannerInfo)
                val response = deferredResult.apiResponse
                response?.contents?.let info@{ contents ->
                    contents.apply {
                        item.bannerUrl = bannerUrl
                        item.bannerTitle = bannerTitle
                        item.parameters = parameters
                        item.noticeSeq = noticeSeq
                        item.buttonText = noticeSeq
                        item.bannerContentsText = bannerContentsText
                        item.vasToken = vasToken
                        item.buttonText = buttonText
                        item.vasLinkUrl = vasLinkUrl
                    }
                    // Each emitted card reaches the collect below, which saves it keyed by vasCd
                    // and cardSeq, using an empty string for either when it is null. Cards with no
                    // contents are never saved.
                    emit(item)
                }
            }
        }
    ).collect { item ->
        dataManager.setAssetsInfo(
            item.vasCd ?: "",
            item.cardSeq ?: "",
            item
        )
    }

    // Carries the full cardBannerList, including cards whose refresh returned nothing.
    sendToEvent.value = PassViewModelEvent.Event(MainViewModel.AUTH_MAIN_ASSETS_DETAIL, cardBannerList)
}
