/*
 * Defines the member-join call on the /user/memberJoin path: Gson serializes a ReqMemberJoin body,
 * which joins the base Request ids, the user's details and fixed device fields under their
 * SerializedName keys. The reply is parsed into ResMemberJoin. Unlike RequestAuthSMS, it supplies
 * no SimpleConverter.
 */
package com.priralio.smartotp.framework.network.protocol

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class MemberJoin : BaseRPProtocol<MemberJoin.ReqMemberJoin, MemberJoin.ResMemberJoin>() {
    override fun getPath() = "/user/memberJoin"
    /**
     * Parses the reply JSON with the receiver Gson instance into ResMemberJoin.
     */
    override fun Gson.fromJsonToResult(strJson: String): ResMemberJoin? {
        return fromJson(strJson, ResMemberJoin::class.java)
    }
    override fun getSimpleConverter(): BaseProtocol<ReqMemberJoin, ResMemberJoin>.SimpleConverter<Any, Any>? {
        return null
    }

    class ReqMemberJoin constructor(
            appUserId: String,
            appUserPartIdx: String,
            deviceId: String,
            @SerializedName("userNm") val userNm: String,
            @SerializedName("birthDate") val birthDate: String,
            @SerializedName("gender") val gender: String,
            @SerializedName("ctn") val ctn: String,
            @SerializedName("nativeYn") val nativeYn: String,
            @SerializedName("pushKey") val pushKey: String,
            @SerializedName("termsAgreeYn") val termsAgreeYn: String,
            @SerializedName("uiccid") val uiccid: String,
            @SerializedName("pushYn") val pushYn: String,
            @SerializedName("trId") val trId: String,
            @SerializedName("authnumber") val authnumber: String
    ) : Request(appUserId, appUserPartIdx, deviceId) {
        /**
         * Gson still serializes these private fields because it reads fields by reflection; their
         * values are fixed or taken from Build when the request is constructed.
         */
        @SerializedName("os") private val osType = "A"
        @SerializedName("appVersion") private val appVersion = "06.21.01"
        @SerializedName("modelNm") private val modelName = Build.MODEL
        @SerializedName("osVersion") private val osVersion = Build.VERSION.RELEASE
    }

    /**
     * Both ids are nullable with null defaults, so a reply missing either key still parses.
     */
    class ResMemberJoin(
            @SerializedName("appUserId") val appUserId: String? = null,
            @SerializedName("appUserPartIdx") val appUserPartIdx: String? = null
    ) : Response()
}
