/*
 * Fetches external service data for a settings screen through ApiManager in viewModelScope
 * coroutines and publishes the outcomes as LiveData. Each request raises a ShowProgress event on
 * the inherited sendToEvent. It then publishes either its result or an ErrorResultApi event, and
 * ends with DismissProgress, so observers see progress around every call.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.getExternalSvcList
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcList
import com.priralio.smartotp.framework.api.response.ResGetExternalSvcList
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.launch

class SettingServiceViewModel(application: Application) :
    PassBaseViewModel(application) {

    private val svcListResult: MutableLiveData<ResGetExternalSvcList> = MutableLiveData()
    /**
     * Holds the requested service id, not response data, once the info request succeeds.
     */
    private val svcInfoResult: MutableLiveData<String> = MutableLiveData()

    fun getInfo(svcId: String) {
        viewModelScope.launch {
            this@SettingServiceViewModel.sendToEvent.value = PassViewModelEvent.ShowProgress()
            val resApi = ApiManager.getExternalSvcInfo(
                this@SettingServiceViewModel.getApplication(),
                ReqGetExternalSvcInfo(svcId)
            )
            if (ResultCode.SUCCESS == resApi.resultCode) {
                // Observers learn only which svcId succeeded; the response body is dropped.
                svcInfoResult.value = svcId
            } else {
                // Failure leaves svcInfoResult unchanged and hands the whole result to the event
                // observer.
                this@SettingServiceViewModel.sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, resApi)
            }
            // Runs after either branch, so progress is dismissed on success and on failure alike.
            this@SettingServiceViewModel.sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * Both getters return read-only LiveData, so only this class can write the values.
     */
    fun getNotiSvcInfoResult(): LiveData<String> {
        return svcInfoResult
    }

    fun getNotiSvcListResult(): LiveData<ResGetExternalSvcList> {
        return svcListResult
    }

    fun getServiceList() {
        viewModelScope.launch {
            this@SettingServiceViewModel.sendToEvent.value = PassViewModelEvent.ShowProgress()
            val resApi = ApiManager.getExternalSvcList(
                this@SettingServiceViewModel.getApplication(),
                ReqGetExternalSvcList().apply { isForce = false
                    isPersonalizedOrder = false }
            )
            if (ResultCode.SUCCESS == resApi.resultCode) {
                svcListResult.value = resApi.apiResponse
            } else {
                // On failure svcListResult keeps its previous list, if any.
                this@SettingServiceViewModel.sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, resApi)
            }
            this@SettingServiceViewModel.sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    companion object {
        val TAG: String = SettingServiceViewModel::class.java.simpleName
    }
}
