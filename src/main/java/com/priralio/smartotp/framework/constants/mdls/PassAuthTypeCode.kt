/*
 * Gson maps five authenticator kinds, from PIN to BIOMETRIC, to and from their seven-digit string
 * codes.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * Authenticator 종류 ( 1009 )
 */
enum class PassAuthTypeCode {
    @SerializedName("1009001") PIN,
    @SerializedName("1009002") FINGERPRINT,
    @SerializedName("1009003") IRIS,
    @SerializedName("1009004") FACE,
    @SerializedName("1009005") BIOMETRIC
}
