/*
 * Requests certificate terms for the current user and device, then publishes the outcome. A
 * successful response goes to notifyResult, and any other result code becomes an error event on
 * sendToEvent. Progress is shown before the call and dismissed on both paths before the result or
 * error is delivered.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch

class CertEmptyViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG: String = CertEmptyViewModel::class.java.simpleName
    }

    val isProcessComplete = ObservableBoolean(false)

    /**
     * Backing store for notifyResult; it only receives successful results, so observers of
     * notifyResult never get a failed Result.
     */
    private val _notifyResultLiveData = MutableLiveData<Result<GetCertTerms.ResGetCertTerms>>()
    val notifyResult: LiveData<Result<GetCertTerms.ResGetCertTerms>>
        get() = _notifyResultLiveData

    fun requestCertTermsAgree() {
        isProcessComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        viewModelScope.launch {
            // The device id is awaited inside the coroutine, so the request is built only after it
            // resolves.
            val deviceId = DeviceUtil.getAwaitDeviceIdString(application)
            val result = ApiManager.requestCertTerms(
                application,
                GetCertTerms.ReqGetCertTerms(
                    "B",
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    deviceId
                )
            )
            when (result.resultCode) {
                ResultCode.SUCCESS -> {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    _notifyResultLiveData.value = result
                }
                else -> {
                    // Progress is dismissed before the error event is sent, in the same order as
                    // the success path.
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                }
            }
        }
    }
}
