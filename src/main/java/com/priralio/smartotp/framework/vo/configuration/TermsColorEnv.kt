/*
 * Holds per-state color strings for a terms element, filled from JSON by Gson under the serialized
 * key names.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

data class TermsColorEnv(
    @SerializedName("disable")
    var disable:String = "#000000",
    @SerializedName("normal")
    var normal:String = "#000000",
    @SerializedName("pressed")
    var pressed:String = "#000000",
    @SerializedName("selected")
    var selected:String = "#000000"
)
