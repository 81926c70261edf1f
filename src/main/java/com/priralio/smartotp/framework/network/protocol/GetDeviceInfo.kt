/*
 * Describes the call that reports device details and receives back the app's current status,
 * update state and related identifiers. The request combines caller-supplied device data with
 * fixed OS and version fields. The reply exposes read-only properties parsed from JSON. No
 * SimpleConverter is supplied.
 */
package com.priralio.smartotp.framework.network.protocol

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.AppUpdateState

class GetDeviceInfo : BaseRPProtocol<GetDeviceInfo.ReqGetDeviceInfo, GetDeviceInfo.ResGetDeviceInfo>() {

    private val deviceInfoPath = "/chk/getDeviceInfo"

    override fun getPath(): String {
        return deviceInfoPath
    }

    override fun Gson.fromJsonToResult(strJson: String): ResGetDeviceInfo? {
        return fromJson(strJson, ResGetDeviceInfo::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<ReqGetDeviceInfo, ResGetDeviceInfo>? {
        return null
    }

    /**
     * deviceCheck is the only mutable, optional field, so it can be set after construction. The
     * others are fixed when the request is built, and deviceId is passed to the base Request.
     */
    @Keep
    class ReqGetDeviceInfo(
        appUserId: String, appUserPartIdx: String, deviceId: String,
        @SerializedName("uiccid") val uiccid: String,
        @SerializedName("ctn") val ctn: String,
        @SerializedName("pushKey") val pushKey: String,
        @SerializedName("deviceCheck") var deviceCheck: String? = null
    ) : Request(appUserId, appUserPartIdx, deviceId) {
        /**
         * These three are fixed constants sent with every request. osVersion is read from
         * Build.VERSION.RELEASE when the object is created.
         */
        @SerializedName("os") private val os = "A"
        @SerializedName("appVersion") private val appVersion = "06.21.01"
        @SerializedName("osVersion") private val osVersion = Build.VERSION.RELEASE
    }

    /**
     * Each setter is private, so outside code can only read these properties, while Gson fills
     * them by reflection. curStatus and appUpdYn are parsed into enum types; a string that matches
     * no constant becomes null under Gson's enum handling, as does a missing key.
     */
    @Keep
    class ResGetDeviceInfo: Response() {
        @SerializedName("reAcepYn") var reAcepYn: String? = null
            private set
        @SerializedName("policyId") var policyId: String? = null
            private set
        @SerializedName("compName") var compName: String? = null
            private set
        @SerializedName("cpName") var cpName: String? = null
            private set
        @SerializedName("dlYn") var dlYn: String? = null
            private set
        @SerializedName("trdNo") var trdNo: String? = null
            private set
        @SerializedName("pTransactionId") var pTransactionId: String? = null
            private set
        @SerializedName("externalServicesYn") var externalServicesYn: String? = null
            private set
        @SerializedName("curStatus") var curStatus: AppCurrentState? = null
            private set
        @SerializedName("serviceId") var serviceId: String? = null
            private set
        @SerializedName("appUpdYn") var appUpdYn: AppUpdateState? = null
            private set
        @SerializedName("marketUrl") var marketUrl: String? = null
            private set
    }
}
