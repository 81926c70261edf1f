/*
 * Fetches the terms setup for a paid add-on service and exposes its parts as separate LiveData
 * streams for a screen to bind. loadData calls the API on the view-model scope and, on success,
 * stores the response in one private MutableLiveData. Every public stream is derived from that
 * holder through switchMap, so one assignment refreshes them all. Failures go out as an error
 * event instead.
 */
package com.priralio.smartotp.ui.viewmodel.terms

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getVasTermsEnv
import com.priralio.smartotp.framework.api.request.ReqGetVasTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetVasPaidTermsEnv
import com.priralio.smartotp.framework.vo.LayoutStyle
import com.priralio.smartotp.framework.vo.TextStyle
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VasPaidTermsEnvViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG: String = VasPaidTermsEnvViewModel::class.java.simpleName
    }

    /**
     * Holds null after a success whose response is not a ResGetVasPaidTermsEnv, because of the
     * safe cast below.
     */
    private val vasPaidTermsEnv = MutableLiveData<ResGetVasPaidTermsEnv>()
    val vasName: LiveData<TextStyle> = vasPaidTermsEnv.switchMap {
        // A null response or null field emits nothing, so the derived value stays as it was.
        liveData { it?.name?.let { name -> emit(name) } }
    }
    val vasDescription: LiveData<TextStyle> = vasPaidTermsEnv.switchMap {
        liveData { it?.description?.let { description -> emit(description) } }
    }
    val vasPrice: LiveData<TextStyle> = vasPaidTermsEnv.switchMap {
        liveData { it?.price?.let { price -> emit(price) } }
    }
    val buttonText: LiveData<TextStyle> = vasPaidTermsEnv.switchMap {
        liveData { it?.bottomJoinText?.let { txt -> emit(txt) } }
    }
    val buttonLayout: LiveData<LayoutStyle> = vasPaidTermsEnv.switchMap {
        liveData { it?.bottomLayout?.let { layout -> emit(layout) } }
    }
    /**
     * Emits INVISIBLE only when a null response was stored; nothing is emitted before the first
     * load.
     */
    val visibilityTermsLayout: LiveData<Int> = vasPaidTermsEnv.switchMap {
        liveData {
            if (it != null) {
                emit(View.VISIBLE)
            } else {
                emit(View.INVISIBLE)
            }
        }
    }

    /**
     * Returns the Job so a caller can await or cancel the request.
     */
    fun loadData(vasCd: String, billType: String): Job = viewModelScope.launch {
        val result = ApiManager.getVasTermsEnv(
            getApplication(),
            ReqGetVasTermsEnv(
                vasCd = vasCd,
                billType = billType
            )
        )
        when (result.resultCode) {
            ResultCode.SUCCESS -> {
                // Setting value directly works because viewModelScope runs on the main dispatcher.
                vasPaidTermsEnv.value = result.apiResponse as? ResGetVasPaidTermsEnv
            }
            else -> {
                // Passes the whole result so observers can inspect the failing code.
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }
}
