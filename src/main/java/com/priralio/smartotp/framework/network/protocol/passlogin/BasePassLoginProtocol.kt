/*
 * Shared base for pass-login calls. It combines the pass-login server URL with each subclass's
 * path and decides success from the status code in the parsed response. Subclasses supply only
 * getPath and parsing.
 */
package com.priralio.smartotp.framework.network.protocol.passlogin

import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IStatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

abstract class BasePassLoginProtocol<REQUEST : Request, RESPONSE : Response> : BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<StatusCode> {

    /**
     * getPath is appended with no separator, so subclass paths begin with "/". For example,
     * GetLoginAuth yields the server URL followed by "/login/passlogin/app/getLoginAuth".
     */
    override fun getURL(): String = Constants.URL.getPassLoginServerURL() + getPath()

    /**
     * Three distinct codes count as success, so callers checking only SUCCESS would miss the other
     * two. getStatusCode is re-evaluated for each comparison.
     */
    override fun isSuccessStatus(): Boolean = StatusCode.SUCCESS == getStatusCode()
            || StatusCode.EXTERNAL_SVC_SUCCESS == getStatusCode()
            || StatusCode.AGENCY_SUCCESS == getStatusCode()


    /**
     * When no response has been parsed yet, fromString receives null.
     */
    override fun getStatusCode(): StatusCode = StatusCode.fromString(response?.statusCode)
}
