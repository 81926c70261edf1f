/*
 * Loads the push-alarm history for one year and month and exposes it as LiveData, along with three
 * observable values that control what the layout shows. loadData sends a progress event and calls
 * the API. On success it publishes the list. A non-success code, a null response or any exception
 * goes to showLoadError, which shows the error state and publishes an empty list.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getVasPushAlarmHistory
import com.priralio.smartotp.framework.api.request.ReqGetVasPushAlarmHistory
import com.priralio.smartotp.framework.api.response.ResGetVasPushAlarmHistory
import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo
import com.priralio.smartotp.ui.MainFragment.setting.MainSettingPushAlarmAdapter
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingPushAlarmViewModel(
    application: Application
) : PassBaseViewModel(application) {

    companion object {
        val TAG: String = SettingPushAlarmViewModel::class.java.simpleName
    }

    val adapter: MainSettingPushAlarmAdapter = MainSettingPushAlarmAdapter()

    private val pushAlarmListData: MutableLiveData<ArrayList<ServicePushAlarmInfo>> = MutableLiveData()
    val pushAlarmList: LiveData<ArrayList<ServicePushAlarmInfo>>
        get() = pushAlarmListData

    val emptyResultVisibility = ObservableInt(View.GONE)
    val loadingErrorVisibility = ObservableInt(View.GONE)

    val listHeight = ObservableInt(0)

    /**
     * Shows the error, hides the empty message, sets the list height to WRAP_CONTENT and publishes
     * an empty list so observers drop rows from an earlier month.
     */
    private fun showLoadError(year: Int, month: Int) {
        loadingErrorVisibility.set(View.VISIBLE)
        emptyResultVisibility.set((View.GONE))
        listHeight.set(ViewGroup.LayoutParams.WRAP_CONTENT)

        pushAlarmListData.value = ArrayList()
    }

    /**
     * Returns the launched Job. viewModelScope runs on the main thread, which the LiveData value
     * setter requires.
     */
    fun loadData(year: Int, month: Int) = viewModelScope.launch {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        try {
            val result =
                ApiManager.getVasPushAlarmHistory(
                    getApplication(),
                    ReqGetVasPushAlarmHistory(year, month)
                )
            if (ResultCode.SUCCESS == result.resultCode) {
                // The nullable cast turns a missing response into null instead of throwing. A
                // response of another type throws, and the catch below turns that into the error
                // state.
                val response = (result.apiResponse as ResGetVasPushAlarmHistory?)

                if (response == null) {
                    showLoadError(year, month)
                    return@launch
                }

                val list = response.servicePushHistoryList
                // An empty list is still published below; only the empty-result message changes.
                if (list.isEmpty()) {
                    emptyResultVisibility.set(View.VISIBLE)
                } else {
                    emptyResultVisibility.set(View.GONE)
                }

                loadingErrorVisibility.set(View.GONE)
                // Success sets height 0, while the error path sets WRAP_CONTENT.
                listHeight.set(0)

                pushAlarmListData.value = response.servicePushHistoryList
            } else {
                showLoadError(year, month)
            }
        } catch (e: Exception) {
            showLoadError(year, month)
        } finally {
            // This also runs after the early return above, so progress is dismissed on every path.
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }
}
