/*
 * Describes the partner authentication-history call for BaseRPProtocol: getPath supplies
 * /user/getPartnerAuthHistory, and fromJsonToResult parses the reply text with Gson into
 * ResGetPartnerAuthHistory. The request turns a year and month into a single-month window, and the
 * reply holds an optional AuthHistory list and a user name.
 */
package com.priralio.smartotp.framework.network.protocol

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.vo.AuthHistory
import java.util.ArrayList

class GetPartnerAuthHistory :
    BaseRPProtocol<GetPartnerAuthHistory.ReqGetPartnerAuthHistory, GetPartnerAuthHistory.ResGetPartnerAuthHistory>() {
    override fun getPath(): String = "/user/getPartnerAuthHistory"

    override fun Gson.fromJsonToResult(strJson: String): ResGetPartnerAuthHistory? =
        fromJson(strJson, ResGetPartnerAuthHistory::class.java)

    override fun getSimpleConverter(): SimpleConverter<Any, Any>? = null

    class ReqGetPartnerAuthHistory(
        appUserId: String,
        appUserPartIdx: String,
        deviceId: String,
        year: String,
        month: String,
        ctn: String
    ) : Request(appUserId, appUserPartIdx, deviceId) {

        val year: String = year
        val month: String = month
        @SerializedName("ctn") var ctn: String = ctn
        /**
         * Joins year and month with no separator, so month must already be in the form the server
         * expects for the combined key.
         */
        @SerializedName("startDt") private val startDt: String = year + month
        /**
         * Set equal to startDt, so the window starts and ends on the same month.
         */
        @SerializedName("endDt") private val endDt: String = startDt
    }

    class ResGetPartnerAuthHistory(
        @SerializedName("authList") val authList: ArrayList<AuthHistory>? = null,
        @SerializedName("userNm") val userNm: String? = null
    ) : Response()

}
