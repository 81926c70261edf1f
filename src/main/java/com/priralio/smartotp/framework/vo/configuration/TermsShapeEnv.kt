/*
 * Holds a shape type and radius; only radius is nullable, defaulting to "0".
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

data class TermsShapeEnv(
    @SerializedName("type")
    var type:String = "",
    @SerializedName("radius")
    var radius:String? = "0"
)
