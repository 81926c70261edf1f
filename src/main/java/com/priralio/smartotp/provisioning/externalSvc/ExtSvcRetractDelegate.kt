/*
 * Cancels a subscribed external service. It reads the service id from the data bundle, looks up
 * its stored info, and sends the retract request on the main scope only when the user type is
 * FREE, PAID or ONE_MONTH_TRIAL. An empty id, an unknown service or any other user type ends the
 * flow with returnActivity(false) before any network call.
 */
package com.priralio.smartotp.provisioning.externalSvc

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.externalSvcRetract
import com.priralio.smartotp.framework.api.request.ReqExternalSvcRetract
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.ErrorManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ExtSvcRetractDelegate (activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {
    companion object {
        val TAG: String = ExtSvcRetractDelegate::class.java.simpleName
    }

    override fun process() {
        super.process()

        val extSvcInfoId = data?.getString("VAS_CD", "") ?: ""

        if(extSvcInfoId.isEmpty()) {
            returnActivity(false)
            return
        }

        val extSvcInfo = DataManager.getInstance().getExternalSvcInfo(extSvcInfoId)
        if(extSvcInfo == null) {
            returnActivity(false)
            return
        }

        // Only these three subscribed types go on to the retract request. NONE and any other value
        // end the flow as a failure.
        when(extSvcInfo.userType) {
            ExternalServiceUserType.FREE, ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> {}
            ExternalServiceUserType.NONE -> {
                returnActivity(false)
                return
            }
            else -> {
                returnActivity(false)
                return
            }
        }

        MainScope().launch {
            val res =
                ApiManager.externalSvcRetract(
                    activity,
                    ReqExternalSvcRetract(extSvcInfoId, extSvcInfo.userType)
                )

            // ApiErrorControl is given the fail dialog id, and only its true result completes the
            // flow. On false, this method makes no returnActivity call.
            if(ErrorManager.ApiErrorControl(activity, res, R.id.dialog_provisioning_process_fail)) {
                // 부가 서비스 해지 성공
                returnActivity(true)
            }
        }
    }

}
