/*
 * Holds VAS terms settings read through Gson: a bill type, a VAS code, and top, body and bottom
 * section objects.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and Gson keeps
 * these defaults for keys missing from the JSON.
 */
data class VasTermsEnv(
    @SerializedName("billType")
    var billType: String = "",
    @SerializedName("vasCd")
    var vasCd: String = "",
    @SerializedName("top")
    var top: VasTermsTopEnv = VasTermsTopEnv(),
    @SerializedName("body")
    var body: VasTermsBodyEnv = VasTermsBodyEnv(),
    @SerializedName("bottom")
    var bottom: VasTermsBottomEnv = VasTermsBottomEnv()
)
