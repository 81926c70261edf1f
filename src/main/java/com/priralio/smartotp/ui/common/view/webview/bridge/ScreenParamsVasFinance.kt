/*
 * Carries four nullable strings that Gson reads from the annotated JSON keys, so callers must
 * null-check each one before use.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class ScreenParamsVasFinance(
    @SerializedName("vasCd")
    val vasCd: String?,
    @SerializedName("linkType")
    val linkType: String?,
    @SerializedName("bannerTitle")
    val bannerTitle: String?,
    @SerializedName("linkUrl")
    val linkUrl: String?
)
