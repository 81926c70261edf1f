/*
 * Shared base for the certificate-server calls: each subclass supplies its path, request and
 * response types and parser, while this class builds the full URL and judges success from the
 * parsed response's status code.
 */
package com.priralio.smartotp.framework.network.protocol.certification

import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IStatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

abstract class BaseCertProtocol<REQUEST: Request, RESPONSE : Response>
    : BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<StatusCode> {

    /**
     * The path follows a fixed port and /cert prefix, so "/app/certificate/discard" becomes the
     * server URL plus ":7443/cert/app/certificate/discard".
     */
    override fun getURL(): String = Constants.URL.getCertServerURL() + ":7443/cert" + getPath()

    override fun isSuccessStatus(): Boolean {
        return StatusCode.SUCCESS == getStatusCode() || StatusCode.EXTERNAL_SVC_SUCCESS == getStatusCode() || StatusCode.AGENCY_SUCCESS == getStatusCode()
    }

    /**
     * The response field may be null before a reply is parsed, so the status depends on how
     * StatusCode.fromString treats null.
     */
    override fun getStatusCode(): StatusCode {
        return StatusCode.fromString(response?.statusCode)
    }
}
