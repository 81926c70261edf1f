/*
 * Refreshes every banner in itemList, then hands the list to the view model. Each item goes to
 * InfoNoticeDetailRefreshLogOne, then to InfoNoticeDetailRefreshFlow, whose flows flatMapMerge
 * runs concurrently, writing results into the same CardBanner objects.
 */
package com.priralio.smartotp.ui.viewmodel.main

import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onEach

class InfoNoticeDetailAction(
    private val viewModel: MainViewModel,
    private val itemList: ArrayList<CardBanner>
) {
    suspend operator fun invoke() {
        itemList.asFlow()
            .onEach { InfoNoticeDetailRefreshLogOne()(it) }
            .flatMapMerge { InfoNoticeDetailRefreshFlow(viewModel)(it) }
            .collect {
                // The refresh flow updates each item in place; nothing to do per emission.
            }

        // Sent only after collect has drained every merged flow, so listeners get the refreshed
        // items.
        viewModel.sendToEvent.value = PassViewModelEvent.Event(MainViewModel.AUTH_MAIN_INFO_NOTICE_DETAIL, itemList)
        viewModel.loadAssetsDetail()
    }
}
