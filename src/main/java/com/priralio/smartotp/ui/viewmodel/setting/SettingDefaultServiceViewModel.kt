/*
 * Drives a settings screen for two default services, one certificate-based and one login-based,
 * chosen by DefaultServiceId. It loads the service's terms and push setting, changes the push
 * setting, issues a certificate, and withdraws consent. Withdrawing consent revokes the
 * certificate on the certificate path and sends a login auth notice on the other path. Each public
 * entry point sets processComplete to false and emits ShowProgress. It then runs the ApiManager
 * call in a viewModelScope coroutine and posts the outcome to a LiveData. The flows shown end with
 * DismissProgress and processComplete set to true. termsList carries state between calls, so
 * getServiceTerms must succeed before disagreeAllTerms does anything.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.agreeCertTerms
import com.priralio.smartotp.framework.api.agreePassLoginTerms
import com.priralio.smartotp.framework.api.discardCertificate
import com.priralio.smartotp.framework.api.issueKicaPassCert
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.api.requestCertPushYn
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.api.requestPassLoginPushYn
import com.priralio.smartotp.framework.api.requestSetCertPushYn
import com.priralio.smartotp.framework.api.requestSetPassLoginPushYn
import com.priralio.smartotp.framework.api.request.cert.ReqKicaPassIssue
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.network.protocol.certification.AgreeCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.SetCertPushYn
import com.priralio.smartotp.framework.network.protocol.passlogin.AgreePassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.network.protocol.passlogin.SetPassLoginPushYn
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.framework.vo.defaultservice.CertTermsSet
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.defaultservice.PassLoginTermsSet
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen state lives in private LiveData fields, each exposed twice: as read-only LiveData and
 * through a get_ getter returning the mutable object, which lets holders of the latter post values
 * too.
 */
@Deprecated("")
class SettingDefaultServiceViewModel(application: Application) : PassBaseViewModel(application) {

    companion object {
        val TAG: String = SettingDefaultServiceViewModel::class.java.simpleName
    }

    /**
     * Holds the push on/off state read by getPushYn; it becomes false when the call succeeds but
     * carries no response body.
     */
    private val notifPushResult = MutableLiveData<Boolean>()
    /**
     * Posted only when a setPushYn call fails; a successful change posts nothing here.
     */
    private val notiSetPushErrorResult = MutableLiveData<Result<Response>>()
    /**
     * Receives hasRemainTerms() from the last successful terms fetch that returned a terms node.
     */
    private val notiTermsAgreeResult = MutableLiveData<Boolean>()
    /**
     * Starts false, is cleared when a request starts, and is set true once a flow ends, for data
     * binding to observe.
     */
    private val processComplete = ObservableBoolean(false)
    /**
     * Receives single-letter codes: "J" after issuing, "C" after a revoke or discard, or whatever
     * notiType notiPassLoginAuth succeeded with.
     */
    private val notiRetractResult = MutableLiveData<String>()

    /**
     * Written only by a successful terms fetch, for either service, so the last fetch wins;
     * disagreeAllTerms sends this list whichever service id it is given.
     */
    var termsList: List<DefaultServiceTerm>? = null

    fun isProcessComplete(): ObservableBoolean {
        return processComplete
    }

    fun getNotifPushResult(): LiveData<Boolean> {
        return notifPushResult
    }

    fun getNotiSetPushErrorResult(): LiveData<Result<Response>> {
        return notiSetPushErrorResult
    }

    fun getNotiTermsAgreeResult(): LiveData<Boolean> {
        return notiTermsAgreeResult
    }

    fun getNotiRetractResult(): LiveData<String> {
        return notiRetractResult
    }

    /**
     * These return the same objects as the LiveData getters above, typed as mutable.
     */
    fun get_notifPushResult(): MutableLiveData<Boolean> {
        return notifPushResult
    }

    fun get_notiSetPushErrorResult(): MutableLiveData<Result<Response>> {
        return notiSetPushErrorResult
    }

    fun get_notiTermsAgreeResult(): MutableLiveData<Boolean> {
        return notiTermsAgreeResult
    }

    fun get_notiRetractResult(): MutableLiveData<String> {
        return notiRetractResult
    }

