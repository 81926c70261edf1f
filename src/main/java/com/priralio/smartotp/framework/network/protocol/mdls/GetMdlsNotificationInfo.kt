package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

/**
 * MDLS 푸시 알림 설정 정보 요청 프로토콜
 * <p>
 * MDLS 서비스의 푸시 알림 설정 정보를 요청하는 인터페이스입니다.
 * 서비스 사용 여부와 알림 설정 정보를 반환합니다.
 *
 * @url /notification/get/info/
 * @return [ResGetMdlsNotificationInfo] 서비스 사용 여부와 푸시 알림 설정 정보
 *
 * @see [BaseProtocol]
 * @see [ReqGetMdlsNotificationInfo]
 * @see [ResGetMdlsNotificationInfo]
 */
class GetMdlsNotificationInfo : BaseMdlsJSONProtocol<GetMdlsNotificationInfo.ReqGetMdlsNotificationInfo, GetMdlsNotificationInfo.ResGetMdlsNotificationInfo>() {

    /**
     * Deserializing into the concrete subclass lets Gson resolve MdlsResponse's type argument to
     * NotificationInfo, so the nested data is typed without a TypeToken.
     */
    override fun Gson.fromJsonToResult(strJson: String): GetMdlsNotificationInfo.ResGetMdlsNotificationInfo? {
        return fromJson<GetMdlsNotificationInfo.ResGetMdlsNotificationInfo?>(strJson, GetMdlsNotificationInfo.ResGetMdlsNotificationInfo::class.java)
    }

    override fun getPath(): String {
        return "/notification/get/info/"
    }

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return null
    }


    /**
     * These body values are read from Build when the object is constructed. Gson reads the private
     * vals by reflection, so they need no getters.
     */
    class ReqGetMdlsNotificationInfo(
        appUserId: String,
        appUserPartIdx: String
    ) : MdlsRequest(
        appUserId,
        appUserPartIdx,
        "",
        ""
    ) {

        /**
         * This is the same version string as in the x-ext-trmnlinfo header, so change both
         * together.
         */
        @SerializedName("appVersion")
        private val appVersion = "06.21.01"

        @SerializedName("trmnlOsCode")
        private val osCode = OSCode.AOS

        @SerializedName("trmnlOsVer")
        private val osVersion: String = Build.VERSION.RELEASE

        @SerializedName("trmnlModelNm")
        private val modelName: String = Build.MODEL


    }

    /**
     * Every field is nullable because Gson leaves keys missing from the payload as null.
     */
    class ResGetMdlsNotificationInfo: MdlsResponse<ResGetMdlsNotificationInfo.NotificationInfo>() {

        data class NotificationInfo(
            @SerializedName("svcViewYn")
            val svcViewYn: String?,             // 서비스 사용 상태

            @SerializedName("notification")
            val notification: String?,          // 푸시 알림 설정 정보

            @SerializedName("retryTermsViewYn")
            val retryTermsViewYn: String?       // 약관 재동의 상태
        )

    }
}
