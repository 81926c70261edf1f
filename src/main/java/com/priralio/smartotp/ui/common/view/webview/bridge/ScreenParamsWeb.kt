/*
 * Gson maps the annotated JSON keys onto these fields and reads titleInfo as a nested
 * ScreenParamsWebTitleInfo object.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class ScreenParamsWeb(
    @SerializedName("type")
    val type: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("params")
    val params: String?,
    @SerializedName("titleInfo")
    val titleInfo: ScreenParamsWebTitleInfo?
)
