/*
 * Gson target for a screen-move request: a ScreenName constant plus parameters left as a raw
 * JsonObject.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class MoveScreenVO(
    @SerializedName("screenName")
    val screenName: ScreenName?,
    @SerializedName("params")
    val params: JsonObject?
)
