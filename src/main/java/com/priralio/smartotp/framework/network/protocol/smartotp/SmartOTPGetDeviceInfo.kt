/*
 * Queries the server at /usim/chk/getDeviceInfo for the device's current state. The request joins
 * the base user and device identifiers with SIM, phone, push and check values, plus a fixed OS and
 * app version. The reply is parsed into a typed response with status, update flag, store link, and
 * service and policy ids.
 */
package com.priralio.smartotp.framework.network.protocol.smartotp

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.framework.network.protocol.BaseRPProtocol
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

/**
 * 장치 조회
 *
url : /usim/chk/getDeviceInfo

request param :
{:
"appUserId" : "String"
"appUserPartIdx" : "String"
"deviceId" : "String"
"uiccid" : "String"
"ctn" : "String"
"os" : "String"
"appVersion" : "String"
"pushKey" : "String"
"deviceCheck" : "String"
}

response param :
{:
"compName" : "String"
"curStatus" : "String"
"appUpdYn" : "String"
"marketUrl" : "String"
"serviceId" : "String"
"policyId" : "String"
}
 */

class SmartOTPGetDeviceInfo
    : BaseRPProtocol<SmartOTPGetDeviceInfo.ReqSmartOTPGetDeviceInfo, SmartOTPGetDeviceInfo.ResSmartOTPGetDeviceInfo>() {
    class ReqSmartOTPGetDeviceInfo(
        appUserId : String, appUserPartIdx : String, deviceId : String
        , @SerializedName(value = "uiccid") private var uiccid : String
        , @SerializedName(value = "ctn") private var ctn : String
        , @SerializedName(value = "pushKey") private var pushKey : String
        , @SerializedName(value = "deviceCheck") private var deviceCheck : String
    ) : Request(appUserId, appUserPartIdx, deviceId) {
        /**
         * This is a fixed field, not a constructor argument, so every request sends the same OS
         * value.
         */
        @SerializedName(value = "os") private val os : String = "A"
        /**
         * The version string is hard-coded, so each request reports this value whatever build is
         * installed, and it has to be edited here to report a different version.
         */
        @SerializedName(value = "appVersion") private val appVersion : String = "06.21.01"
    }
    // Every field defaults to null, so any key missing from the reply stays null. curStatus and
    // appUpdYn are enums, and Gson also leaves them null when the sent string names no constant.
    class ResSmartOTPGetDeviceInfo(
        @SerializedName(value = "curStatus") val curStatus : AppCurrentState? = null
        , @SerializedName(value = "serviceId") val serviceId : String? = null
        , @SerializedName(value = "compName") val compName : String? = null
        , @SerializedName(value = "cpName") val cpName : String? = null
        , @SerializedName(value = "pTransactionId") private val pTransactionId : String? = null
        , @SerializedName(value = "policyId") val policyId : String? = null
        , @SerializedName(value = "appUpdYn") val appUpdYn : AppUpdateState? = null
        , @SerializedName(value = "marketUrl") val marketUrl : String? = null
        , @SerializedName(value = "externalServicesYn") val externalServicesYn : String? = null
    ) : Response()
    override fun getPath(): String = "/usim/chk/getDeviceInfo"
    override fun Gson.fromJsonToResult(strJson: String): ResSmartOTPGetDeviceInfo? = fromJson(strJson, ResSmartOTPGetDeviceInfo::class.java)
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null
}
