package com.priralio.smartotp.framework.network.protocol

import okhttp3.Cookie
import okhttp3.Headers

/**
 * 호출 서비스 응답 클래스
 */
interface IProtocolResponse {
    /** 응답 설명 */
    var description: String?

    /** RP status code */
    var statusCode: String?

    /** 수신된 쿠키 */
    var cookies: List<Cookie>?

    /** 수신된 헤더 */
    var headers: Headers?
}
