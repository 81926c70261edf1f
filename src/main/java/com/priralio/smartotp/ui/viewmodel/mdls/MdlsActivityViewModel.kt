/*
 * Backs a mobile driver license screen by exposing LiveData for registration status, trust code,
 * other-device issuance, terms agreement, license details and photo. Each public loader launches a
 * coroutine in viewModelScope, calls an ApiManager extension, writes the outcome into these fields
 * and reports progress, errors and completion through sendToEvent. Observers should treat a null
 * field as "unknown or failed", since failures clear values rather than keep old ones. Layout
 * width and height are read once from dimension resources at construction, and infoScale is left
 * for the view to drive.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application

import androidx.databinding.ObservableFloat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkMdlsStatus
import com.priralio.smartotp.framework.api.checkMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.getMdlsInfo
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsStatus
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsInfo
import com.priralio.smartotp.framework.api.mdls.WBCDataFunc
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.LicenseRegistStatusCode
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MdlsActivityViewModel(application: Application) : PassBaseViewModel(application) {
    val mdlsInfo = MutableLiveData<MobileDriverLicense?>()

    val mdlsPhoto = MutableLiveData<String?>()

    val mdlsRegStatusCode =
        MutableLiveData<LicenseRegistStatusCode?>()
    val mdlsTrustCode = MutableLiveData<CheckLicenseTruthCode?>()
    val isMdlsIssueOthreDevice = MutableLiveData<Boolean?>()

    val termAgreeStatus =
        MutableLiveData<ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus?>()
    val isTermAgreed = MutableLiveData<Boolean?>()

    /**
     * Starts at 1f (unscaled); infoWidth and infoHeight stay 0f whenever their resource lookup
     * fails.
     */
    val infoScale = ObservableFloat(1f)
    var infoWidth = 0f
    var infoHeight = 0f

    /**
     * Each dimension is read in its own try, so a failing lookup for one leaves only that value at
     * 0f.
     */
    init {
        try {
            infoWidth = application.resources.getDimension(R.dimen.mdls_info_width)
        } catch (t: Throwable) {
        }
        try {
            infoHeight = application.resources.getDimension(R.dimen.mdls_info_height)
        } catch (t: Throwable) {
        }
    }

    /**
     * Maps the server status to a boolean: REAGREE counts as agreed just like AGREE, and only
     * DISAGREE yields false.
     */
    private fun applyTermAgreeStatus(stt: ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus) {
        when (stt) {
            ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.AGREE -> isTermAgreed.value = true
            ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.REAGREE -> isTermAgreed.value = true
            ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE -> isTermAgreed.value = false
        }
    }

    fun checkMdlsStatus() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result = ApiManager.checkMdlsStatus(
                getApplication(),
                ApiCheckMdlsStatus.Request(true)
            )
            // On API failure all three status fields are cleared so observers never see values
            // from an earlier call, and no completion event is sent, only the error.
            if (result.resultCode != ResultCode.SUCCESS) {
                mdlsRegStatusCode.value = null
                mdlsTrustCode.value = null
                isMdlsIssueOthreDevice.value = null
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            } else {
                result.apiResponse?.let {
                    mdlsRegStatusCode.value = it.mobileDrvLcnseRegistSttusCode
                    isMdlsIssueOthreDevice.value = it.isIssueOtherDevice
                    mdlsTrustCode.value = it.drvLcnseTruflsCnfirmCode
                } ?: Unit.let {
                    mdlsRegStatusCode.value = null
                    mdlsTrustCode.value = null
                    isMdlsIssueOthreDevice.value = null
                }
                // 50000: status check finished
                sendToEvent.value =
                    PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_CHECK_MDLS_STATUS, Any())
            }
            // Unlike the other loaders, progress is dismissed here only after the result or error
            // event has been posted.
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    fun checkTermsAgreeState() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result =
                ApiManager.checkMdlsTermsAgreeStatus(getApplication())
            // Progress is dismissed before the outcome is handled, so the error or result event
            // arrives after the spinner is gone.
            sendToEvent.value = PassViewModelEvent.DismissProgress
            if (result.resultCode != ResultCode.SUCCESS) {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            } else {
                // A missing response or a null isTermsAgree falls back to DISAGREE, so after
                // success termAgreeStatus is never null and isTermAgreed becomes false in that
                // case.
                termAgreeStatus.value = result.apiResponse?.isTermsAgree
                    ?: ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE
                termAgreeStatus.value?.let {
                    applyTermAgreeStatus(it)
                }
                // 50002: terms agreement status checked
                sendToEvent.value = PassViewModelEvent.Event(
                    MdlsViewModelEvent.EVENT_ID_RES_IS_TERMS_AGREE,
                    termAgreeStatus.value
                        ?: ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the cached license details when the ViewModel is destroyed.
        mdlsInfo.value = null
    }

    fun getMdlsInfo() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val result =
                ApiManager.getMdlsInfo(getApplication())
            sendToEvent.value = PassViewModelEvent.DismissProgress
            // Any non-success result, or a success with no response body, leaves mdlsInfo null; no
            // error event is sent from this path.
            mdlsInfo.value = if (result.resultCode == ResultCode.SUCCESS) {
                (result.apiResponse as ResGetMdlsInfo?)?.mobileDriverLicense
            } else {
                null
            }
        }
    }

    fun getMdlsPhoto() {
        // Reads the photo on the IO dispatcher and posts only the second component of the returned
        // pair; no progress or error events are emitted here.
        viewModelScope.launch {
            val (_, imageData) = withContext(Dispatchers.IO) {
                WBCDataFunc.LicensePhoto.get(getApplication())
            }
            mdlsPhoto.value = imageData
        }
    }

    companion object {
        val TAG: String = MdlsActivityViewModel::class.java.simpleName
    }
}
