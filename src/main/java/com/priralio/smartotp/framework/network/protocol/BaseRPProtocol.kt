package com.priralio.smartotp.framework.network.protocol

import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.StatusCode

abstract class BaseRPProtocol<REQUEST: Request, RESPONSE: Response> : BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<StatusCode> {
    override val URL: String
        get() = Constants.URL.getRPServerURL() + Constants.URL.getRPServerSubPath() + path

    /**
     * Any of these three status codes counts as success.
     */
    override fun isSuccessStatus(): Boolean {
        return (StatusCode.SUCCESS == statusCode || StatusCode.EXTERNAL_SVC_SUCCESS == statusCode
                || StatusCode.AGENCY_SUCCESS == statusCode)
    }

    /**
     * Re-derived from the response's string code on every access, even when the response is null.
     */
    override val statusCode: StatusCode
        get() = StatusCode.fromString(response?.statusCode)
}
