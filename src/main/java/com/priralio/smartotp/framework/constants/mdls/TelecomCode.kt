/*
 * Gson converts each carrier constant to and from its seven-digit code.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 통신사 ( 1002 )
 */
enum class TelecomCode {
    @SerializedName("1002001") KT,
    @SerializedName("1002002") LGU,
    @SerializedName("1002003") SKT
}
