/*
 * Checks whether the user has agreed to the QR check-in terms and tells the screen which step to
 * show. checkTermsAgreeStatus shows progress, requests the terms list for the user IDs held in
 * dataManager, and emits an error event if the call fails. Otherwise it emits one of three event
 * IDs: TERMS_AGREE, TERMS_REAGREE or TERMS_AGREE_COMPLETE. isFromError is passed through unchanged
 * as the event param. Every path dismisses the progress indicator after its last event.
 */
package com.priralio.smartotp.ui.viewmodel.qrcheckin

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.protocol.qrcheckin.GetQRCheckInTerms
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.launch

class QRMainViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        private val TAG = QRMainViewModel::class.java.simpleName

        /**
         * These are the only event IDs checkTermsAgreeStatus emits on success; the caller tells
         * them apart by eventId.
         */
        const val TERMS_AGREE = 90000
        const val TERMS_REAGREE = 90001
        const val TERMS_AGREE_COMPLETE = 90002
    }

    fun checkTermsAgreeStatus(isFromError: Boolean) {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result = ApiManager.executeNetwork<_, Any?, _, _>(
                application,
                ReqNetworkExecutor(
                    protocol = { GetQRCheckInTerms() },
                    request = GetQRCheckInTerms.Request(
                        appUserId = dataManager.appUserId,
                        appUserPartIdx = dataManager.appUserPartIdx,
                        os = "A",
                        appVersion = "06.21.01"
                    )
                )
            )
            // On failure the error event is sent before progress is dismissed, and the coroutine
            // ends, so no terms event reaches the screen.
            if (result.resultCode != ResultCode.SUCCESS) {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                sendToEvent.value = PassViewModelEvent.DismissProgress
                return@launch
            }
            val contents = (result.apiResponse as GetQRCheckInTerms.Response?)?.contents
            // 동의 여부 확인
            contents?.forEach {
                // Any item whose reAgreeYn is null or empty takes priority over the re-agree
                // check, and the first such item ends the coroutine.
                if (it.reAgreeYn.isNullOrEmpty()) {
                    sendToEvent.value = PassViewModelEvent.Event(
                        eventId = TERMS_AGREE,
                        param = isFromError
                    )
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    return@launch
                }
            }
            // A null contents list skips the loop above and gives false here, so it ends in
            // TERMS_AGREE_COMPLETE.
            if (isReAgreeExist(contents)) {
                sendToEvent.value = PassViewModelEvent.Event(
                    eventId = TERMS_REAGREE,
                    param = isFromError
                )
                sendToEvent.value = PassViewModelEvent.DismissProgress
                return@launch
            }
            sendToEvent.value = PassViewModelEvent.Event(
                eventId = TERMS_AGREE_COMPLETE,
                param = isFromError
            )
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * Returns true when at least one item has reAgreeYn "Y" and termAgreeYn "N". For example,
     * [(Y,Y), (Y,N)] gives true, while a null or empty list gives false. The loop checks every
     * item and does not stop at the first match.
     */
    fun isReAgreeExist(termsList: ArrayList<GetQRCheckInTerms.Contents>?): Boolean {
        var isReAgreeExist = false
        termsList?.forEach {
            if ("Y" == it.reAgreeYn && "N" == it.termAgreeYn) {
                isReAgreeExist = true
            }
        }
        return isReAgreeExist
    }
}
