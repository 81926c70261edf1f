package com.priralio.smartotp.framework.network.protocol.vas

import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IStatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * BaseVasProtocol is abstract class that implements APIs of VAS
 * @param REQUEST extends Request
 * @param RESPONSE extends Response
 */
abstract class BaseVasProtocol<REQUEST: Request, RESPONSE: Response>
    : BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<StatusCode> {

    /**
     * Constructs url string with Host, Path.
     * @return url string
     */
    override fun getURL(): String {
        // No separator is added between the parts, so each path here begins with "/", as in
        // "/v3/banner/assets/list".
        return Constants.URL.VAS.getHost() + Constants.URL.VAS.getSubPath() + getPath()
    }

    /**
     * @return
     * - SUCCESS
     * - EXTERNAL_SVC_SUCCESS
     * - AGENCY_SUCCESS
     */
    override fun isSuccessStatus(): Boolean {
        // Any of these three codes counts as success; every other code is treated as failure.
        return (StatusCode.SUCCESS == getStatusCode())
                || StatusCode.EXTERNAL_SVC_SUCCESS == getStatusCode()
                || StatusCode.AGENCY_SUCCESS == getStatusCode()
    }

    override fun getStatusCode(): StatusCode {
        // response may still be unset, in which case null is passed to StatusCode.fromString
        // instead of failing here.
        return StatusCode.fromString(response?.statusCode)
    }
}
