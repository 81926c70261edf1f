/*
 * Runs the certificate signing step of the app's splash screen and reports each outcome as an
 * event on sendToEvent. getAuthKey is the entry point: it fetches encrypted keys from the server
 * and decrypts them with keys derived from the user id. requestSigning decrypts the sign target
 * and, if the unique value has not yet been replaced, first changes it through the signing
 * library's password-change call. requestSigningLib then signs, and requestVerifyCert sends the
 * signature to the server. The view model also checks whether the app was updated since the terms
 * were agreed to, and holds the TSM-usable flag as LiveData.
 */
package com.priralio.smartotp.ui.viewmodel.intro

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getAuthKey
import com.priralio.smartotp.framework.api.requestVerifyCert
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.certification.GetAuthKey
import com.priralio.smartotp.framework.network.protocol.certification.VerifyCert
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.AppUtils
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.StringUtils
import com.zenvetia.kicapasslibrary.KICAPassSign
import com.zenvetia.kicapasslibrary.util.PassDefine
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Each asynchronous step runs in viewModelScope, so pending requests are cancelled when the view
 * model is cleared.
 */
class SplashViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        private val TAG = SplashViewModel::class.java.simpleName
    }

    /**
     * Kept private and mutable; observers only see the read-only isTsmUsable view.
     */
    private val tsmUsable: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set to true only after the server accepts the signature; release resets it.
     */
    var isCertProcessComplete = false
    var isCertSignOk = false

    /**
     * Flattens certificateInfo into the JSON string that the verify request carries; org.json
     * drops a key whose value is null, so missing fields are left out.
     */
    private fun buildCertJson(passSignResult: Certification.PassSignResult): String {
        val json = JSONObject()
        json.put("serialNo", passSignResult.certificateInfo.serialNo)
        json.put("endDttm", passSignResult.certificateInfo.endDttm)
        json.put("subjectDN", passSignResult.certificateInfo.subjectDN)
        json.put("publicKey", passSignResult.certificateInfo.publicKey)
        json.put("version", passSignResult.certificateInfo.version)
        json.put("signAlgorithm", passSignResult.certificateInfo.signAlgorithm)
        json.put("issuerDN", passSignResult.certificateInfo.issuerDN)
        json.put("startDttm", passSignResult.certificateInfo.startDttm)
        return json.toString()
    }


    private fun requestSigning(
        certContent: Certification.CertContent,
        secretKey: String,
        ivKey: String,
        publicKey: String?
    ) {
        // The empty default is never used for signing, because a failed decrypt returns before any
        // coroutine starts.
        var strSignTargetData = ""
        try {
            // The !! turns a null decrypt result into an exception, so null and a failed decrypt
            // both reach the same error event.
            strSignTargetData = StringUtils.dataDecrypt(secretKey, ivKey, certContent.signTarget)!!
        } catch (e: Exception) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                Certification.ERROR_SIGNING_INTRO,
                Result(ResultCode.ERROR, null, getApplication<Application>().getString(R.string.dialog_common_error))
            )
            return
        }

        viewModelScope.launch {
            // Once the flag is stored as true, later runs skip the password change and sign with
            // the saved unique value.
            if (dataManager.getUniqueValueFlag()) {
                requestSigningLib(strSignTargetData, certContent, publicKey)
            } else {
                val tempApplyPassword = dataManager.appUserId + StringUtils.getRandomString(10)

                val strDeviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())

                // 초기 상태에서는 deviceId를 기존 값으로 사용하고, 이후에는 저장된 uniqueValue를 사용한다.
                var oldValue = dataManager.getUniQueValue()
                if (oldValue.isEmpty()) {
                    oldValue = strDeviceId
                }
                val newValue = dataManager.appUserId + tempApplyPassword

                val map = HashMap<String, String>()
                map["deviceId"] = strDeviceId
                map["oldValue"] = oldValue
                map["newValue"] = newValue
                // Only result code "1" saves the new value; on any other code nothing is stored,
                // so the next run tries the change again with the old value.
                KICAPassSign(getApplication()).passChangePW(map) { result ->
                    val changePwResult = Gson().fromJson(result, Certification.ChangePwResult::class.java)
                    if (changePwResult.resultCode == "1") {
                        // 변경된 값은 전자서명시 uniquekey로 사용된다.
                        dataManager.setUniQueValue(newValue)
                        // The value must be saved before requestSigningLib runs, because that
                        // method reads the unique key back from dataManager.
                        dataManager.setUniqueValueFlag(true) // uniqueValue를 변경해서 사용한다는 의미
                        requestSigningLib(strSignTargetData, certContent, publicKey)
                    } else {
                        sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                            Certification.ERROR_SIGNING_INTRO,
                            Result(ResultCode.ERROR, null, changePwResult.resultMsg ?: "", null, null, null)
                        )
                    }
                }
            }
        }
    }

    // pass library 전자서명.
    private fun requestSigningLib(
        signTargetData: String,
        signTarget: Certification.CertContent,
        publicKey: String?
    ) {
        viewModelScope.launch {
            // This device id is also passed to the verify request, so the signature and the verify
            // call carry the same id.
            val strDeviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())

            val map = HashMap<String, String>()
            map[PassDefine.KEY_UNIQUEKEY] = dataManager.getUniQueValue()
            map[PassDefine.KEY_SIGNTARGET] = signTargetData
            map[PassDefine.KEY_DEVICEID] = strDeviceId
            // The RSA public key entry is added only when the server returned one; otherwise the
            // library is called without it.
            if (publicKey != null) {
                map[PassDefine.KEY_RSAPUBKEY] = publicKey
            }

            KICAPassSign(getApplication()).passSign(map) { result ->
                val passSignResult = Gson().fromJson(result, Certification.PassSignResult::class.java)
                // The code is compared as a string, so the check works whatever type resultCode
                // has after JSON parsing.
                if ("1" == passSignResult.resultCode.toString()) {
                    // 전자서명 성공시 cert.verify api 를 call 한다.
                    // 서명받은 value 를 server side 에 전달하여 전자서명 검증.
                    requestVerifyCert(signTarget, passSignResult, strDeviceId)
                } else {
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                        Certification.ERROR_SIGNING_INTRO,
                        Result(ResultCode.ERROR, null, passSignResult.resultMsg))
                }
            }
        }
    }

    private fun requestVerifyCert(
        signTarget: Certification.CertContent,
        signResult: Certification.PassSignResult,
        deviceId: String,
    ) {
        viewModelScope.launch {
            // Null transaction ids and a null sign type are sent as empty strings rather than
            // failing the request.
            val certReq = VerifyCert.ReqVerifyCert(
                signTarget.reqTxId ?: "",
                signTarget.certTxId ?: "",
                "A",
                deviceId,
                signTarget.signTargetTycd?.strType ?: "",
                signResult.encRValue ?: "",
                signResult.digitalSignature,
                buildCertJson(signResult))
            val result = ApiManager.requestVerifyCert(getApplication(), certReq)
            if (ResultCode.SUCCESS == result.resultCode) {
                // cert Process 정상처리 됨.
                isCertProcessComplete = true
                sendToEvent.value = PassViewModelEvent.Event(Certification.CERT_SIGNING_COMPLETE, result)
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(Certification.ERROR_SIGNING_INTRO, result)
            }
        }
    }

    fun getAuthKey(signData: Certification.CertContent) {
        viewModelScope.launch {
            val authKeyReq = GetAuthKey.ReqGetAuthKey(
                dataManager.appUserId,
                dataManager.appUserPartIdx,
                signData.certTxId ?: "")

            val result = ApiManager.getAuthKey(getApplication(), authKeyReq)
            if (ResultCode.SUCCESS == result.resultCode) {
                val authKeyRes = result.apiResponse as GetAuthKey.ResGetAuthKey?
                val id = DataManager.getInstance().appUserId
                // The AES key is the literal prefix followed by the whole user id, and the IV is
                // the id's first 16 characters, so the id must be at least that long.
                val secretKey = "RP$id"
                val ivKey = id.substring(0, 16)
                var publicKey: String? = null
                try{
                    publicKey = authKeyRes?.sPublicKey
                    val ivKeyDecrypt = StringUtils.dataDecrypt(secretKey, ivKey, authKeyRes?.ivKeyEncoded)
                    val secretKeyDecrypt =
                        StringUtils.dataDecrypt(secretKey, ivKey, authKeyRes?.secretKeyEncoded)
                    // Failures inside requestSigning report their own error events, because that
                    // method catches its decrypt error and returns.
                    requestSigning(signData, secretKeyDecrypt!!, ivKeyDecrypt!!, publicKey)
                }catch(exception: Exception) {
                    // ivKeyDecrypt 값이 null 일 때 try-catch 필요.
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                        Certification.ERROR_SIGNING_INTRO,
                        Result(ResultCode.ERROR, null, getApplication<Application>()
                            .getString(R.string.dialog_common_error))
                    )
                }
            } else {
                // A failed auth-key call shows the generic error message instead of the server's
                // result.
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                    Certification.ERROR_SIGNING_INTRO,
                    Result(ResultCode.ERROR, null, getApplication<Application>().getString(R.string.dialog_common_error))
                )
            }
        }
    }

    /**
     * Returns true only for a signed-in user whose installed version code is above the one stored
     * when the terms were agreed. For example, 25 over 24 gives true, and equal codes give false.
     */
    fun isAppUpdated() : Boolean {
        if (dataManager.appUserId.isNotEmpty() && dataManager.appUserPartIdx.isNotEmpty()) {
            val curAppVersionCode: Int = AppUtils.getVersionCode(getApplication())
            val termsAgreeAppVersionCode: Int = dataManager.getServiceTermsAgreeAppVersionCode()
            return curAppVersionCode > termsAgreeAppVersionCode
        }
        return false
    }

    // Clears the signing results so a later splash in the same activity starts fresh.
    fun release() {
        isCertProcessComplete = false
        isCertSignOk = false
    }

    /**
     * Read-only view of tsmUsable for observers.
     */
    val isTsmUsable: LiveData<Boolean>
        get() = tsmUsable

    fun setTsmUsable(tsmUsable: Boolean) {
        // LiveData.setValue must be called on the main thread, so callers on other threads must
        // switch to it first.
        this.tsmUsable.value = tsmUsable
    }
}
