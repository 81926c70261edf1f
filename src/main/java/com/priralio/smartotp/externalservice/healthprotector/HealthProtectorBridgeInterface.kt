/*
 * Mirrors the health SDK's authentication lifecycle into DataManager's waiting-verify flag: set
 * when authentication begins, cleared when it finishes (whatever the outcome) or when the SDK
 * closes. Each update runs inside runCatching, so any exception is swallowed.
 */
package com.priralio.smartotp.externalservice.healthprotector

import com.priralio.smartotp.framework.data.DataManager
import com.evmevik.healthnotifier.HealthBridgeInterface

/**
 * Bridge callbacks for Health Protector SDK
 */
object HealthProtectorBridgeInterface: HealthBridgeInterface {
    val TAG = HealthProtectorBridgeInterface::class.java.simpleName

    override fun beginAuthentication() {
        runCatching {
            DataManager.instance.setHealthProtectorEnterWaitingVerifyMode(true)
        }
    }

    override fun finishAuthentication(isSuccess: Boolean) {
        runCatching {
            DataManager.instance.setHealthProtectorEnterWaitingVerifyMode(false)
        }
    }

    override fun finishHealth() {
        runCatching {
            DataManager.instance.setHealthProtectorEnterWaitingVerifyMode(false)
            // The flag is cleared before the listener is told, and no notice is sent if
            // getSDKListener returns null.
            HealthProtectorExternalSvc.getSDKListener()?.onFinishSDK()
        }
    }

    override fun selectMenuItem(param: String) {
    }
}
