/*
 * Loads the verification history for one year and month and reports it to the screen as two
 * events. requestData stores the period and refresh repeats it; both go through loadData, which
 * shows progress, calls the API inside viewModelScope, hides progress and then sends a list size
 * followed by the item list.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getMdlsVerifyHistory
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsVerifyHistory
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsVerifyHistory
import com.priralio.smartotp.framework.network.protocol.mdls.GetVerifyHistory
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.launch

/**
 * 모바일 운전면허 검증 이력 조회 뷰모델 클래스
 */
class MdlsVerifyHistoryViewModel(
    application: Application
) : PassBaseViewModel(application) {

    companion object {
        val TAG = MdlsVerifyHistoryViewModel::class.java.simpleName
    }

    // 검증 이력 조회 서버 요청 관련
    private var year = 0      // 조회 년
    private var month = 0      // 조회 월

    /**
     * 검증 이력 조회 Request
     */
    private fun loadData() {
        // Runs in viewModelScope, so the request is cancelled if the ViewModel is cleared before
        // the response arrives.
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result = ApiManager.getMdlsVerifyHistory(
                application, ReqGetMdlsVerifyHistory(
                year = year,
                month = month
            ))
            // Progress is hidden before the result is checked, so the indicator closes on both
            // success and failure.
            sendToEvent.value = PassViewModelEvent.DismissProgress
            if (ResultCode.SUCCESS == result.resultCode) {
                // The size is sent before the list; if the response is not a
                // ResGetMdlsVerifyHistory or its size is null, the size falls back to 0.
                sendToEvent.value = PassViewModelEvent.Event(
                    MdlsViewModelEvent.EVENT_ID_SEND_LIST_SIZE, (
                        result.apiResponse as? ResGetMdlsVerifyHistory
                    )?.verifyHistoryListSize.run { this ?: 0 })

                sendToEvent.value = PassViewModelEvent.Event(
                    MdlsViewModelEvent.EVENT_ID_SEND_LIST_ITEM,
                    (result.apiResponse as? ResGetMdlsVerifyHistory)?.run {
                        verifyHistoryList
                    } ?: emptyList<GetVerifyHistory.ResGetVerifyHistory.VerifyHistoryItem>())
            }
            else {
                // On failure the same two events are sent with 0 and an empty list, so the screen
                // always receives a size and then a list, in that order.
                sendToEvent.value = PassViewModelEvent.Event(
                    MdlsViewModelEvent.EVENT_ID_SEND_LIST_SIZE, 0)
                sendToEvent.value = PassViewModelEvent.Event(
                    MdlsViewModelEvent.EVENT_ID_SEND_LIST_ITEM, emptyList<GetVerifyHistory.ResGetVerifyHistory.VerifyHistoryItem>())
            }
        }
    }

    /**
     * Repeats the last period; before any requestData call, year and month are both 0.
     */
    fun refresh() {
        loadData()
    }

    fun requestData(year: Int, month: Int) {
        this.year = year
        this.month = month
        loadData()
    }


}