    /**
     * Calls the issue API with isTryReissue false, posts "J" once that call returns, and then ends
     * the progress state.
     */
    fun issueCertificate() {
        processComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        viewModelScope.launch {
            ApiManager.issueKicaPassCert(getApplication(), ReqKicaPassIssue().apply {
                isTryReissue = false
            })
            notiRetractResult.value = "J"
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    /**
     * Sends every term with agreeYn "N". On success, revokeCertificate takes over ending the
     * progress. On failure, the progress ends here and an ErrorResultApi with code 0 is emitted.
     */
    private fun disagreePassCertTerms(terms: List<DefaultServiceTerm>) {
        viewModelScope.launch {
            val result = ApiManager.agreeCertTerms(getApplication(), AgreeCertTerms.ReqAgreeTerms(dataManager.appUserId, dataManager.appUserPartIdx, toAgreeTermsJson(terms)))
            if (ResultCode.SUCCESS == result.resultCode) {
                revokeCertificate()
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                processComplete.set(true)
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    /**
     * On success, notiPassLoginAuth("C") runs inside this same coroutine, because it suspends, and
     * it ends the progress itself.
     */
    private fun disagreePassLoginTerms(terms: List<DefaultServiceTerm>) {
        viewModelScope.launch {
            val result = ApiManager.agreePassLoginTerms(getApplication(), AgreePassLoginTerms.ReqAgreeTerms(dataManager.appUserId, dataManager.appUserPartIdx, toAgreeTermsJson(terms)))
            if (ResultCode.SUCCESS == result.resultCode) {
                notiPassLoginAuth("C")
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                processComplete.set(true)
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    /**
     * Does nothing, not even showing progress, while termsList is null. PASS_CERTIFICATE takes the
     * certificate path, and every other id takes the login path.
     */
    fun disagreeAllTerms(externalSvcId: DefaultServiceId) {
        termsList?.let { terms ->
            processComplete.set(false)
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            when (externalSvcId) {
                DefaultServiceId.PASS_CERTIFICATE -> {
                    disagreePassCertTerms(terms)
                }
                else -> {
                    disagreePassLoginTerms(terms)
                }
            }
        }
    }

    /**
     * Awaits the device id, then hands it to the library's revoke call. The callback parses the
     * returned string with Gson. A resultCode of "1" goes on to the server discard, which posts
     * "C" after its call. Any other code posts "C" directly without contacting the server.
     */
    private fun revokeCertificate() {
        viewModelScope.launch {
            val deviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())
            KICAPassRevoke(getApplication()).passRevoke(deviceId, object : KICAPassLibraryCallback {
                override fun onResult(result: String) {
                    val revokeCertResult = Gson().fromJson(result, Certification.IssueCertificationInfo::class.java)
                    if ("1" == revokeCertResult.resultCode) {
                        // 서버에 실제폐기 요청
                        requestDiscardCertificate(revokeCertResult)
                    } else {
                        notiRetractResult.value = "C"
                        sendToEvent.value = PassViewModelEvent.DismissProgress
                        processComplete.set(true)
                    }
                }
            })
        }
    }

    /**
     * Only the terms fetch below ends the progress; this method just starts it and dispatches.
     */
    fun getServiceTerms(externalSvcId: DefaultServiceId) {
        processComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        when (externalSvcId) {
            DefaultServiceId.PASS_CERTIFICATE -> {
                getPassCertTerms()
            }
            else -> {
                getPassLoginTerms()
            }
        }
    }

    fun getPushYn(externalSvcId: DefaultServiceId) {
        processComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        when (externalSvcId) {
            DefaultServiceId.PASS_CERTIFICATE -> {
                getPassCertPushYn()
            }
            else -> {
                getPassLoginPushYn()
            }
        }
    }

    /**
     * checkedYn is passed unchanged into the request for the chosen service.
     */
    fun setPushYn(externalSvcId: DefaultServiceId, checkedYn: String) {
        processComplete.set(false)
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        when (externalSvcId) {
            DefaultServiceId.PASS_CERTIFICATE -> {
                setPassCertPushYn(checkedYn)
            }
            else -> {
                setPassLoginPushYn(checkedYn)
            }
        }
    }

    /**
     * Whether the call succeeds or fails, the progress ends after the branch, so the screen is
     * released on both paths.
     */
    private fun getPassLoginPushYn() {
        viewModelScope.launch {
            val result = ApiManager.requestPassLoginPushYn(getApplication())
            if (ResultCode.SUCCESS == result.resultCode) {
                // On success with a null apiResponse, the safe call and elvis operator make the
                // posted value false rather than null.
                notifPushResult.value = result.apiResponse?.isPushOn() ?: false
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    /**
     * Same flow as the login variant, but it reads isPushOn as a property of the certificate
     * response.
     */
    private fun getPassCertPushYn() {
        viewModelScope.launch {
            val result = ApiManager.requestCertPushYn(
                    getApplication())
            if (ResultCode.SUCCESS == result.resultCode) {
                notifPushResult.value = result.apiResponse?.isPushOn ?: false
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    private fun setPassLoginPushYn(checkedYn: String) {
        viewModelScope.launch {
            val result = ApiManager.requestSetPassLoginPushYn(getApplication(), SetPassLoginPushYn.ReqSetPassLoginPushYn(dataManager.appUserId, dataManager.appUserPartIdx, checkedYn))
            if (ResultCode.SUCCESS != result.resultCode) {
                // The cast lets the login result be posted to the same error LiveData the
                // certificate path fills without a cast.
                notiSetPushErrorResult.value = result as Result<Response>
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    private fun setPassCertPushYn(checkedYn: String) {
        viewModelScope.launch {
            val result = ApiManager.requestSetCertPushYn(getApplication(), SetCertPushYn.ReqSetCertPushYn(dataManager.appUserId, dataManager.appUserPartIdx, checkedYn))
            if (ResultCode.SUCCESS != result.resultCode) {
                notiSetPushErrorResult.value = result
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    /**
     * The device id is awaited before the request is built. On success with a terms node,
     * termsList is replaced and hasRemainTerms is posted. On success with a null node, termsList
     * stays as it was and nothing is posted.
     */
    private fun getPassLoginTerms() {
        viewModelScope.launch {
            val request = GetPassLoginTerms.ReqGetTerms("B", dataManager.appUserId, dataManager.appUserPartIdx, DeviceUtil.getAwaitDeviceIdString(getApplication()))
            val result = ApiManager.requestGetPassLoginTerms(getApplication(),
                    request)
            if (ResultCode.SUCCESS == result.resultCode) {
                result.apiResponse?.certTerms?.let { termsNode ->
                    Terms.fromLogin(termsNode).let { terms ->
                        termsList = terms
                        notiTermsAgreeResult.value = PassLoginTermsSet(terms).hasRemainTerms()
                    }
                }
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    /**
     * Mirrors the login fetch, but parses with Terms.fromCert and checks remaining terms through
     * CertTermsSet.
     */
    private fun getPassCertTerms() {
        viewModelScope.launch {
            val request = GetCertTerms.ReqGetCertTerms("B", dataManager.appUserId, dataManager.appUserPartIdx, DeviceUtil.getAwaitDeviceIdString(getApplication()))
            val result = ApiManager.requestCertTerms(getApplication(),
                    request)
            if (ResultCode.SUCCESS == result.resultCode) {
                result.apiResponse?.certTerms?.let { termsNode ->
                    Terms.fromCert(termsNode).let { terms ->
                        termsList = terms
                        notiTermsAgreeResult.value = CertTermsSet(terms).hasRemainTerms()
                    }
                }
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    /**
     * Builds one object per term with agreeYn fixed at "N", so it only ever encodes refusal. For
     * example, two terms give a two-element array such as
     * [{"type":…,"version":…,"seq":…,"agreeYn":"N"},…], and an empty list gives "[]".
     */
    private fun toAgreeTermsJson(terms: List<DefaultServiceTerm>): String {
        return JSONArray().also { array ->
            terms.forEach { term ->
                array.put(JSONObject().also {
                    it.put("type", term.type)
                    it.put("version", term.version)
                    it.put("seq", term.seq)
                    it.put("agreeYn", "N")
                })
            }
        }.toString()
    }

    /**
     * Internal so the revoke callback can reach it. It sends the device id, the MDN, the serial
     * number and the subject DN, using "" when subjectDN is null. It then posts "C" and ends the
     * progress once the call returns.
     */
    internal fun requestDiscardCertificate(issueResult: Certification.IssueCertificationInfo) {
        viewModelScope.launch {
            val deviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())
            ApiManager.discardCertificate(getApplication(),
                    DiscardCertificate.ReqDiscardCertificate(deviceId,
                            DeviceUtil.getMDN(getApplication()),
                            issueResult.certSerialNo,
                            issueResult.subjectDN ?: ""))
            notiRetractResult.value = "C"
            sendToEvent.value = PassViewModelEvent.DismissProgress
            processComplete.set(true)
        }
    }

    /**
     * A suspend function, so it runs on the caller's coroutine rather than launching its own. The
     * third argument is always null, and the fifth is "T" only when notiType is "C" and empty
     * otherwise. For example, "C" sends "C" with "T", and on success posts "C" to the retract
     * result.
     */
    internal suspend fun notiPassLoginAuth(notiType: String) {
        val result = ApiManager.reqPassLoginAuth(getApplication(),
                PassLoginAuth.ReqPassLoginAuth(dataManager.appUserId, dataManager.appUserPartIdx, null, notiType, if (notiType == "C") "T" else ""))
        if (ResultCode.SUCCESS == result.resultCode) {
            notiRetractResult.value = notiType
        } else {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
        }
        sendToEvent.value = PassViewModelEvent.DismissProgress
        processComplete.set(true)
    }
}
