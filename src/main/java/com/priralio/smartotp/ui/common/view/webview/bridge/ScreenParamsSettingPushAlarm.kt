/*
 * Gson target holding one nullable requestDate string from JSON.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

data class ScreenParamsSettingPushAlarm(
    @SerializedName("requestDate")
    val requestDate: String?,
)
