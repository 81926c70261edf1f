/*
 * Specialises BaseProtocol for the RP server. The URL joins the server URL, the sub-path and the
 * subclass path. Success means the response's statusCode string maps to SUCCESS,
 * EXTERNAL_SVC_SUCCESS or AGENCY_SUCCESS.
 */
package com.priralio.smartotp.framework.network.protocol

import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.StatusCode

abstract class BaseRPProtocol<REQUEST: Request, RESPONSE: Response> : BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<StatusCode> {
    override fun getURL(): String = Constants.URL.getRPServerURL() + Constants.URL.getRPServerSubPath() + getPath()

    override fun isSuccessStatus(): Boolean {
        return (StatusCode.SUCCESS == getStatusCode() || StatusCode.EXTERNAL_SVC_SUCCESS == getStatusCode()
                || StatusCode.AGENCY_SUCCESS == getStatusCode())
    }

    /**
     * With no response yet, null is what gets passed to StatusCode.fromString.
     */
    override fun getStatusCode(): StatusCode = StatusCode.fromString(response?.statusCode)
}
