/*
 * Gson-mapped value object for the bottom area of a terms configuration, holding a text with its
 * colour and size, plus a button's colour, size and shape.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep these defaults; text is nullable.
 */
data class PassServiceTermsBottomEnv(
    @SerializedName("text")
    var text : String? = "",

    @SerializedName("textColor")
    var textColor : TermsColorEnv = TermsColorEnv(),

    @SerializedName("textSize")
    var textSize : TermsFontSizeEnv = TermsFontSizeEnv(),

    @SerializedName("buttonColor")
    var buttonColor : TermsColorEnv = TermsColorEnv(),

    @SerializedName("buttonSize")
    var buttonSize : TermsLayoutSizeEnv = TermsLayoutSizeEnv(),

    @SerializedName("buttonShape")
    var buttonShape : TermsShapeEnv = TermsShapeEnv(),
)
