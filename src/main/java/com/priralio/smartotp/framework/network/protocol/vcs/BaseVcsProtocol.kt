/*
 * Shared base for VCS endpoints. It declares JSON in UTF-8 and builds the URL from the ESS base,
 * ESS sub-path 2 and the subclass's getPath(). Subclasses supply only the path and the parsing.
 * Status checks read response?.statusCode, so before a response is stored, StatusCode.fromString
 * receives null.
 */
package com.priralio.smartotp.framework.network.protocol.vcs

import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IStatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

import java.util.ArrayList

abstract class BaseVcsProtocol<REQUEST: Request, RESPONSE: Response>: BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<StatusCode> {

    /**
     * The plus operator on ContentType joins JSON and the UTF-8 charset into one list.
     */
    override fun getContentType(): ArrayList<ContentType> = ContentType.JSON + ContentType.CHARSET_UTF8

    override fun getURL(): String {
        return Constants.URL.ESS.getURL() + Constants.URL.ESS.getSubPath(2) + getPath()
    }


    override fun isSuccessStatus(): Boolean {
        // Exactly three codes count as success: SUCCESS, EXTERNAL_SVC_SUCCESS and AGENCY_SUCCESS.
        // Any other mapped code means failure.
        return StatusCode.SUCCESS == getStatusCode() || StatusCode.EXTERNAL_SVC_SUCCESS == getStatusCode() || StatusCode.AGENCY_SUCCESS == getStatusCode()
    }

    override fun getStatusCode(): StatusCode {
        return StatusCode.fromString(response?.statusCode)
    }
}
