/*
 * Fetches a value-added service's info from the server during provisioning and reports whether
 * that info is now available. process first requires an app user, meaning a non-empty appUserId
 * and appUserPartIdx. Without one, it shows a not-joined dialog under an exit request id. With a
 * user, it reads VAS_CD, calls the info API on MainScope, and returns success only if DataManager
 * then holds info for that code. A failure dialog from the API call is answered through
 * onClickDialogPositive, which ends the flow as failure.
 */
package com.priralio.smartotp.provisioning.externalSvc

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getExternalSvcInfo
import com.priralio.smartotp.framework.api.request.ReqGetExternalSvcInfo
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 부가서비스 정보를 조회한다.
 */
class ExtSvcGetInfoDelegate(activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {

    companion object {
        val TAG = ExtSvcGetInfoDelegate::class.java.simpleName
    }

    /**
     * Service code taken from data in process. It is used both for the request and for the
     * DataManager lookup afterwards.
     */
    private var vasCd = ""

    override fun onClickDialogPositive(requestCode: Int): Boolean {
        var handled = true

        when (requestCode) {
            // The positive button of the fetch-failure dialog ends the flow as failure. Other
            // request ids go to the base class.
            R.id.dialog_provisioning_ext_svc_getinfo_fail -> {
                returnActivity(false)
            }

            else -> handled = super.onClickDialogPositive(requestCode)
        }

        return handled
    }

    override fun process() {
        super.process()

        var startProcess = false
        val userInfo = DataManager.getInstance()

        // Both ids must be non-empty. If either is empty, the dialog below is shown and no API
        // call is made.
        if (userInfo.appUserId.isNotEmpty() && userInfo.appUserPartIdx.isNotEmpty()) {
            startProcess = true
        }

        if (startProcess) {
            vasCd = data?.getString("VAS_CD", "") ?: ""

            if (vasCd.isEmpty()) {
                returnActivity(false)
            } else {
                MainScope().launch {
                    activity?.setDim(true)
                    val apiResult = ApiManager.getExternalSvcInfo(activity, ReqGetExternalSvcInfo(vasCd))

                    if (ErrorManager.ApiErrorControl(activity, apiResult, R.id.dialog_provisioning_ext_svc_getinfo_fail)) {
                        // Success is judged by the stored info, not by apiResult. A call that
                        // passes error control still returns false if no info for this vasCd ends
                        // up in DataManager.
                        if (DataManager.getInstance().getExternalSvcInfo(vasCd) == null) {
                            returnActivity(false)
                        } else {
                            returnActivity(true)
                        }
                    }
                }
            }
        } else {
            activity?.let {
                val displayMessage = it.getString(R.string.dialog_common_error_not_joined_user_auth_request)
                val dialog = PassAlertDialogFragment.buildDialog(true, displayMessage)
                it.showDialogFragment(dialog, "", R.id.dialog_provisioning_app_terminate_exit_activity)
            }
        }
    }
}
