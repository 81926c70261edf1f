package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.LicenseRegistStatusCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

/**
 * MDLS 라이선스 상태 정보 요청 프로토콜
 * <p>
 * MDLS 라이선스의 현재 상태와 디바이스 정보를 요청하는 인터페이스입니다.
 * 현재 MDLS 이용상태 등의 상태 정보를 조회하여 반환합니다.
 *
 * @url /license/get/status
 * @return [GetMdlsStatus.ResGetMdlsStatus] MDLS 라이선스 상태 정보 (등록상태, Timestamp, MDN 사업자코드 등)
 *
 * @see [BaseProtocol]
 * @see [MdlsRequest]
 * @see [GetMdlsStatus.ResGetMdlsStatus]
 */
class GetMdlsStatus: BaseMdlsJSONProtocol<MdlsRequest, GetMdlsStatus.ResGetMdlsStatus>() {
    /**
     * ResGetMdlsStatus binds MdlsStatus as its type argument, so Gson types the nested data from
     * the class alone.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResGetMdlsStatus? {
        return fromJson<ResGetMdlsStatus>(strJson, ResGetMdlsStatus::class.java)
    }

    /**
     * This path has no trailing slash, unlike the notification path, and it is appended to the URL
     * unchanged.
     */
    override fun getPath(): String {
        return "/license/get/status"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }

    /**
     * Gson sets telecomCode and mobileDrvLcnseRegistSttusCode to null when the server sends a
     * value that matches no constant. A null enum therefore means either unknown or absent.
     * drvLcnseTimestamp stays an unparsed string.
     */
    class ResGetMdlsStatus: MdlsResponse<ResGetMdlsStatus.MdlsStatus>() {

        /**
         * MDLS 상태 정보
         *
         * <p><strong>구성 요소:</strong></p>
         * <ul>
         *   <li><strong>svcId:</strong> 사용자 서비스 ID</li>
         *   <li><strong>telecomCode:</strong> MNO 사업자 코드</li>
         *   <li><strong>drvLcnseTimestamp:</strong> 모바일 운전면허 Timestamp</li>
         *   <li><strong>mobileDrvLcnseRegistSttusCode:</strong> MDLS 등록사용 상태 코드</li>
         * </ul>
         */
        data class MdlsStatus(

            @SerializedName("svcId")
            val svcId: String?,

            @SerializedName("uuid")
            val uuid: String?,

            @SerializedName("telecomCode")
            val telecomCode: TelecomCode?,

            @SerializedName("drvLcnseTimestamp")
            val drvLcnseTimestamp: String?,

            @SerializedName("mobileDrvLcnseRegistSttusCode")
            val mobileDrvLcnseRegistSttusCode: LicenseRegistStatusCode?

        )
    }
}
