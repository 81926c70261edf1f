/*
 * Drives the certificate screen: it checks certificate terms, loads the detail for signing, routes
 * signing to the right screen, revokes a certificate and rotates the certificate password. Every
 * outcome reaches the UI only through sendToEvent, usually as ShowProgress first, then
 * DismissProgress followed by an Event carrying one of the codes below or an ErrorResultApi. The
 * signData field ties two steps together: requestSignInfo fills it from certTxId, and
 * processSigning reads it. processSigning must therefore run after the detail has loaded, or it
 * reports an error. Revocation runs in two stages: the pass library callback first, then a discard
 * request to the server.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.discardCertificate
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.api.requestNoticeDetail
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.NoticeDetail
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.framework.vo.defaultservice.CertTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.StringUtils
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import com.zenvetia.kicapasslibrary.KICAPassSign
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class CertMainViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG: String = CertMainViewModel::class.java.simpleName

        /**
         * Request codes carried in PassViewModelEvent.Event or ErrorResultApi so the UI can tell
         * which step finished.
         */
        const val TERMS_AGREE: Int = 1000
        const val DOCUMENT_VIEW: Int = 1001
        const val START_SIGNING: Int = 1002
        const val CHANGE_PASSWORD: Int = 1003
        const val CERT_DELETE: Int = 1004
    }

    /**
     * Cached sign detail; once it is non-null, requestSignInfo no longer calls the server and
     * processSigning can route.
     */
    var signData: Certification.CertContent? = null
    /**
     * Transaction id used to fetch the notice detail; null is sent as an empty string.
     */
    var certTxId: String? = null

    fun processTermsCheck() {
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        viewModelScope.launch {

            val deviceId = DeviceUtil.getAwaitDeviceIdString(application)
            val termsReqData: GetCertTerms.ReqGetCertTerms = GetCertTerms.ReqGetCertTerms(
                "B",
                dataManager.appUserId,
                dataManager.appUserPartIdx,
                deviceId
            )

            val result = ApiManager.requestCertTerms(application, termsReqData)
            if (ResultCode.SUCCESS == result.resultCode) {
                val response = result.apiResponse as GetCertTerms.ResGetCertTerms?
                val certTerms = response?.certTerms?.let { Terms.fromCert(it) }
                // A success code without terms that Terms.fromCert can build is reported as an API
                // error with code 0.
                if (certTerms == null) {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value =
                        PassViewModelEvent.ErrorResultApi(0, result)
                } else if (CertTermsSet(certTerms).hasRemainTerms()) {
                    sendToEvent.value =
                        PassViewModelEvent.Event(TERMS_AGREE, certTerms)
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                } else {
                    sendToEvent.value = PassViewModelEvent.Event(Certification.CERT_TERMS_CHECK_OK, Any())
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                }
            } else {
                // A non-success result is handled like having no terms left, so the flow continues
                // with CERT_TERMS_CHECK_OK rather than an error.
                sendToEvent.value = PassViewModelEvent.Event(Certification.CERT_TERMS_CHECK_OK, Any())
                sendToEvent.value = PassViewModelEvent.DismissProgress
            }
        }
    }

    /**
     * When signData is already cached, ShowProgress is sent and nothing here dismisses it;
     * processSigning sends DismissProgress in every branch.
     */
    fun requestSignInfo() {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        if (signData == null) {
            viewModelScope.launch {
                val reqNoticeDetail = NoticeDetail.ReqNoticeDetail(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    certTxId ?: ""
                )
                var mResult: Result<*> = ApiManager.requestNoticeDetail(application, reqNoticeDetail)
                if (ResultCode.SUCCESS == mResult.resultCode) {
                    if (mResult.apiResponse == null) {
                        sendToEvent.value = PassViewModelEvent.DismissProgress
                        sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, mResult)
                    } else {
                        val response = mResult.apiResponse as NoticeDetail.ResNoticeDetail
                        // Caches the response so later calls skip the network and processSigning
                        // can use it.
                        signData = Certification.CertContent().apply { setCertContent(response) }
                        sendToEvent.value = PassViewModelEvent.DismissProgress
                        sendToEvent.value = PassViewModelEvent.Event(Certification.CERT_REQUEST_DETAIL_RESULT, Any())
                    }
                } else {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, mResult)
                }
            }
        }
    }

    /**
     * 서명처리
     */
    fun processSigning() {
        if (signData != null) {
            // The three simple service types go straight to START_SIGNING; any other type,
            // including a null serviceTycd, first shows the document with DOCUMENT_VIEW.
            if (SignServiceType.SIMPLE_IMPRESS == signData!!.serviceTycd ||
                    SignServiceType.SIMPLE_CERT == signData!!.serviceTycd ||
                    SignServiceType.SIMPLE_LOGIN == signData!!.serviceTycd
            ) {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value =
                    PassViewModelEvent.Event(START_SIGNING, signData!!)
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value =
                    PassViewModelEvent.Event(DOCUMENT_VIEW, signData!!)
            }
        } else {
            sendToEvent.value =
                PassViewModelEvent.DismissProgress
            // Builds a local error Result with an empty message, so the UI reports a missing
            // detail the same way as a failed API call.
            val result = Result<Any?>(
                ResultCode.ERROR,
                null,
                "",
                null,
                null,
                null
            )
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
        }
    }

    fun revokeCertificate() {
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        viewModelScope.launch {
            val deviceId = DeviceUtil.getAwaitDeviceIdString(application)
            //  Pass 라이브러리 호출
            val mKICAPassRevoke = KICAPassRevoke(
                application
            )
            // The library reports its result as a JSON string, which is parsed into
            // IssueCertificationInfo; only resultCode "1" leads on to the server discard.
            mKICAPassRevoke.passRevoke(deviceId, object : KICAPassLibraryCallback {
                override fun onResult(result: String) {
                    val mIssueCertResult =
                        Gson().fromJson<Certification.IssueCertificationInfo>(
                            result,
                            Certification.IssueCertificationInfo::class.java
                        )
                    when (mIssueCertResult.resultCode) {
                        "1" -> {
                            // Clearing the stored value and flag means the next checkChangePassWd
                            // runs again and starts from the device ID as the old password.
                            dataManager.setUniQueValue("")
                            dataManager.setUniqueValueFlag(false)
                            discardCertificate(mIssueCertResult, deviceId)
                        }
                        else -> {
                            // A library result other than "1" still ends with CERT_DELETE, the
                            // same event the success path sends.
                            sendToEvent.value =
                                PassViewModelEvent.DismissProgress
                            sendToEvent.value = PassViewModelEvent.Event(CERT_DELETE, Any())
                        }
                    }
                }
            })
        }
    }

    /**
     * 인증서 폐기처리
     * 서버에 폐기 요청
     */
    private fun discardCertificate(item: Certification.IssueCertificationInfo, deviceId: String) {
        // 네트워크 처리 및 응답 처리
        viewModelScope.launch {
            // The request is built on Dispatchers.IO, so the DeviceUtil.getMDN lookup runs off the
            // main thread; a null subjectDN becomes an empty string.
            val delCertReq = withContext(Dispatchers.IO) {
                DiscardCertificate.ReqDiscardCertificate(
                    deviceId,
                    DeviceUtil.getMDN(application),
                    item.certSerialNo,
                    item.subjectDN ?: ""
                )
            }
            // The discard result is not checked; DismissProgress and CERT_DELETE follow whatever
            // the server answers.
            ApiManager.discardCertificate(application, delCertReq)
            // 인증서 폐기처리 결과
            sendToEvent.value = PassViewModelEvent.DismissProgress
            // 결과 처리
            sendToEvent.value = PassViewModelEvent.Event(CERT_DELETE, Any())
        }
    }


    /**
     * Runs only while the unique-value flag is false, so a password that was already rotated is
     * never changed again. No progress events are sent here. Example: with appUserId "u1" and
     * random string "abcdefghij", tmpId is "u1abcdefghij" and newValue is "u1u1abcdefghij",
     * because appUserId is prefixed twice.
     */
    fun checkChangePassWd() {
        //임시 ID 생성
        if (!dataManager.getUniqueValueFlag()) {
            viewModelScope.launch {
                val tmpId = dataManager.appUserId + StringUtils.getRandomString(10)
                val deviceId = DeviceUtil.getAwaitDeviceIdString(application)

                // 변경해야 할 인증서 비밀번호 oldValue
                var oldValue = dataManager.getUniQueValue()
                // 새 비밀번호 newValue
                var newValue = dataManager.appUserId + tmpId

                // Before the first rotation nothing is stored, so the certificate's current
                // password is taken to be the device ID.
                if (oldValue.isEmpty()) {
                    // 설치 기기의 Device ID
                    oldValue = deviceId
                }

                val mKICAPassSign = KICAPassSign(application)
                val mHash: HashMap<String, String> =
                    HashMap<String, String>()
                mHash["deviceId"] = deviceId
                mHash["oldValue"] = oldValue
                mHash["newValue"] = newValue
                mKICAPassSign.passChangePW(mHash, object : KICAPassLibraryCallback {
                    override fun onResult(result: String) {
                        val mKICCPassChangePW =
                            Gson().fromJson<Certification.ChangePwResult>(
                                result,
                                Certification.ChangePwResult::class.java
                            )
                        // On success the new password is saved and the flag set; later calls then
                        // skip the rotation and use it as oldValue.
                        if ("1" == mKICCPassChangePW.resultCode) {
                            dataManager.setUniQueValue(newValue)
                            dataManager.setUniqueValueFlag(true)
                        } else {
                            // On failure the flag stays false, so the next call tries again from
                            // the same oldValue. The library's message, or an empty string, is
                            // sent with the CHANGE_PASSWORD code.
                            sendToEvent.value =
                                PassViewModelEvent.ErrorResultApi(
                                    CHANGE_PASSWORD, Result<Any?>(
                                        ResultCode.ERROR,
                                        null,
                                        mKICCPassChangePW.resultMsg ?: "",
                                        null,
                                        null,
                                        null
                                    )
                                )
                        }
                    }
                })
            }
        }
    }
}
