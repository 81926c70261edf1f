/*
 * Maps service id strings to the singleton BaseSDKVas implementations, and clears stored data for
 * a set of them.
 */
package com.priralio.smartotp.externalservice

import com.priralio.smartotp.util.logD
import android.content.Context

import com.priralio.smartotp.externalservice.healthprotector.HealthProtectorExternalSvc
import com.priralio.smartotp.externalservice.passcar.PassCarExternalSvc
import com.priralio.smartotp.externalservice.safecash.SafeCashVas
import com.priralio.smartotp.framework.constants.ExternalServiceId

object VasSDKHelper {

    val TAG: String = VasSDKHelper::class.java.simpleName

    /**
     * Any code that matches none of the three service ids gives null.
     */
    fun getSdkVas(vasCd: String): BaseSDKVas? {
        TAG.logD("getSdkVas: $vasCd")
        return when (vasCd) {
            ExternalServiceId.HEALTH_PROTECTOR.strSvcId -> HealthProtectorExternalSvc
            ExternalServiceId.SAFE_CASH.strSvcId -> SafeCashVas
            ExternalServiceId.PASS_CAR.strSvcId -> PassCarExternalSvc
            else -> null
        }
    }

    /**
     * Clears only the health protector and safe cash services; their return values are ignored.
     */
    fun clearAllSDK(context: Context) {
        TAG.logD("clearAllSDK")
        HealthProtectorExternalSvc.clearData(context)
        SafeCashVas.clearData(context)
    }
}
