/*
 * Defines the exchange that sends an online verification record to
 * "/verification/store/online/data". The request passes user identifiers up to MdlsRequest and
 * carries the authentication method, creation time, three adult-status codes, a signature value,
 * two transaction IDs and a job code. It also adds fixed and device fields of its own. Gson parses
 * the whole response into ResStoreVerifyOnlineData, whose content holds one optional history ID.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.mdls.AdultAtCode
import com.priralio.smartotp.framework.constants.mdls.OSCode
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol

class StoreVerifyOnlineData :
    BaseMdlsJSONProtocol<
        StoreVerifyOnlineData.ReqStoreVerifyOnlineData,
        StoreVerifyOnlineData.ResStoreVerifyOnlineData>() {

    override fun getPath(): String = "/verification/store/online/data"

    /**
     * A null converter means no SimpleConverter is supplied for this exchange.
     */
    override fun getSimpleConverter(): BaseProtocol<ReqStoreVerifyOnlineData, ResStoreVerifyOnlineData>.SimpleConverter<Any, Any>? = null

    /**
     * Maps the entire JSON string onto the response class with the receiving Gson instance; no
     * field checks happen here.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResStoreVerifyOnlineData? {
        return fromJson(strJson, ResStoreVerifyOnlineData::class.java)
    }

    /**
     * Every constructor argument is required and non-null, and each of the three AdultAtCode
     * values goes out under its own serialized name.
     */
    class ReqStoreVerifyOnlineData(
        appUserId: String,
        appUserPartIdx: String,
        svcId: String,
        uuid: String,
        @SerializedName("passCrtfcMthCode") val passCrtfcMthCode: PassAuthTypeCode,
        @SerializedName("authCreatDt") val authCreatDt: String,
        @SerializedName("drvLcnsStdrAdultAtCode") val drvLcnsStdrAdultAtCode: AdultAtCode,
        @SerializedName("brgrcStdrAdultAtCode") val brgrcStdrAdultAtCode: AdultAtCode,
        @SerializedName("yngbgsPrtcLawStdrAdultAtCode") val yngbgsPrtcLawStdrAdultAtCode: AdultAtCode,
        @SerializedName("signValue") val signValue: String,
        @SerializedName("vrsccmpnyTrnscId") val vrsccmpnyTrnscId: String,
        @SerializedName("mobileDrvLcnseTrnscId") val mobileDrvLcnseTrnscId: String,
        @SerializedName("vrifyJobSeCode") val vrifyJobSeCode: VerifyJobCode
    ) : MdlsRequest(appUserId, appUserPartIdx, svcId, uuid) {

        /**
         * Callers cannot set these four fields: telecomCode is always LGU and the OS code always
         * AOS, while the OS version and model come from Build at construction. Gson includes
         * private fields when it serializes.
         */
        @SerializedName("telecomCode") private val telecomCode: TelecomCode = TelecomCode.LGU
        @SerializedName("trmnlOsCode") private val osCode: OSCode = OSCode.AOS
        @SerializedName("trmnlOsVer") private val osVer: String = Build.VERSION.RELEASE
        @SerializedName("trmnlModelNm") private val modelName: String = Build.MODEL
    }

    class ResStoreVerifyOnlineData : MdlsResponse<ResStoreVerifyOnlineData.Content>() {
        /**
         * mobileDrvLcnseVrifyHistId is nullable, so code reading the response must handle its
         * absence.
         */
        data class Content(
            @SerializedName("mobileDrvLcnseVrifyHistId") val mobileDrvLcnseVrifyHistId: String?
        )
    }
}
