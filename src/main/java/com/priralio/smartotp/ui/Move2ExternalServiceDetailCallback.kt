/*
 * Ends the owning MainServiceActivity as soon as the external service SDK reports through
 * onFinishSDK.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.externalservice.IExternalServiceCallback

class Move2ExternalServiceDetailCallback(private val activity: MainServiceActivity) :
    IExternalServiceCallback {
    override fun onFinishSDK() {
        activity.finish()
    }
}
