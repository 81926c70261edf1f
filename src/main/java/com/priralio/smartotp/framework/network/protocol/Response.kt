/*
 * Holds the common reply shape that each call shown here parses into; statusCode and description
 * are read from the JSON body under their serialized names.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.annotations.SerializedName
import okhttp3.Cookie
import okhttp3.Headers

/**
 * Open, so calls with richer replies can subclass it.
 */
open class Response : IProtocolResponse {
    /**
     * 응답코드
     */
    @SerializedName("statusCode")
    override var statusCode: String? = null

    /**
     * 응답코드 내용
     */
    @SerializedName("description")
    override var description: String? = null

    /**
     * Response의 헤더 정보
     */
    override var headers: Headers? = null

    /**
     * Response의 Cookie 정보
     */
    override var cookies: List<Cookie>? = null
}
