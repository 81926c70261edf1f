/*
 * Holds Gson-mapped styling for a terms block: its text and detail text, their colors and font
 * sizes, and a button's color, size and shape, with each field read from the JSON key in its
 * SerializedName.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The two texts
 * start empty but are nullable, while each style field starts as a fresh default instance.
 */
data class PassServiceTermsTopEnv(
        @SerializedName("text") var text: String?="",
        @SerializedName("textDetail") var textDetail: String? = "",
        @SerializedName("textColor") var textColor: TermsColorEnv = TermsColorEnv(),
        @SerializedName("textDetailColor") var textDetailColor: TermsColorEnv = TermsColorEnv(),
        @SerializedName("textSize") var textSize: TermsFontSizeEnv = TermsFontSizeEnv(),
        @SerializedName("textDetailSize") var textDetailSize: TermsFontSizeEnv = TermsFontSizeEnv(),
        @SerializedName("buttonColor") var buttonColor: TermsColorEnv = TermsColorEnv(),
        @SerializedName("buttonSize") var buttonSize: TermsLayoutSizeEnv = TermsLayoutSizeEnv(),
        @SerializedName("buttonShape") var buttonShape: TermsShapeEnv = TermsShapeEnv()
)
