/*
 * Runs a smart-OTP request from the launching Intent and hands the outcome back to the caller
 * through setResult before finishing. onCreate sets up the window to show over the lock screen and
 * parses the Intent into AuthSmartData. It then picks a path by apiTy: a direct AI0004 or AI0005
 * request, or a device-info check that may chain into one of those. Every path that runs a request
 * sends a result with the "result" extra, or RESULT_CANCELED when no API response arrives.
 */
package com.priralio.smartotp.ui.AuthSmart

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.api.smartOTPInterfaceAI
import com.priralio.smartotp.framework.network.protocol.GetDeviceInfo
import com.priralio.smartotp.framework.network.protocol.smartotp.SmartOTPInterfaceAI
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch

class AuthSmartActivity: BaseActivity() {
    companion object {
        val TAG: String = AuthSmartActivity::class.java.simpleName
    }

    /**
     * Assigned in onCreate before any request method runs, since each request method reads it.
     */
    private lateinit var atsSmartData: AuthSmartData

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and setContentView, because window features can only be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val window = this@AuthSmartActivity.window
        // Any Throwable from window setup is swallowed, so the request flow below still runs even
        // if these flags cannot be applied.
        try {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )

            val params = window.attributes
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
            // A dim amount of zero leaves the content behind this window undimmed.
            params.dimAmount = 0.0f
            window.attributes = params

        } catch (e: Throwable) {
            // Window setup failures are ignored
        }

        val data = AuthSmartData()
        data.setParameter(intent)
        atsSmartData = data
        setContentView(R.layout.activity_empty)

        // When isApval is false, no network call is made. The caller gets "88", and finishAffinity
        // also closes the activities below this one in the task.
        if(!atsSmartData.isApval) {
            val intent = Intent().apply { putExtra("result", "88") }
            setResult(RESULT_OK, intent)
            finishAffinity()
        } else {
            when(atsSmartData.apiTy) {
                "A" -> { requestAI0004() }
                "B" -> { requestAI0005() }
                "F", "G", "M" -> { reqStatusCheck() }
            }
        }
    }

    private fun requestAI0005() {
        // The coroutine is bound to the activity lifecycle. If the activity is destroyed first, it
        // is cancelled and setResult and finish are not reached.
        lifecycleScope.launch {
            // Runs before makeAI0005TdataString, so the request string is built from the state
            // this call prepares.
            atsSmartData.setAI0005()

            val apiResult = ApiManager.smartOTPInterfaceAI(
                this@AuthSmartActivity,
                SmartOTPInterfaceAI.ReqSmartOTPInterfaceAI(atsSmartData.makeAI0005TdataString())
            )
            val apiResponse = apiResult.apiResponse
            // A missing response yields RESULT_CANCELED with no extras. Otherwise result, message
            // and error are copied, and body is added as a string only when it is non-null.
            if(apiResponse != null) {
                val intent = Intent().apply {
                    putExtra("result", apiResponse.result)
                    putExtra("message", apiResponse.message)
                    putExtra("error", apiResponse.error)
                    apiResponse.body?.let { putExtra("body", it.toString()) }
                }
                setResult(RESULT_OK, intent)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * Same flow as requestAI0005 but with the AI0004 calls. It is also reached from reqStatusCheck
     * when apiTy is "F".
     */
    private fun requestAI0004() {
        lifecycleScope.launch {
            atsSmartData.setAI0004()

            val apiResult = ApiManager.smartOTPInterfaceAI(
                this@AuthSmartActivity,
                SmartOTPInterfaceAI.ReqSmartOTPInterfaceAI(atsSmartData.makeAI0004TdataString())
            )
            val apiResponse = apiResult.apiResponse
            if(apiResponse != null) {
                val intent = Intent().apply {
                    putExtra("result", apiResponse.result)
                    putExtra("message", apiResponse.message)
                    putExtra("error", apiResponse.error)
                    apiResponse.body?.let { putExtra("body", it.toString()) }
                }
                setResult(RESULT_OK, intent)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    private fun reqStatusCheck() {
        lifecycleScope.launch {
            // The device-info request combines the stored user and push values with the device ID,
            // SIM serial and MDN read from DeviceUtil.
            val result = ApiManager.executeNetwork<_, GetDeviceInfo.ResGetDeviceInfo, _, _>(
                this@AuthSmartActivity,
                ReqNetworkExecutor(
                    {
                        GetDeviceInfo()
                    },
                    GetDeviceInfo.ReqGetDeviceInfo(
                        dataManager.appUserId,
                        dataManager.appUserPartIdx,
                        DeviceUtil.getAwaitDeviceIdString(this@AuthSmartActivity),
                        DeviceUtil.getAwaitSimSerialNumberString(this@AuthSmartActivity),
                        DeviceUtil.getMDN(this@AuthSmartActivity),
                        dataManager.pushKey,
                        ""
                    )
                )
            )

            // For example, a SUCCESS result with apiTy "G" goes on to requestAI0005, while with
            // "M" it returns "00" at once. Any non-SUCCESS code returns "03", still with
            // RESULT_OK.
            if (ResultCode.SUCCESS == result.resultCode) {
                when(atsSmartData.apiTy) {
                    "F" -> { requestAI0004() }
                    "G" -> { requestAI0005() }
                    else -> {
                        val intent = Intent().apply { putExtra("result", "00") }
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            } else {
                val intent = Intent().apply { putExtra("result", "03") }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
