/*
 * Carries three nullable strings that Gson reads from the annotated JSON keys; an absent key
 * leaves null.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class ScreenParamsVas(
    @SerializedName("vasCd")
    val vasCd: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("siteUrl")
    val siteUrl: String?
)
