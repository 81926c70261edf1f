/*
 * Runs certificate signing and revocation through the signing library and the app's API, reporting
 * every outcome to the UI as PassViewModelEvent values on sendToEvent. Signing is a chain of
 * calls: getAuthKey fetches encrypted keys, requestSigning decrypts the sign target and makes sure
 * the library password has been switched to a stored unique value, requestSigningLib signs, and
 * requestVerifyCert sends the signature to the server. Revocation goes through the library first
 * and then discards the certificate on the server. Both flows share the unique value and its flag
 * in dataManager: signing sets them, and a successful revoke resets them.
 */
package com.priralio.smartotp.ui.viewmodel.certification

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.discardCertificate
import com.priralio.smartotp.framework.api.getAuthKey
import com.priralio.smartotp.framework.api.requestVerifyCert
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.certification.DiscardCertificate
import com.priralio.smartotp.framework.network.protocol.certification.GetAuthKey
import com.priralio.smartotp.framework.network.protocol.certification.VerifyCert
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.StringUtils
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import com.zenvetia.kicapasslibrary.KICAPassRevoke
import com.zenvetia.kicapasslibrary.KICAPassSign
import com.zenvetia.kicapasslibrary.util.PassDefine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.HashMap

class SignMainViewModel (application: Application) :
    PassBaseViewModel(application) {
    companion object {
        val TAG: String = SignMainViewModel::class.java.simpleName
        /**
         * Event codes sent to the UI: SIGNING_COMPLETE carries the verify result, CHANGE_PASSWORD
         * and SIGN_LIB_ERROR carry library failures, and CERT_DELETE ends every revoke attempt.
         */
        const val SIGNING_COMPLETE = 1000
        const val CHANGE_PASSWORD = 1001
        const val SIGN_LIB_ERROR = 1002
        const val CERT_DELETE = 1003
    }

    /**
     * Must be assigned before getAuthKey is called, which reads its certTxId and passes it on to
     * requestSigning; otherwise the lateinit access throws.
     */
    lateinit var signData: Certification.CertContent

    /**
     * Sends the server-side discard after a successful library revoke, then closes the progress
     * shown by revokeCertificate.
     */
    private fun discardCertificate(
        issueResult: Certification.IssueCertificationInfo,
        deviceID: String
    ) {
        viewModelScope.launch {
            val mData = withContext(Dispatchers.IO) {
                DiscardCertificate.ReqDiscardCertificate(
                    deviceID,
                    DeviceUtil.getMDN(getApplication()),
                    issueResult.certSerialNo,
                    issueResult.subjectDN ?: ""
                )
            }
            // The response is not inspected, so the same CERT_DELETE event follows whether or not
            // the server accepted the discard.
            ApiManager.discardCertificate(getApplication(), mData)
            sendToEvent.value = PassViewModelEvent.DismissProgress
            sendToEvent.value = PassViewModelEvent.Event(CERT_DELETE, Any())
        }
    }

    /**
     * Serializes the library's certificate fields into a JSON string for the verify request; with
     * org.json, put with a null value leaves that key out.
     */
    private fun getCertificateInfo(signResult: Certification.PassSignResult): String {
        val jsonObject = JSONObject()
        jsonObject.put("serialNo", signResult.certificateInfo.serialNo)
        jsonObject.put("endDttm", signResult.certificateInfo.endDttm)
        jsonObject.put("subjectDN", signResult.certificateInfo.subjectDN)
        jsonObject.put("publicKey", signResult.certificateInfo.publicKey)
        jsonObject.put("version", signResult.certificateInfo.version)
        jsonObject.put("signAlgorithm", signResult.certificateInfo.signAlgorithm)
        jsonObject.put("issuerDN", signResult.certificateInfo.issuerDN)
        jsonObject.put("startDttm", signResult.certificateInfo.startDttm)
        return jsonObject.toString()
    }

    /**
     * Decrypts the sign target with the keys from getAuthKey, then signs only once the library
     * password is the stored unique value.
     */
    private fun requestSigning(
        signTarget: Certification.CertContent,
        secretKey: String,
        ivKey: String,
        sPublicKey: String?
    ) {
        var signTargetData = ""
        Log.d(TAG, "requestSigning [$signTarget, $sPublicKey]")

        try {
            // The non-null assertion turns a null decrypt result into an exception, so it gets the
            // same generic error as a decrypt failure.
            signTargetData = StringUtils.dataDecrypt(secretKey, ivKey, signTarget.signTarget)!!
        } catch (e: Exception) {
            sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                0,
                Result(
                    ResultCode.ERROR,
                    null,
                    getApplication<Application>().getString(R.string.dialog_common_error)
                )
            )
            return
        }

        viewModelScope.launch {
            // The flag is true once a password change has succeeded, so the change is skipped and
            // signing starts directly.
            if (dataManager.getUniqueValueFlag()) {
                Log.d(TAG, "[uniqueValueFlag] true")
                requestSigningLib(signTargetData, signTarget, sPublicKey)
            } else {
                // The new value is the user id twice followed by 10 random characters, e.g. id
                // "U1" and random "abcdefghij" give "U1U1abcdefghij".
                val pwdBase = dataManager.appUserId + StringUtils.getRandomString(10)
                val deviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())
                var oldUniqueValue =  dataManager.getUniQueValue()
                // Without a stored value, the device id is the library's current password
                oldUniqueValue = if (oldUniqueValue.isEmpty()) deviceId else oldUniqueValue
                val newUniqueValue = dataManager.appUserId + pwdBase

                // Changes the library password from the old value to the new one; signing only
                // continues from inside this callback.
                KICAPassSign(getApplication()).passChangePW(hashMapOf<String, String>().also {
                    it["deviceId"] = deviceId
                    it["oldValue"] = oldUniqueValue
                    it["newValue"] = newUniqueValue
                }, object : KICAPassLibraryCallback {
                    override fun onResult(result: String) {
                        Log.d(TAG, "result : $result")
                        val reqChangePw = Gson().fromJson<Certification.ChangePwResult>(
                            result,
                            Certification.ChangePwResult::class.java
                        )

                        // The value and flag are saved before signing because requestSigningLib
                        // reads the unique key from dataManager, not from this local.
                        if (reqChangePw.resultCode == "1") {
                            dataManager.setUniQueValue(newUniqueValue)
                            dataManager.setUniqueValueFlag(true)
                            Log.d(TAG, "[uniqueValueFlag] true")
                            requestSigningLib(signTargetData, signTarget, sPublicKey)
                        } else {
                            // The flag stays false, so the next attempt tries the change again
                            // from the same old value.
                            sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                                CHANGE_PASSWORD,
                                Result(
                                    ResultCode.ERROR,
                                    null,
                                    reqChangePw.resultMsg ?: "",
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

    /**
     * Builds the library request from the stored unique key, the decrypted target and the device
     * id.
     */
    private fun requestSigningLib(
        signTargetData: String,
        signTarget: Certification.CertContent,
        sPublicKey: String?
    ) {
        viewModelScope.launch {
            val deviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())
            Log.d(TAG, "signTargetData : $signTargetData")

            val reqBundle = HashMap<String, String>()
            reqBundle[PassDefine.KEY_UNIQUEKEY] = dataManager.getUniQueValue()
            reqBundle[PassDefine.KEY_SIGNTARGET] = signTargetData
            reqBundle[PassDefine.KEY_DEVICEID] = deviceId
            // The RSA public key entry is added only when the server returned one.
            sPublicKey?.let {
                Log.d(TAG, "setPublic key : $it")
                reqBundle[PassDefine.KEY_RSAPUBKEY] = it
            }

            KICAPassSign(getApplication()).passSign(reqBundle, object : KICAPassLibraryCallback {
                override fun onResult(result: String) {
                    val signResult = Gson().fromJson(result, Certification.PassSignResult::class.java)

                    // Compared as text, so success requires resultCode to print exactly as "1".
                    if ("1" == signResult.resultCode.toString()) {
                        Log.d(TAG, "lib success value : ${signResult.encRValue}")
                        // The same device id given to the library is sent to the server for
                        // verification.
                        requestVerifyCert(signTarget, signResult, deviceId)
                    } else {
                        Log.e(TAG, "Sign error : ${signResult.resultCode} [${signResult.resultMsg}]")
                        sendToEvent.value = PassViewModelEvent.ErrorResultApi(SIGN_LIB_ERROR, Result(
                            ResultCode.ERROR,
                            null,
                            signResult.resultMsg
                        ))
                    }
                }
            })
        }
    }

    /**
     * Missing optional fields are sent as empty strings, and the OS type is always "A".
     */
    private fun requestVerifyCert(
        signTarget: Certification.CertContent,
        signResult: Certification.PassSignResult,
        deviceId: String?
    ) {
        viewModelScope.launch {
            val req = VerifyCert.ReqVerifyCert(
                reqTxId = signTarget.reqTxId ?: "",
                certTxId = signTarget.certTxId ?: "",
                deviceOsTycd = "A",
                deviceId = deviceId ?: "",
                signTargetTycd = signTarget.signTargetTycd?.strType ?: "",
                randomValue = signResult.encRValue ?: "",
                digitalSignature = signResult.digitalSignature,
                certificateInfo = getCertificateInfo(signResult)
            )

            val resultData = ApiManager.requestVerifyCert(getApplication(), req)

            // The full server result goes to the UI in both branches, as a SIGNING_COMPLETE event
            // or as an error with code 0.
            if (ResultCode.SUCCESS == resultData.resultCode) {
                sendToEvent.value = PassViewModelEvent.Event(SIGNING_COMPLETE, resultData)
            } else {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0, resultData)
            }
        }
    }

    /**
     * Entry point of signing: requests the encrypted secret and IV keys for signData's certTxId.
     */
    fun getAuthKey() {
        viewModelScope.launch {
            val req = GetAuthKey.ReqGetAuthKey(dataManager.appUserId, dataManager.appUserPartIdx, signData.certTxId)

            val resData = ApiManager.getAuthKey(getApplication(), req)
            if (ResultCode.SUCCESS == resData.resultCode) {
                val data = resData.apiResponse as GetAuthKey.ResGetAuthKey?
                val applicationId = DataManager.getInstance().appUserId
                // The key and IV used to decrypt both server values are derived from the
                // application user id.
                val seedKey = "RP" + applicationId
                // substring(0, 16) needs a user id of at least 16 characters; it runs outside the
                // try, so a shorter id throws here rather than producing the error event.
                val appUserId = applicationId.substring(0, 16)

                val sPublicKey = data?.sPublicKey
                Log.d(TAG, "1. public key is... $sPublicKey")

                try {
                    val ivKey = StringUtils.dataDecrypt(seedKey, appUserId, data?.ivKeyEncoded)
                    val secretKey = StringUtils.dataDecrypt(seedKey, appUserId, data?.secretKeyEncoded)

                    // Either decrypt returning null throws on the assertion and is reported by the
                    // catch below with the generic message.
                    requestSigning(signData, secretKey!!, ivKey!!, sPublicKey)
                } catch (e: Exception) {
                    sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                        0,
                        Result(
                            ResultCode.ERROR,
                            null,
                            getApplication<Application>().getString(R.string.dialog_common_error)
                        )
                    )
                }
            } else {
                // A failed key request shows only the generic message; the server's own message is
                // not passed on.
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                    0,
                    Result(
                        ResultCode.ERROR,
                        null,
                        getApplication<Application>().getString(R.string.dialog_common_error)
                    )
                )
            }
        }
    }

    /*****************************************************
     * Overrides and interface implementations
     */
    override fun onCleared() {
        super.onCleared()
        // Clears the last event held in sendToEvent when the view model is destroyed.
        sendToEvent.value = null
    }

    /*****************************************************
     * Public methods
     */
    fun revokeCertificate() {
        // Progress is shown here, and each branch of the revoke callback ends with
        // DismissProgress, directly or through discardCertificate.
        sendToEvent.value = PassViewModelEvent.ShowProgress()

        viewModelScope.launch {
            val deviceId = DeviceUtil.getAwaitDeviceIdString(getApplication())

            KICAPassRevoke(getApplication()).passRevoke(deviceId, object : KICAPassLibraryCallback {
                override fun onResult(result: String) {
                    val issueResult = Gson().fromJson<Certification.IssueCertificationInfo>(
                        result,
                        Certification.IssueCertificationInfo::class.java
                    )

                    when(issueResult.resultCode) {
                        "1" -> {
                            // Clearing the value and flag makes the next signing redo the password
                            // change, starting from the device id because the stored value is now
                            // empty.
                            dataManager.setUniQueValue("")
                            dataManager.setUniqueValueFlag(false)
                            discardCertificate(issueResult, deviceId)
                        }
                        else -> {
                            // A failed library revoke emits the same CERT_DELETE event as success,
                            // so the UI cannot tell the two outcomes apart from this event.
                            sendToEvent.value = PassViewModelEvent.DismissProgress
                            sendToEvent.value = PassViewModelEvent.Event(CERT_DELETE, Any())
                        }
                    }
                }
            })
        }
    }
}
