/*
 * Decides where the intro flow goes when the app handles a certificate request, and reports each
 * outcome to the UI as a numbered PassViewModelEvent together with dismissing progress.
 * processTermsCheck is the entry point: it checks for outstanding certificate terms, then
 * checkSignCertAndRequest checks for an installed signing certificate, and only after that does
 * requestSignInfo fetch the notice detail for the push's transaction id. Each branch that sends
 * the UI toward the certificate main screen sets isGoCertMain, which the screen can read after the
 * event; nothing in this class sets it back to false. signData holds the parsed notice detail once
 * requestSignInfo gets a response body.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import android.os.Build
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.api.requestNoticeDetail
import com.priralio.smartotp.framework.constants.certification.SignNotiStatus
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.NoticeDetail
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.framework.vo.defaultservice.CertTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassIssue

import kotlinx.coroutines.launch

class IntroCertViewModel(application: Application) : PassBaseViewModel(application) {

    var isGoCertMain: Boolean = false

    var signData: Certification.CertContent? = null

    /**
     * Reads the signing certificate state synchronously. When no certificate is installed, it
     * skips the server call entirely and emits event 5000011 before dismissing progress.
     */
    private fun checkSignCertAndRequest() {
        // 인증서 유무 ======================================================================================================
        if (KICAPassIssue(application).signCertState) {
            requestSignInfo()
        } else {
            // 인증서 설치 화면 이동.
            isGoCertMain = true
            sendToEvent.value = PassViewModelEvent.Event(5000011, Any())
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    private fun requestSignInfo(){

        // A missing push or transaction id is not rejected here: the request is still sent with an
        // empty id, and the server's answer decides the branch.
        val certTxId = dataManager.getPushData()?.certTxId
        Log.d(TAG, "requestSignInfo certTxId : $certTxId")

        viewModelScope.launch {
            val reqData = NoticeDetail.ReqNoticeDetail(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    certTxId ?: "")

            val result = ApiManager.requestNoticeDetail(application, reqData)
            if (ResultCode.SUCCESS == result.resultCode) {
                // A success code with no response body is handled as an API error with code 0.
                if (result.apiResponse == null) {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                } else {
                    val response = result.apiResponse as NoticeDetail.ResNoticeDetail
                    signData = Certification.CertContent().apply {
                        setCertContent(response)
                    }
                    signData?.apply {
                        // Only a status equal to BEFORE_SIGN's string leads to event 5000000, and
                        // in that case isGoCertMain is set only for the SIMPLE_NOTICE,
                        // SIMPLE_PROOF and SIMPLE_REGIST service types. Every other status,
                        // including a missing one that is defaulted to NONE, sets isGoCertMain
                        // unconditionally and emits 5000013.
                        val notiStatus = notiStatus ?: SignNotiStatus.NONE
                        if (SignNotiStatus.BEFORE_SIGN.strType == notiStatus) {
                            if(serviceTycd != null && (serviceTycd == SignServiceType.SIMPLE_NOTICE || serviceTycd == SignServiceType.SIMPLE_PROOF || serviceTycd == SignServiceType.SIMPLE_REGIST)){
                                isGoCertMain = true
                            }
                            // 고지먼저 하시겠습니까? 화면으로 이동
                            sendToEvent.value = PassViewModelEvent.Event(5000000, Any())
                            sendToEvent.value = PassViewModelEvent.DismissProgress
                        } else {
                            isGoCertMain = true
                            // 만료된 공동인증요청 화면으로 이동
                            sendToEvent.value = PassViewModelEvent.Event(5000013, Any())
                            sendToEvent.value = PassViewModelEvent.DismissProgress
                        }
                    } ?: run{
                        //서버내부 에러
                        sendToEvent.value = PassViewModelEvent.Event(5000012, Any())
                        sendToEvent.value = PassViewModelEvent.DismissProgress
                    }
                }
            } else {
                //서버내부 에러
                sendToEvent.value = PassViewModelEvent.Event(5000012, Any())
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        }
    }

    /**
     * noti를 받은경우인가 판단
     */
    fun checkCertRequest(): Boolean {
        // Returns false when there is no push data, because each safe call then yields null, which
        // matches none of the three types.
        if (dataManager.getPushData()?.type == PushData.PushType.CERT ||
                dataManager.getPushData()?.type == PushData.PushType.CERT_REQ_EXPIRE_ALERT ||
                dataManager.getPushData()?.type == PushData.PushType.CERT_NEW_REQ)
            return true
        return false
    }

    fun processTermsCheck() {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        // 23 미만에서는 약관체크 프로세스 없이 바로 진행한다.
        if (Build.VERSION.SDK_INT < 23) {
            sendToEvent.value = PassViewModelEvent.Event(5000014, Any())
            sendToEvent.value = PassViewModelEvent.DismissProgress
            return
        }

        viewModelScope.launch {
            // The device id is awaited inside the coroutine, so the coroutine suspends here before
            // the terms request is sent.
            val deviceId = DeviceUtil.getAwaitDeviceIdString(application)
            val reqData = GetCertTerms.ReqGetCertTerms(
                    "B",
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    deviceId)
            val result = ApiManager.requestCertTerms(application, reqData)
            if (ResultCode.SUCCESS == result.resultCode) {
                // 약관 리스트 획득
                val getCertTerms = result.apiResponse as GetCertTerms.ResGetCertTerms?

                val certTermsList = getCertTerms?.certTerms?.run {
                    Terms.fromCert(this)
                }

                // A null response or a null term list becomes an API error. Terms that are still
                // outstanding send event 5000010 with isGoCertMain set. Only when no terms remain
                // does the flow continue to the certificate check, which then takes over
                // dismissing progress.
                if (certTermsList == null) {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                } else if (CertTermsSet(serviceTerms = certTermsList).hasRemainTerms()) {
                    isGoCertMain = true
                    sendToEvent.value =
                            PassViewModelEvent.Event(5000010, Any())
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                } else {
                    checkSignCertAndRequest()
                }
            } else {
                //서버내부 오류
                sendToEvent.value = PassViewModelEvent.Event(5000012, Any())
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        }
    }

    companion object {
        val TAG = IntroCertViewModel::class.java.simpleName
    }
}
