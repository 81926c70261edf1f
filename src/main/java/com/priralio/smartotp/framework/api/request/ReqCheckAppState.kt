/*
 * Request value holding one device-check string, which may be null.
 */
package com.priralio.smartotp.framework.api.request

data class ReqCheckAppState(
        val deviceCheck: String?
)
