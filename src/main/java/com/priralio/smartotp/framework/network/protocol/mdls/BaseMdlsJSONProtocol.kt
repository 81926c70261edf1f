package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.priralio.smartotp.Constants
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IStatusCode
import com.priralio.smartotp.framework.network.protocol.Request
import okhttp3.Headers

/**
 * MDLS 서버와의 JSON 통신을 위한 기본 프로토콜
 * <p>
 * HTTP 요청/응답의 기본 구조와 MDLS 서버 특화 설정을 제공합니다.
 * 모든 MDLS API 프로토콜이 상속받아야 하는 base 클래스입니다.
 *
 * @param <REQUEST> 요청 객체 타입
 * @param <RESPONSE> 응답 객체 타입
 *
 * @see [BaseProtocol]
 * @see [IStatusCode]
 */
abstract class BaseMdlsJSONProtocol<REQUEST: Request, RESPONSE: MdlsResponse<*>>
    : BaseProtocol<REQUEST, RESPONSE>(), IStatusCode<MdlsStatusCode> {
    /**
     * Built once per instance, so every getContentType call returns this same list.
     */
    private val contentTypes = ContentType.JSON + ContentType.CHARSET_UTF8

    override fun getContentType(): ArrayList<ContentType> {
        return contentTypes
    }

    /**
     * The terminal info is pipe-separated. On an Android 14 device it reads "A|14|06.21.01". The
     * version part repeats ReqGetMdlsNotificationInfo.appVersion.
     */
    override fun getExtHeaders(): Headers? {
        return Headers.of(
            mapOf(
                "x-ext-trmnlinfo" to "A|${Build.VERSION.RELEASE}|06.21.01"
            )
        )
    }

    /**
     * The path "/license/get/status" becomes the MDLS base plus "/mdl/app/v1/license/get/status",
     * so getPath must start with "/".
     */
    override fun getURL(): String {
        return Constants.URL.MDLS.getMdlsURL() + "/mdl/app/v1${this.getPath()}"
    }

    override fun isSuccessStatus(): Boolean {
        return  MdlsStatusCode.SUCCESS == getStatusCode()
    }

    /**
     * With no response yet, fromString receives null.
     */
    override fun getStatusCode(): MdlsStatusCode {
        val response = this.response
        return MdlsStatusCode.fromString(response?.statusCode)
    }
}
