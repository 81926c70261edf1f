/*
 * Loads one page of notice history from the server for a given date and publishes the response
 * through noticeList for the screen to observe. requestData shows progress, optionally resets
 * paging through clearData, and builds the request from the stored user id and part index, the
 * current pageNo and a fixed page size. It then dismisses progress and either posts the response
 * or sends an API error event.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestNoticeList
import com.priralio.smartotp.framework.network.protocol.certification.NoticeList
import com.priralio.smartotp.ui.certification.history.CertHistoryAdapter
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.launch

/**
 * 알림 내역 뷰 모델
 */
class CertNotiListViewModel(application: Application) : PassBaseViewModel(application) {
    val adapter = CertHistoryAdapter()

    private val noticeListData = MutableLiveData<NoticeList.ResNoticeList>()
    val noticeList: LiveData<NoticeList.ResNoticeList> get() = noticeListData

    val isProcessComplete = ObservableBoolean(false)

    var pageNo: Int = 1

    fun clearData() {
        pageNo = 1
        adapter.clearData()
    }

    /**
     * When isRefresh is true, the reset to page 1 and the adapter clear happen inside the
     * coroutine, before the request is built, so a refresh always asks for page 1. Every '.' is
     * removed from date before it is sent.
     */
    fun requestData(date: String, isRefresh: Boolean = false) {
        isProcessComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        viewModelScope.launch {
            if (isRefresh) {
                clearData()
            }
            val reqData = NoticeList.ReqNoticeList(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    "A",
                    pageNo.toString(),
                    pageSize,
                    date.replace(".", ""))

            val result = ApiManager.requestNoticeList(application, reqData)
            if (ResultCode.SUCCESS == result.resultCode) {
                sendToEvent.value = PassViewModelEvent.DismissProgress

                val responseData = result.apiResponse
                noticeListData.value = responseData
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                // On failure, progress is dismissed first and then the whole result is reported
                // with code 0.
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }

        }
    }

    companion object {
        const val pageSize = "10"

        val TAG: String = CertNotiListViewModel::class.java.simpleName
    }
}
