/*
 * Gson maps each verification type, QR to URL_SCHEME, to and from its seven-digit code.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

enum class VerifyTypeCode {
    @SerializedName("1014001") QR,
    @SerializedName("1014002") BARCODE,
    @SerializedName("1014003") PUSH,
    @SerializedName("1014004") URL_SCHEME
}
