/*
 * Checks, in a fixed order, whether the device can use the app. The SIM operator must equal one
 * fixed value, the network must be connected, and installing apps from non-market sources must be
 * off. The first check that fails returns its result code and skips the rest, and passing all
 * checks returns SUCCESS.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.priralio.smartotp.util.DeviceUtil

class ApiCheckAppUsableState(context: Context?) : ApiSyncTask<Any, Any>(context) {
    public override val tag: String = TAG
    public override val sendLogIdentity: String = "API_CHECK_APP_USABLE_STATE"

    override fun onProcess(): Result<Any> {
        // SIM 상태 유무 및 Operator 값 체크
        val simOperator = DeviceUtil.getSimOperator(context)
        // An empty operator string (for example, no SIM) and any value other than the literal both
        // return ERROR_SIM_OPERATOR before the network is checked.
        if (simOperator.isEmpty() || "45006" != simOperator) {
            return Result(ResultCode.ERROR_SIM_OPERATOR)
        }

        if (!DeviceUtil.isNetworkState(context)) {
            return Result(ResultCode.NETWORK_DISCONNECT)
        }

        //---------------------------------------------------------------------------
        // 설치 환경 체크
        //---------------------------------------------------------------------------
        if (isInstallNonMarketAppsEnabled) {
            return Result(ResultCode.ERROR_INSTALL_NON_MARKET_APPS)
        }

        return Result(ResultCode.SUCCESS)
    }

    /**
     * 비 market 설치 사용에 설정 여부
     */
    private val isInstallNonMarketAppsEnabled: Boolean
        get() {
            // Below API 17 the setting is read through Settings.Secure, and from 17 to 25 through
            // Settings.Global. A missing value defaults to 0, which counts as disabled.
            return if (Build.VERSION.SDK_INT < 17) {
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Global.INSTALL_NON_MARKET_APPS,
                    0
                ) == 1
            } else if (Build.VERSION.SDK_INT < 26) {
                Settings.Global.getInt(
                    context.contentResolver,
                    Settings.Global.INSTALL_NON_MARKET_APPS,
                    0
                ) == 1
            } else {
                // From API 26, installing from unknown sources is granted per app rather than by
                // this global setting, so the check always passes.
                false
            }
        }

    companion object {
        val TAG: String = ApiCheckAppUsableState::class.java.simpleName
    }
}
