/*
 * Supplies JSON with UTF-8 as the content type for every VAS request that extends it, on top of
 * the URL building and status checks in BaseVasProtocol.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

abstract class BaseVasJSONProtocol<REQUEST: Request, RESPONSE: Response>:  BaseVasProtocol<REQUEST, RESPONSE>() {

    /**
     * Built once per instance, and getContentType returns this same list on each call.
     */
    private val contentTypes: ArrayList<ContentType> = ContentType.JSON + ContentType.CHARSET_UTF8

    override fun getContentType(): ArrayList<ContentType> {
        return contentTypes
    }

}
