/*
 * Builds the mdls withdraw-info request and parses its reply. The request body matches
 * UnregistMdlsInfo's field for field: base MdlsRequest fields plus a fixed carrier code, a fixed
 * OS code, and the OS version and model from android.os.Build. Only the path differs, and this one
 * ends with a slash.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode

class WithdrawMdlsInfo: BaseMdlsJSONProtocol<WithdrawMdlsInfo.ReqWithdrawMdlsInfo, MdlsResponse<*>>() {

    /**
     * Uses the raw MdlsResponse class, so the response's generic payload is not typed by Gson.
     */
    override fun Gson.fromJsonToResult(strJson: String): MdlsResponse<*>? = fromJson(strJson, MdlsResponse::class.java)
    override fun getPath(): String = "/license/withdraw/info/"
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null


    /**
     * The device fields are private but still serialized by Gson through reflection, and they take
     * their values at construction time. A request built once and reused keeps those values.
     */
    class ReqWithdrawMdlsInfo(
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
        uuid: String
    ): MdlsRequest(appUserId, appUserPartIdx, svcId, uuid) {

        /**
         * 통신모델 코드
         */
        @SerializedName("telecomCode")
        private val telecomCode: TelecomCode = TelecomCode.LGU

        /**
         * 단말OS코드
         */
        @SerializedName("trmnlOsCode")
        private val trmnlOsCode: OSCode = OSCode.AOS

        /**
         * 단말OS버전
         */
        @SerializedName("trmnlOsVer")
        private val trmnlOsVer: String = Build.VERSION.RELEASE

        /**
         * 단말모델명
         */
        @SerializedName("trmnlModelNm")
        private val trmnlModelNm: String = Build.MODEL
    }
}
