/*
 * Builds the offline-data verification publish call for a mobile driver license. The request
 * carries the auth method, the creation time, three adult-status codes and a signature value, plus
 * carrier and device fields filled from the running Android build. It is sent to a fixed path, and
 * the JSON reply is parsed into a response that holds the barcode and QR verification history ids.
 * The content types extend the parent's list with Base64 and KISA SEED-CBC entries, and no simple
 * converter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.AdultAtCode
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class PublishVerifyOfflineData : BaseMdlsJSONProtocol<PublishVerifyOfflineData.ReqPubQRBarcodeVerifyData, PublishVerifyOfflineData.ResPubQRBarcodeVerifyData>() {

    /* mDL PUBLISH VERIFY OFFLINE DATA */
    class ResPubQRBarcodeVerifyData : MdlsResponse<ResPubQRBarcodeVerifyData.QRBarcodeVerifyData>() {
        /**
         * Both ids are nullable, so a reply that lacks either key still parses and leaves that id
         * null.
         */
        data class QRBarcodeVerifyData(
            /* 바코드 면허 인증 기록 고유 아이디 */
            @SerializedName("barcodeMobileDrvLcnseVrifyHistId") val barcodeMobileDrvLcnseVrifyHistId: String?,
            /* QR 면허 인증 기록 고유 아이디 */
            @SerializedName("qrMobileDrvLcnseVrifyHistId") val qrMobileDrvLcnseVrifyHistId: String?
        )
    }

    override fun getPath(): String {
        return "/verification/publish/offline/data/"
    }

    /**
     * Passing the concrete subclass lets Gson resolve the inherited generic payload as
     * QRBarcodeVerifyData, because this subclass fixes MdlsResponse's type argument.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResPubQRBarcodeVerifyData? {
        return fromJson<ResPubQRBarcodeVerifyData>(strJson, ResPubQRBarcodeVerifyData::class.java)
    }

    /**
     * The two extra entries are appended after whatever the parent returns, Base64 first and then
     * KISA SEED-CBC.
     */
    override fun getContentType(): ArrayList<BaseProtocol.ContentType> {
        return super.getContentType() + BaseProtocol.ContentType.BASE64 + BaseProtocol.ContentType.KISA_SEED_CBC
    }

    /**
     * Returns null, so this protocol provides no simple converter of its own.
     */
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    /**
     * The first four arguments go straight to MdlsRequest, and each instance adds fixed carrier
     * and OS codes and the current device's OS version and model.
     */
    class ReqPubQRBarcodeVerifyData(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid: String,
        /* 인증 수단 코드 */
        @SerializedName("passCrtfcMthCode") val passCrtfcMthCode: PassAuthTypeCode,
        /* 인증 생성 일시 */
        @SerializedName("authCreatDt") val authCreatDt: String,
        /* 운전 면허 성인 여부 코드 */
        @SerializedName("drvLcnsStdrAdultAtCode") val drvLcnsStdrAdultAtCode: AdultAtCode,
        /* 주민등록 성인 여부 코드 */
        @SerializedName("brgrcStdrAdultAtCode") val brgrcStdrAdultAtCode: AdultAtCode,
        /* 청소년 보호법 성인 여부 코드 */
        @SerializedName("yngbgsPrtcLawStdrAdultAtCode") val yngbgsPrtcLawStdrAdultAtCode: AdultAtCode,
        /* 서명 정보 값 */
        @SerializedName("signValue") val signValue: String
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
    }
}
