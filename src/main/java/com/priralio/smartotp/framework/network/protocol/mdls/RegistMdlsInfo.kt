/*
 * Registers mobile driver license info. The request carries the auth method, the user public key,
 * the license timestamp and hash, two consent flags and an action. The license number and reissue
 * number are packed into a JSON object and passed to toEncrypt with svcId and uuid, and the
 * plaintext fields are then cleared. Device fields come from the Android build. The reply is
 * parsed as a bare MdlsResponse, and the content types add Base64 and KISA SEED-CBC entries to the
 * parent's list.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.vo.ReqEncryptedData

class RegistMdlsInfo : BaseMdlsJSONProtocol<RegistMdlsInfo.ReqRegistMdlsInfo, MdlsResponse<*>>() {

    /**
     * The license number and reissue number arrive as plain constructor arguments but are
     * serialized only inside encryptedData.
     */
    class ReqRegistMdlsInfo(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid: String,
        /* 인증 수단 코드 */
        @SerializedName("passCrtfcMthCode") val passCrtfcMthCode: PassAuthTypeCode,
        /* 모바일 운전 면허 사용자 공개 키 값 */
        @SerializedName("userPblky") val userPblky: String,
        /* 운전 면허 타임스탬프 */
        @SerializedName("drvLcnseTimestamp") val drvLcnseTimestamp: String,
        /* 모바일 운전 면허 해시 */
        @SerializedName("mobileDrvLcnseHash") val mobileDrvLcnseHash: String,
        /* 업무 위탁 동의 여부 */
        @SerializedName("agreJobCnsgnAgreAt") val agreJobCnsgnAgreAt: String,
        /* 개인정보 수집·이용 동의 여부 */
        @SerializedName("indvdlinfoColctUseAgreAt") val indvdlinfoColctUseAgreAt: String,
        @SerializedName("action") val action: String,
        @Transient var drvLcnsNo: String,
        @Transient var reissuNo: String
    ) : MdlsRequest(appUserId, appUserPartIdx, svcId, uuid) {

        /* 통신사 코드 */
        @SerializedName("telecomCode")
        private val telecomCode = TelecomCode.LGU

        /* 단말 OS 코드 */
        @SerializedName("trmnlOsCode")
        private val trmnlOsCode = OSCode.AOS

        /* 단말 OS 버전 */
        @SerializedName("trmnlOsVer")
        private val trmnlOsVer: String = Build.VERSION.RELEASE

        /* 단말 모델명 */
        @SerializedName("trmnlModelNm")
        private val trmnlModelNm: String = Build.MODEL

        /* 암호화 데이터 (운전면허번호, 재발급번호 암호화) */
        @SerializedName("encryptedData")
        private val encryptedData = ReqEncryptedData(JsonObject().apply {
            // Property initializers run in declaration order before the init block below. These
            // reads therefore still see the passed-in values, and moving init above this property
            // would encrypt empty strings.
            addProperty("drvLcnsNo", drvLcnsNo)
            addProperty("reissuNo", reissuNo)
        }).toEncrypt(svcId, uuid)

        init {
            /* 암호화 후 평문 값은 비움 */
            this.drvLcnsNo = ""
            this.reissuNo = ""
        }
    }

    override fun getPath(): String {
        return "/license/regist/info"
    }

    override fun Gson.fromJsonToResult(strJson: String): MdlsResponse<*>? {
        // The raw MdlsResponse class token binds no concrete type to the response's type
        // parameter, so callers receive MdlsResponse<*>.
        return fromJson<MdlsResponse<*>>(strJson, MdlsResponse::class.java)
    }

    override fun getContentType(): ArrayList<BaseProtocol.ContentType> {
        // The same two entries as the other mdls calls are appended after the parent's list, in
        // the same order.
        return super.getContentType() + BaseProtocol.ContentType.BASE64 + BaseProtocol.ContentType.KISA_SEED_CBC
    }

    /**
     * Returns null, so this protocol provides no simple converter of its own.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
