/*
 * Gson target for a VAS join request, each JSON key mapped to a same-named nullable string.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class JoinVasVO(
    @SerializedName("vasCd")
    val vasCd: String?,
    @SerializedName("joinType")
    val joinType: String?,
    @SerializedName("entryYn")
    val entryYn: String?,
    @SerializedName("siteUrl")
    val siteUrl: String?,
)
