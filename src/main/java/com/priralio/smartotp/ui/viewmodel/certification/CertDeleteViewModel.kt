/*
 * Revokes a certificate in two stages: the KICAPass library revokes it on the device, and a
 * success result is then reported to the server through ApiManager.discardCertificate.
 * revokeCertificate clears isProcessComplete and shows progress. The library callback then either
 * chains into discardCertificate or publishes the library result on notifyLibErrorResult. The
 * server result goes to notifyResult. Progress is dismissed on both paths, but isProcessComplete
 * becomes true only after the server call returns.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.discardCertificate
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CertDeleteViewModel(application: Application) : PassBaseViewModel(application) {

    /**
     * Stays false when the library reports a failure, because only discardCertificate sets it to
     * true.
     */
    val isProcessComplete = ObservableBoolean(false)
    private val _notifyLibErrorResult : MutableLiveData<Certification.IssueCertificationInfo> = MutableLiveData<Certification.IssueCertificationInfo>()
    private val _notifyResult : MutableLiveData<Result<Response>> = MutableLiveData<Result<Response>>()

    val notifyLibErrorResult : LiveData<Certification.IssueCertificationInfo>
        get() = _notifyLibErrorResult
    val notifyResult : LiveData<Result<Response>>
        get() = _notifyResult

    fun revokeCertificate() {
        isProcessComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        viewModelScope.launch {
            // The same device id goes to the library and into the server request, so both stages
            // refer to one device.
            val deviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())

            val libPassRevoke = KICAPassRevoke(getApplication())
            libPassRevoke.passRevoke(deviceId, object : KICAPassLibraryCallback {
                override fun onResult(result: String?) {
                    // The callback string is parsed as JSON into IssueCertificationInfo; any
                    // resultCode other than "1" is treated as a library error.
                    val libResult = Gson().fromJson(result, Certification.IssueCertificationInfo::class.java)

                    when (libResult.resultCode) {
                        "1" -> {
                            //폐지 성공시 폐지 결과 서버 통신으로 넘긴다
                            discardCertificate(libResult, deviceId)
                        }

                        else -> {
                            sendToEvent.value = PassViewModelEvent.DismissProgress
                            // The full library result is published rather than just its code, so
                            // observers can read its fields.
                            _notifyLibErrorResult.value = libResult
                        }
                    }
                }
            })
        }
    }

    internal fun discardCertificate(issueResult: Certification.IssueCertificationInfo, deviceId: String) {
        viewModelScope.launch { // 현재 실행되는 코드는 IO 전용임으로 해당 코드내에서는 동기로 바꾸어 완료한다.
            // The request is built on Dispatchers.IO because it reads the MDN; the coroutine
            // suspends until it is ready. A null subjectDN is sent as an empty string.
            val body = withContext(Dispatchers.IO) {
                DiscardCertificate.ReqDiscardCertificate(
                    deviceId,
                    DeviceUtil.getMDN(getApplication()),
                    issueResult.certSerialNo,
                    issueResult.subjectDN ?: ""
                )
            }

            // Whatever Result the call returns is published unchanged, so observers of
            // notifyResult handle every outcome.
            val result = ApiManager.discardCertificate(getApplication(), body)

            // The order is to mark completion, then close the progress dialog, then publish the
            // result.
            isProcessComplete.set(true)
            sendToEvent.value = PassViewModelEvent.DismissProgress
            _notifyResult.value = result

        }
    }

    companion object {
        val TAG: String = CertDeleteViewModel::class.java.simpleName
    }
}
