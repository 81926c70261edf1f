/*
 * Describes one online-report call to the mdls server. The request carries the MdlsRequest base
 * fields plus a history ID and an AuthReportCode. The call is addressed by the relative path from
 * getPath, and the reply JSON is read back with Gson as a bare MdlsResponse.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.AuthReportCode

class StoreVerifyOnlineReport: BaseMdlsJSONProtocol<StoreVerifyOnlineReport.ReqStoreVerifyOnlineReport, MdlsResponse<*>>() {

    /**
     * The four leading parameters are not properties here; they are only forwarded to MdlsRequest.
     * The two annotated vals are the only fields this class adds to the JSON body.
     */
    class ReqStoreVerifyOnlineReport (
        /**
         * 사용자 ID 자동로그인ID
         */
        appUserId: String,
        /**
         * 사용자 PART IDX
         */
        appUserPartIdx: String,
        /**
         * 서비스 ID
         */
        svcId: String,
        /**
         * 토큰
         */
        uuid: String,
        /**
         * 운전면허인증이력ID
         */
        @SerializedName("mobileDrvLcnseVrifyHistId")
        val mobileDrvLcnseVrifyHistId: String,
        /**
         * 인증보고구분코드
         */
        @SerializedName("authReportCd")
        val authReportCd: AuthReportCode
    ): MdlsRequest(appUserId, appUserPartIdx, svcId, uuid)

    /**
     * The class literal has no type argument, so Gson cannot learn MdlsResponse's type parameter.
     * Any field typed by it comes back as Gson's default shapes, such as maps, lists or numbers as
     * doubles.
     */
    override fun Gson.fromJsonToResult(strJson: String): MdlsResponse<*>? = fromJson(strJson, MdlsResponse::class.java)
    override fun getPath(): String = "/verification/store/online/report"
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
