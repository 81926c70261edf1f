/*
 * Holds the Gson-mapped texts for the top of a VAS terms section (title, VAS text and fee text),
 * each paired with its own color and font-size settings.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * and keys missing from the JSON keep these defaults. Only the fee color is given explicit values,
 * the same hex color in all four slots.
 */
data class VasTermsTopEnv (
    @SerializedName("titleText") var titleText: String? = "",
    @SerializedName("vasText") var vasText: String? = "",
    @SerializedName("vasFeeText") var vasFeeText: String? = "",
    @SerializedName("titleTextColor") var titleTextColor: TermsColorEnv = TermsColorEnv(),
    @SerializedName("vasTextColor") var vasTextColor: TermsColorEnv = TermsColorEnv(),
    @SerializedName("vasFeeTextColor") var vasFeeTextColor: TermsColorEnv =   TermsColorEnv("#ff3782","#ff3782","#ff3782","#ff3782"),
    @SerializedName("titleTextSize") var titleTextSize: TermsFontSizeEnv = TermsFontSizeEnv(),
    @SerializedName("vasTextSize") var vasTextSize: TermsFontSizeEnv = TermsFontSizeEnv(),
    @SerializedName("vasFeeTextSize") var vasFeeTextSize: TermsFontSizeEnv = TermsFontSizeEnv()
)
