/*
 * Confirms and carries out cancelling the multi-line setting of a value-added service during
 * provisioning. process reads VAS_CD from the delegate's data, then showMultiCtnConfirm looks up
 * stored service info in DataManager and, for a multi-line user, shows a confirm dialog whose text
 * depends on the user type. The positive button launches processChangeMultiCtn, which calls the
 * multi-line API, refetches service info, shows a completion toast and returns success. The
 * negative button returns failure. vasCd is shared state set in process, so process must run
 * before the dialog or the API calls use it.
 */
package com.priralio.smartotp.provisioning.externalSvc

import android.widget.Toast
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcMultiCtn
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqExternalSvcMultiCtn
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 부가서비스 다회선 해지를 확인하고 처리한다.
 */
class ExtSvcChangeMultiCtnDelegate(activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {

    companion object {
        val TAG = ExtSvcChangeMultiCtnDelegate::class.java.simpleName
    }

    /**
     * Service code read from data in process. It stays empty until then and is reused by the
     * confirm lookup and by both API requests.
     */
    private var vasCd = ""

    /**
     * 다회선 해지 문구 확인
     */
    private fun showMultiCtnConfirm() {
        // Reads info already held by DataManager with no network call, so the dialog reflects
        // whatever was last stored for this code.
        val externalSvcInfo = DataManager.getInstance().getExternalSvcInfo(vasCd)

        if (externalSvcInfo != null) {
            if (externalSvcInfo.isMultiCtn) {
                var displayMessage: String? = null

                // Only PAID, ONE_MONTH_TRIAL and FREE produce a message, each formatted with ctn.
                // Any other type leaves displayMessage null, and the flow ends with
                // returnActivity(false).
                when (externalSvcInfo.userType) {
                    ExternalServiceUserType.PAID -> {
                        displayMessage = activity?.getString(R.string.dialog_common_multi_ctn_retract_paid_confirm, externalSvcInfo.ctn)
                    }

                    ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                        displayMessage = activity?.getString(R.string.dialog_common_multi_ctn_retract_one_month_trial_confirm, externalSvcInfo.ctn)
                    }

                    ExternalServiceUserType.FREE -> {
                        displayMessage = activity?.getString(R.string.dialog_common_multi_ctn_retract_free_confirm, externalSvcInfo.ctn)
                    }
                    else -> {}
                }

                // Also catches a null activity, since every getString call above goes through
                // activity?.
                if (displayMessage.isNullOrEmpty()) {
                    returnActivity(false)
                } else {
                    activity?.let {
                        val dialog = PassAlertDialogFragment.buildDialog(false, displayMessage)
                        // This request id is how onClickDialogPositive and onClickDialogNegative
                        // recognise this dialog's buttons.
                        it.showDialogFragment(dialog, "", R.id.dialog_provisioning_ext_svc_change_multi_ctn)
                    }
                }
            } else {
                // 다회선 스마트OTP 사용자가 아님
                returnActivity(true)
            }
        } else {
            // 해당 부가서비스 사용자 정보 Null
            returnActivity(false)
        }
    }

    /**
     * Declining the confirm dialog ends the flow as failure. Other request ids go to the base
     * class, and its result is returned unchanged.
     */
    override fun onClickDialogNegative(requestCode: Int): Boolean {
        var processHandled = true

        when (requestCode) {
            R.id.dialog_provisioning_ext_svc_change_multi_ctn -> {
                returnActivity(false)
            }

            else -> processHandled = super.onClickDialogNegative(requestCode)
        }

        return processHandled
    }

    override fun onClickDialogPositive(requestCode: Int): Boolean {
        var processHandled = true

        when (requestCode) {
            R.id.dialog_provisioning_ext_svc_change_multi_ctn -> {
                // processChangeMultiCtn is suspending and this callback is not, so it runs in a
                // new main-thread scope while the callback returns true at once.
                MainScope().launch { processChangeMultiCtn() }
            }

            else -> processHandled = super.onClickDialogPositive(requestCode)
        }

        return processHandled
    }

    override fun process() {
        super.process()

        // A missing data bundle and a missing key both give an empty string, which the next check
        // turns into failure.
        vasCd = data?.getString("VAS_CD", "") ?: ""

        if (vasCd.isEmpty()) {    //부가서비스 코드 확인
            returnActivity(false)
        } else {
            showMultiCtnConfirm()
        }
    }

    /**
     * API 호출하여 다회선 정보를 설정한다.
     */
    suspend fun processChangeMultiCtn() {
        activity?.setDim(true)

        val apiResult = ApiManager.externalSvcMultiCtn(activity, ReqExternalSvcMultiCtn(vasCd))

        // The process-fail id is passed to ApiErrorControl. When it returns false, this method
        // does nothing more and never calls returnActivity.
        if (ErrorManager.ApiErrorControl(activity, apiResult, R.id.dialog_provisioning_process_fail)) {
            activity?.setDim(true)

            // This response is only checked for errors. The completion message below is chosen
            // from the first call's response, not this one.
            val getInfoApiResult = ApiManager.getExternalSvcInfo(activity, ReqGetExternalSvcInfo(vasCd))

            if (ErrorManager.ApiErrorControl(activity, getInfoApiResult, R.id.dialog_provisioning_process_fail)) {
                val response = apiResult.apiResponse
                // The user type before the change picks the toast. For example, ONE_MONTH_TRIAL
                // gives the paid completion text and then returnActivity(true). A null type, or
                // any type other than the three handled, returns false with no toast.
                val vasBeforeUserType = response?.vasBeforeUserType
                var displayMessage: Int? = null

                if (vasBeforeUserType != null) {
                    when (vasBeforeUserType) {
                        ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {
                            displayMessage = R.string.toast_common_multi_ctn_retract_paid_complete
                        }

                        ExternalServiceUserType.FREE -> {
                            displayMessage = R.string.toast_common_multi_ctn_retract_free_complete
                        }
                        else -> {}
                    }

                    if (displayMessage != null) {
                        // The toast needs an activity, but returnActivity(true) is called whether
                        // or not one exists.
                        activity?.let { target -> Toast.makeText(target, displayMessage, Toast.LENGTH_LONG).show() }
                        returnActivity(true)
                    } else {
                        returnActivity(false)
                    }
                } else {
                    returnActivity(false)
                }
            }
        }
    }
}
