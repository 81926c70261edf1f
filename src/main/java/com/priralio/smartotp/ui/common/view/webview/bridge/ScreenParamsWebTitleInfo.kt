/*
 * Gson builds this from the titleInfo object inside ScreenParamsWeb; either string may be null.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class ScreenParamsWebTitleInfo(
    @SerializedName("title")
    val title: String?,
    @SerializedName("rightButtonType")
    val rightButtonType: String?
)
