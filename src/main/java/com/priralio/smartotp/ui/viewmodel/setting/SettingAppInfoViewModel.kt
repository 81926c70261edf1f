package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.network.protocol.AppVersion
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.AppUtils

import kotlinx.coroutines.launch

class SettingAppInfoViewModel(application: Application) : PassBaseViewModel(application) {

    //-------------------------------------------------------
    // Members
    //-------------------------------------------------------
    val currentAppVersion = MutableLiveData<String>()
    val updateMessage = MutableLiveData<String>()
    val isUpdateNecessary = MutableLiveData<Boolean>()
    val marketUrl = MutableLiveData<String>() // 마켓으로 이동

    //-------------------------------------------------------
    // Private Functions
    //-------------------------------------------------------
    private fun applyServerVersion(res: AppVersion.ResAppVersion) {
        // This may be null. In that case isUpdateNecessary is left untouched below.
        val rpServerAppVersion = res.appVersion   // 서버의 버전
        val curAppVersion: String = AppUtils.getCurrentAppVersion(application)

        // update UI
        currentAppVersion.value = curAppVersion
        marketUrl.value = res.marketUrl

        // 업데이트 필요여부
        rpServerAppVersion?.let {
            // Dot-separated parts are compared one by one, numerically when both are numbers. For
            // example, "2.0.1" against "2.0.0" gives a positive result, so an update is flagged.
            // Equal versions give false.
            isUpdateNecessary.value = (AppUtils.compareVersions(rpServerAppVersion, curAppVersion) > 0) // curVersion 보다 server version 이 더 크면 업데이트 필요
        }
    }

    //-------------------------------------------------------
    // public Functions
    //-------------------------------------------------------
    /**
     * 최신 버전 정보 get
     */
    fun getLatestAppVersion() {
        // Posts the error event on failure but still applies any response body that came back. A
        // null body changes none of the LiveData values.
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val reqDto = AppVersion.ReqAppVersion()
            val result = ApiManager.getAppVersion(application, reqDto)
            val resDto = result.apiResponse as AppVersion.ResAppVersion?

            if (result.resultCode != ResultCode.SUCCESS) {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }

            resDto?.apply {
                applyServerVersion(this)
            }

            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }


    companion object {
        val TAG: String = SettingAppInfoViewModel::class.java.simpleName
    }
}
