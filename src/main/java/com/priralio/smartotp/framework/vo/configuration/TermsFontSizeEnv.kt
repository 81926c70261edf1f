/*
 * Carries font size and style as strings; keys absent from the JSON stay empty.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

data class TermsFontSizeEnv(
    @SerializedName("fontSize")
    var fontSize:String = "",
    @SerializedName("fontStyle")
    var fontStyle:String = ""
)
