/*
 * Carries width and height as unparsed strings, both empty unless the JSON supplies them.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

data class TermsLayoutSizeEnv(
        @SerializedName("width")
        var width:String = "",
        @SerializedName("height")
        var height:String = ""
)
