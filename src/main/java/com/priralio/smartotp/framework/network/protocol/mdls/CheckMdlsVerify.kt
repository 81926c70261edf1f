/*
 * Builds the license verify call on the base protocol: the request carries the terminal's OS code,
 * OS version and model, plus the holder's details encrypted with svcId and uuid. The response
 * wraps encrypted license data. Gson maps the response JSON straight to ResCheckMdlsVerify.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.vo.ReqEncryptedData
import com.priralio.smartotp.framework.vo.ResEncryptedData

class CheckMdlsVerify : BaseMdlsJSONProtocol<CheckMdlsVerify.ReqCheckMdlsVerify, CheckMdlsVerify.ResCheckMdlsVerify>() {

    /**
     * Keeps the base content types first, then adds BASE64 and KISA_SEED_CBC in that order.
     */
    override fun getContentType(): ArrayList<ContentType> =
        super.getContentType() + ContentType.BASE64 + ContentType.KISA_SEED_CBC

    override fun Gson.fromJsonToResult(strJson: String): ResCheckMdlsVerify? {
        return fromJson(strJson, ResCheckMdlsVerify::class.java)
    }

    override fun getPath() = "/license/check/verify"

    /**
     * Returns null, so no simple converter is supplied for this call.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    class ReqCheckMdlsVerify(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid: String,
        @SerializedName("agreJobCnsgnAgreAt")
        val agreJobCnsgnAgreAt: String,
        @SerializedName("indvdlinfoColctUseAgreAt")
        val indvdlinfoColctUseAgreAt: String,
        @Transient
        var userData: VerifyUserData,
    ) : MdlsRequest(appUserId, appUserPartIdx, svcId, uuid) {
        @SerializedName("trmnlOsCode")
        private val osCode = OSCode.AOS

        @SerializedName("trmnlOsVer")
        private val osVersion = Build.VERSION.RELEASE

        @SerializedName("trmnlModelNm")
        private val modelName = Build.MODEL

        /**
         * Property initializers run in declaration order before the init block, so this reads the
         * caller's userData before it is replaced.
         */
        @SerializedName("encryptedData")
        private val encryptedData = ReqEncryptedData(userData).toEncrypt(svcId, uuid)

        /**
         * Must stay below encryptedData. If moved above it, the blank values would be encrypted
         * instead of the real ones.
         */
        init {
            // Plain user data is dropped once it has been encrypted
            userData = VerifyUserData("", "", "", "", "", "")
        }

        /**
         * Once construction finishes, all six values in the request's userData are empty strings.
         */
        data class VerifyUserData(
            @SerializedName("nm")
            val nm: String,

            @SerializedName("brthdy")
            val brthdy: String,

            @SerializedName("drvLcnsNo")
            val drvLcnsNo: String,

            @SerializedName("esntlNo")
            val esntlNo: String,

            @SerializedName("reissuNo")
            val reissuNo: String,

            @SerializedName("issuDe")
            val issuDe: String,
        )
    }

    class ResCheckMdlsVerify : MdlsResponse<ResEncryptedData<ResCheckMdlsVerify.VerifyLicenseData>>() {

        /**
         * Every field is nullable, so a key missing from the decoded JSON leaves that field null
         * rather than failing.
         */
        data class VerifyLicenseData(
            @SerializedName("drvLcnseTruflsCnfirmCode")
            val drvLcnseTruflsCnfirmCode: CheckLicenseTruthCode?,

            @SerializedName("drvLcnseTimestamp")
            val drvLcnseTimestamp: String?,

            @SerializedName("drvLcnsePhoto")
            val drvLcnsePhoto: String?,

            @SerializedName("drvLcnseTyCode")
            val drvLcnseTyCode: String?,

            @SerializedName("issuDe")
            val issuDe: String?,

            @SerializedName("aptdPrsecBgnDe")
            val aptdPrsecBgnDe: String?,

            @SerializedName("aptdPrsecEndDe")
            val aptdPrsecEndDe: String?,

            @SerializedName("gender")
            val gender: String?,

            @SerializedName("esntlNo")
            val esntlNo: String?,
        )
    }
}
