/*
 * Drives the settings screen for the PASS certificate service: joining, retracting and turning
 * push on or off, with every result sent to the view as a sendToEvent event. init asks the server
 * for the certificate terms to decide whether the user has joined, keeps those terms in termsList
 * for a later retract, and reads the push flag only when joined. postJoin issues a certificate and
 * turns push on if it is off. Retracting sends every cached term back as not agreed, clears the
 * stored unique value, and revokes the certificate through the revoke library. When revocation
 * reports "1", it also asks the server to discard the certificate, and it ends in postRetract,
 * which shows a dialog and runs init again.
 */
package com.priralio.smartotp.ui.viewmodel.setting

import android.app.Application
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.agreeCertTerms
import com.priralio.smartotp.framework.api.discardCertificate
import com.priralio.smartotp.framework.api.issueKicaPassCert
import com.priralio.smartotp.framework.api.requestCertPushYn
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.api.requestSetCertPushYn
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.cert.ReqKicaPassIssue
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.protocol.certification.AgreeCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.network.protocol.certification.GetCertPushYn
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.certification.SetCertPushYn
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.framework.vo.defaultservice.CertTermsSet
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.certification.terms.CertTermsActivity
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SettingPassCertViewModel(application: Application) : BaseSettingServiceViewModel(application) {

    companion object {
        /**
         * Sent by preJoin instead of EVENT_ID_JOIN_AVAILABLE when the device runs below API 23
         * (M).
         */
        const val EVENT_ID_JOIN_UNAVAILABLE_CERT = 10
        val TAG = SettingPassCertViewModel::class.java.simpleName
    }

    /**
     * The service title is looked up once, on first use, and then shared by gnbTitle and
     * serviceAgreeText.
     */
    private val titleLazy = lazy {application.getString(DefaultServiceId.PASS_CERTIFICATE.titleResourceId)}
    val title: String
        get() =  titleLazy.value

    /**
     * Stays null until isJoin gets a successful response with non-null certTerms, and keeps its
     * old value after a failed query; retract needs it to build the withdrawal request.
     */
    var termsList: ArrayList<DefaultServiceTerm>? = null


    /**
     * serviceId is not used. The agree text is first set for the not-joined case and replaced once
     * isJoin returns, because isJoin suspends on a network call.
     */
    override fun init(serviceId: String) {
        viewModelScope.launch {
            gnbTitle.set(title)
            isSupportPush.set(true)
            isSupportShakeMotion.set(false)
            isAllowShakeMotion.set(false)
            textServiceAgreeRetract.set(serviceAgreeText(false))

            pushTitle.set(application.getString(R.string.home_setting_push_setting))

            val isJoin = isJoin()
            this@SettingPassCertViewModel.isJoin.set(isJoin)
            textServiceAgreeRetract.set(serviceAgreeText(isJoin))

            // When not joined, push shows as off without asking the server.
            if (!isJoin)
                isAllowPush.set(isJoin)
            else
                isAllowPush.set(getPassCertPushYn())
        }
    }

    override fun join() {
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_JOIN_START_INTENT, Intent(application, CertTermsActivity :: class.java))
    }

    override fun postJoin() {
        issueCertificate()
    }

    override fun retract() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SEND_FIREBASE, GA.MORE_SVC_FREE_BTN.strCode + "_" + DefaultServiceId.PASS_CERTIFICATE.gaReportId)
            // With no cached terms, retract stops here; only the analytics event has been sent, so
            // no progress indicator is left open.
            val list = termsList ?: return@launch
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val term = AgreeCertTerms.ReqAgreeTerms(dataManager.appUserId, dataManager.appUserPartIdx, toTermsJson(list))

            val result = ApiManager.agreeCertTerms(application, term)

            if (ResultCode.SUCCESS == result.resultCode) {
                // The progress indicator stays up here; revokeCertificate's chain dismisses it
                // before postRetract.
                dataManager.setUniQueValue("")
                dataManager.setUniqueValueFlag(false)
                revokeCertificate()
            } else {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            }
        }
    }

    override fun inverseAllowPush() {
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SEND_FIREBASE, GA.MORE_SVC_SVC.strCode + "_" + DefaultServiceId.PASS_CERTIFICATE.gaReportId)
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        // Read before launching, so the request always asks for the opposite of the value on
        // screen at tap time, e.g. true sends "N" and on success sets false.
        val isAllow = isAllowPush.get()
        Log.w(TAG, "inverseAllowPush isAllow: $isAllow")
        viewModelScope.launch {
            val term = SetCertPushYn.ReqSetCertPushYn(dataManager.appUserId, dataManager.appUserPartIdx,if (isAllow) "N" else "Y")

            val result = ApiManager.requestSetCertPushYn(application ,term)

            if (ResultCode.SUCCESS != result.resultCode) {
                // On failure the value is left as is, and notifyChange makes bound views redraw
                // it, which undoes a switch the user already flipped.
                isAllowPush.notifyChange()
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            } else
                isAllowPush.set(!isAllow)

            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    override fun inverseAllowShakeMotion() {
    }

    override fun inverseMarketingPush() {
    }

    override fun inverseMarketingPushUse() {
    }

    /**
     * Turning push off goes straight to the server; turning it on first asks the view to show the
     * push permission dialog.
     */
    override fun inversePreAllowPush() {
        if (isAllowPush.get()) {
            inverseAllowPush()
        } else {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SHOW_PUSH_ALLOW_DIALOG, Any())
        }

    }

    override fun postRetract() {
        sendToEvent.value = PassViewModelEvent.ShowAlertDialogWithTitle(
            true,
            title = String.format(application.getString(R.string.home_setting_format_retract_svc_name), application.getString(DefaultServiceId.PASS_CERTIFICATE.titleResourceId)),
            message = application.getString(R.string.home_setting_default_service_retract_complete),
            dialogId = R.id.dialog_my_svc_retract_complete
        )
        // Refreshes the join state and push flag from the server after the completion dialog is
        // requested.
        update()
    }

    override fun preJoin() {
        sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_SEND_FIREBASE, GA.MORE_FREE_AGREE.strCode + "_" + DefaultServiceId.PASS_CERTIFICATE.gaReportId)
        // Below Android 6.0 joining this service is reported as unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_JOIN_UNAVAILABLE_CERT, Any())
        } else {
            sendToEvent.value = PassViewModelEvent.Event(EVENT_ID_JOIN_AVAILABLE, Any())
        }
    }

    override fun preRetract() {
        sendToEvent.value = PassViewModelEvent.Event(eventId = EVENT_ID_SEND_FIREBASE,param = GA.MORE_SVC_FREE.strCode + "_" + DefaultServiceId.PASS_CERTIFICATE.gaReportId)
        sendToEvent.value = PassViewModelEvent.ShowAlertDialogWithTitle(
            false,
            title = String.format(application.getString(R.string.home_setting_format_retract_svc_name), application.getString(DefaultServiceId.PASS_CERTIFICATE.titleResourceId)),
            message = application.getString(R.string.home_setting_default_service_retract),
            dialogId = R.id.dialog_my_svc_retract
        )
    }

    override fun update() {
        init("")
    }


    /**
     * Joined means the server's terms leave no remaining terms in CertTermsSet. Returns false when
     * the request fails (after an error event) or when certTerms is null.
     */
    private suspend fun isJoin(): Boolean {
        sendToEvent.value = PassViewModelEvent.ShowProgress()
        var result = false
        // The device id is awaited before the request is sent.
        val term = GetCertTerms.ReqGetCertTerms("B", dataManager.appUserId, dataManager.appUserPartIdx, DeviceUtil.getAwaitDeviceIdString(application))
        val apiResult = ApiManager.requestCertTerms(application, term)
        sendToEvent.value = PassViewModelEvent.DismissProgress
        if (ResultCode.SUCCESS == apiResult.resultCode) {
            val certTerms = (apiResult.apiResponse as GetCertTerms.ResGetCertTerms?)?.certTerms
            if (certTerms != null) {
                val list = Terms.fromCert(certTerms)
                termsList = list
                result = !CertTermsSet(list).hasRemainTerms()
            }

        } else
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, apiResult)

        return result
    }

    /**
     * Builds one object per term with its type, version and seq, e.g. one term gives
     * [{"type":…,"version":…,"seq":…,"agreeYn":"N"}]; an empty list gives "[]".
     */
    private fun toTermsJson(list: List<DefaultServiceTerm>): String {
        val arr = JSONArray()

        for (terms in list) {
            val termsObj = JSONObject()
            termsObj.put("type", terms.type)
            termsObj.put("version", terms.version)
            termsObj.put("seq", terms.seq)
            termsObj.put("agreeYn", "N") // 철회는 N
            arr.put(termsObj)
        }
        return arr.toString()
    }

    /**
     * The revoke library returns its result as a JSON string, which Gson maps to
     * IssueCertificationInfo.
     */
    private fun revokeCertificate() {
        viewModelScope.launch {
            //revoke
            var deviceId = DeviceUtil.getAwaitDeviceIdString(application)
            val kICAPassRevoke = KICAPassRevoke(application)
            kICAPassRevoke.passRevoke(deviceId) { result ->
                val issueCertificationInfo = Gson().fromJson(result, Certification.IssueCertificationInfo::class.java)

                // Only a resultCode of "1" leads to the server discard request; any other code
                // ends the retract right away, since the terms were already withdrawn.
                if ("1" == issueCertificationInfo.resultCode) {
                    requestDiscardCertificate(issueCertificationInfo)
                } else {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    postRetract()
                }
            }
        }
    }

    /**
     * The discard response is not checked: progress is always dismissed and postRetract always
     * runs after the call returns.
     */
    private fun requestDiscardCertificate(issueCertificationInfo: Certification.IssueCertificationInfo) {
        viewModelScope.launch {
            val deviceId = DeviceUtil.getAwaitDeviceIdString(application)
            val phoneInfo = DeviceUtil.getMDN(application)
            // A null subjectDN is sent as an empty string.
            val term = DiscardCertificate.ReqDiscardCertificate(deviceId, phoneInfo, issueCertificationInfo.certSerialNo, issueCertificationInfo.subjectDN ?: "")
            ApiManager.discardCertificate(application, term)

            sendToEvent.value = PassViewModelEvent.DismissProgress
            postRetract()
        }
    }

    /**
     * Pass true when the user has joined to get the retract wording; false gives the join wording,
     * both filled in with the service title.
     */
    private fun serviceAgreeText(isRetract: Boolean) =
        application.run {
           if (isRetract)
               getString(R.string.home_setting_step1_service_retract_free, title)
            else
               getString(R.string.home_setting_step1_service_join_free, title)
        }


    private fun issueCertificate() {
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        viewModelScope.launch {
            ApiManager.run {
                val term = ReqKicaPassIssue()
                // Requests a first issue rather than a reissue.
                term.isTryReissue = false
                val result = issueKicaPassCert(application,term)
                // On failure the coroutine ends without touching push settings.
                if (ResultCode.SUCCESS != result.resultCode) {
                    sendToEvent.value = PassViewModelEvent.DismissProgress
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
                    return@launch
                }

                // Push is turned on after a successful issue only if the server says it is
                // currently off.
                if (!getPassCertPushYn()) {
                    setPassCertPushYn(true)
                }
            }
        }

        // Runs as soon as the coroutine is launched, so the refresh through init does not wait for
        // the issue request to finish.
        update()
    }

    /**
     * Sends the given value rather than its opposite; on failure the push switch is only redrawn,
     * and progress is dismissed in both cases.
     */
    private fun setPassCertPushYn(isAllow: Boolean) {
        viewModelScope.launch {
            val term = SetCertPushYn.ReqSetCertPushYn(dataManager.appUserId, dataManager.appUserPartIdx,if (isAllow) "Y" else "N")

            val result = ApiManager.requestSetCertPushYn(application, term)

            if (ResultCode.SUCCESS!= result.resultCode) {
                isAllowPush.notifyChange()
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, result)
            } else {
                isAllowPush.set(isAllow)
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * Returns false, with no error event, when the request fails or the response is null.
     */
    private suspend fun getPassCertPushYn(): Boolean {
        val getCertPushYnResult = ApiManager.requestCertPushYn(application)
        val getCertPushYnResponse = getCertPushYnResult.apiResponse

        return if (ResultCode.SUCCESS == getCertPushYnResult.resultCode && getCertPushYnResponse != null) {
            (getCertPushYnResponse as GetCertPushYn.ResGetCertPushYn).isPushOn
        } else {
            false
        }
    }

}
