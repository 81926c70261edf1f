/*
 * Serializable record of one authentication history entry, filled by Gson from keyed JSON fields.
 */
package com.priralio.smartotp.framework.vo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AuthHistory(

    @SerializedName("date") val date: String?,
    @SerializedName("ctn") val ctn: String?,
    @SerializedName("compName") val compName: String?,
    @SerializedName("cpName") val cpName: String?,
    @SerializedName("cpUrl") val cpUrl: String?,
    @SerializedName("authStatus") val authStatus: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("otpType") val otpType: String?

) : Serializable {

    /**
     * Only the exact string "Y" counts as success; null, "y" or any other value returns false.
     */
    fun isAuthSuccess(): Boolean {
        return "Y" == authStatus
    }
}
