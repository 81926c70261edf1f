/*
 * Holds Gson-mapped display settings for a bottom terms area: three texts (vas, join, join info),
 * each with its own color and font size, plus the button's color, size and shape. Each JSON key is
 * the same as its property name.
 */
package com.priralio.smartotp.framework.vo.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys missing
 * from the JSON therefore keep an empty string or a fresh nested settings object. The text fields
 * are nullable, so callers must still handle null.
 */
data class VasTermsBottomEnv(
  @SerializedName("vasText")
  var vasText: String? = "",

  @SerializedName("joinText")
  var joinText: String? = "",

  @SerializedName("joinInfoText")
  var joinInfoText: String? = "",

  @SerializedName("vasTextColor")
  var vasTextColor: TermsColorEnv = TermsColorEnv(),

  @SerializedName("joinTextColor")
  var joinTextColor: TermsColorEnv = TermsColorEnv(),

  @SerializedName("joinInfoTextColor")
  var joinInfoTextColor: TermsColorEnv = TermsColorEnv(),

  @SerializedName("vasTextSize")
  var vasTextSize: TermsFontSizeEnv = TermsFontSizeEnv(),

  @SerializedName("joinTextSize")
  var joinTextSize: TermsFontSizeEnv = TermsFontSizeEnv(),

  @SerializedName("joinInfoTextSize")
  var joinInfoTextSize: TermsFontSizeEnv = TermsFontSizeEnv(),

  @SerializedName("buttonColor")
  var buttonColor: TermsColorEnv = TermsColorEnv(),

  @SerializedName("buttonSize")
  var buttonSize: TermsLayoutSizeEnv = TermsLayoutSizeEnv(),

  @SerializedName("buttonShape")
  var buttonShape: TermsShapeEnv = TermsShapeEnv()
)
