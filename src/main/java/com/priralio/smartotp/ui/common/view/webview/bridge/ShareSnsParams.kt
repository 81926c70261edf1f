/*
 * Carries three nullable strings that Gson reads from the annotated JSON keys; absent keys become
 * null.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class ShareSnsParams(
    @SerializedName("vasCd")
    val vasCd: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("url")
    val url: String?
)
