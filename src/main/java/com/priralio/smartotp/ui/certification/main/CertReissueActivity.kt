/*
 * Runs a certificate issuance as soon as the screen opens and reports the outcome to the caller as
 * the activity result. The coroutine first asks the server for an issue token using the stored app
 * user id and part index. If that request fails, the screen ends with RESULT_CANCELED and the
 * server's description. If it succeeds, the token becomes a parameter map for KICAPassIssue, whose
 * callback parses the library's JSON reply. Every path turns off the dim overlay and finishes the
 * activity.
 */
package com.priralio.smartotp.ui.certification.main

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestIssueToken
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.certification.IssueToken
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.StringUtils
import com.zenvetia.kicapasslibrary.KICAPassIssue
import com.zenvetia.kicapasslibrary.KICAPassLibraryCallback
import kotlinx.coroutines.launch

class CertReissueActivity: BaseActivity() {

    companion object {
        val TAG = CertReissueActivity::class.java.simpleName
        /**
         * Intent extra keys: KEY_RESULT_MESSAGE carries the error text with RESULT_CANCELED, and
         * KEY_CERTIFICATION_INFO carries the parsed certificate info with RESULT_OK.
         */
        const val KEY_RESULT_MESSAGE = "KEY_RESULT_MESSAGE"
        const val KEY_CERTIFICATION_INFO = "KEY_CERTIFICATION_INFO"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestIssueToken()
    }

    private fun requestIssueToken() {
        val issue = KICAPassIssue(applicationContext)
        // This is read before passIssue runs, so it records the certificate state from before this
        // issuance; it is later copied into the result.
        val isReissue = issue.signCertState
        lifecycleScope.launch {
            setDim(true)

            val request = Request(dataManager.getAppUserId(), dataManager.getAppUserPartIdx() , "")
            val issueTokenRes = ApiManager.requestIssueToken(getContext(), request)
            val parameter: HashMap<String, String> = when(issueTokenRes.resultCode) {
                ResultCode.SUCCESS -> {
                    val issueToken = issueTokenRes.apiResponse as IssueToken.ResIssueToken
                    makeIssueMap(issueToken)
                }
                else -> {
                    setDim(false)
                    val data = Intent().apply {
                        putExtra(KEY_RESULT_MESSAGE, issueTokenRes.description)
                    }
                    // setResult is wrapped so that any exception it throws is swallowed and finish
                    // still runs.
                    kotlin.runCatching {
                        setResult(RESULT_CANCELED, data)
                    }
                    setDim(false)
                    finish()
                    return@launch
                }
            }

            // Reading the value back from the map means the value saved on success is the same one
            // sent to the library; an empty map, from a null token, gives "".
            val uniqueValue = parameter["uniqueValue"] ?: ""
            issue.passIssue(parameter, object : KICAPassLibraryCallback {
                override fun onResult(result: String?) {
                    val issueCertificationInfo = Gson().fromJson(result, Certification.IssueCertificationInfo::class.java)
                    issueCertificationInfo.isReissue = isReissue
                    // The library signals success with resultCode "1"; any other code, including
                    // null, takes the cancel branch and returns resultMsg.
                    if ("1" == issueCertificationInfo.resultCode) {
                        dataManager.setUniQueValue(uniqueValue)
                        dataManager.setUniqueValueFlag(true)
                        val data = Intent().apply {
                            putExtra(KEY_CERTIFICATION_INFO, issueCertificationInfo)
                        }
                        kotlin.runCatching {
                            setResult(RESULT_OK, data)
                        }
                    } else {
                        val data = Intent().apply {
                            putExtra(KEY_RESULT_MESSAGE, issueCertificationInfo.resultMsg)
                        }
                        kotlin.runCatching {
                            setResult(RESULT_CANCELED, data)
                        }
                    }
                    setDim(false)
                    finish()
                }
            })
        }
    }

    /**
     * Builds the key/value set that passIssue expects and must be called from a coroutine. A null
     * token gives an empty map, and null token fields are sent as empty strings.
     */
    internal suspend fun makeIssueMap(issueToken: IssueToken.ResIssueToken?) : HashMap<String, String> {
        val data = hashMapOf<String, String>()
        // A new value is made on every call: the app user id followed by
        // StringUtils.getRandomString(10).
        val uniqueValue = dataManager.getAppUserId() + StringUtils.getRandomString(10)
        issueToken?.let {
            it.run {
                data["refNo"] = refNo ?: ""
                data["authCd"] = authCd ?: ""
                data["subjectDN"] = subjectDN ?: ""
                data["telcoTxId"] = telcoTxId ?: ""
                data["certTxId"] = certTxId ?: ""
                data["uniqueValue"] = uniqueValue
                data["deviceOsTycd"] = "A"
                data["deviceId"] = DeviceUtil.getAwaitImeiString(getContext())
                data["phoneNo"] = DeviceUtil.getMDN(getContext())
                data["telcoTyCd"] = "L"
            }
        }

        return data
    }
}
