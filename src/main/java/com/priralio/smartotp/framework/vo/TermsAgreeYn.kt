/*
 * Carries one terms-agreement entry as four strings that Gson maps to the JSON keys type, version,
 * seq and agreeYn.
 */
package com.priralio.smartotp.framework.vo

import com.google.gson.annotations.SerializedName

data class TermsAgreeYn(
    @SerializedName("type") val type: String,
    @SerializedName("version") val version: String,
    @SerializedName("seq") val seq: String,
    @SerializedName("agreeYn") val agreeYn: String
)
